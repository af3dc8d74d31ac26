/*
 * An activated VIP lounge pass: lounge name, start and end of validity, a reference, and the QR
 * code image as Base64 text. The UserPurchaseModel payload can be read as this type.
 */
package welvidex.safebag.com.welvidex.models;

import java.util.Date;

public class VipLoungeActivationModel {
    private String name;
    private Date startDateTime;
    private Date endDateTime;
    private String reference;
    private String qrCodeBase64;

    public String getName() {
        return name;
    }

    public Date getStartDateTime() {
        return startDateTime;
    }

    public Date getEndDateTime() {
        return endDateTime;
    }

    public String getReference() {
        return reference;
    }

    public String getQrCodeBase64() {
        return qrCodeBase64;
    }
}
