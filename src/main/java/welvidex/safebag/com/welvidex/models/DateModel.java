/*
 * Holds one Date, which the fast-track slot and pass models use for their times.
 */
package welvidex.safebag.com.welvidex.models;

import java.util.Date;

public class DateModel {
    private Date dateLocal;

    public Date getDateLocal() {
        return dateLocal;
    }
}
