package welvidex.safebag.com.welvidex.models;

import java.util.Date;

/**
 * A message sent to the user by SMS ("CLICKSEND"), e-mail ("EMAIL") or push ("PUSH_NOTIFICATION").
 */
public class CommunicationModel {
    private String deliveryBy;
    private Date sentDate;
    // ISO date text, read through DateHelper.utcSystemDate
    private String sentOn;
    private String subject;
    // HTML
    private String message;
    // Row state of the messages list, never sent.
    private transient boolean expanded;

    public String getDeliveryBy() {
        return deliveryBy;
    }

    public Date getSentDate() {
        return sentDate;
    }

    public String getSentOn() {
        return sentOn;
    }

    public String getSubject() {
        return subject;
    }

    public String getMessage() {
        return message;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
