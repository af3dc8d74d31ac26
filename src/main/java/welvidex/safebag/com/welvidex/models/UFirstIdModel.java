/*
 * Wraps one string id; fast-track slots and purchases use it for the slot.
 */
package welvidex.safebag.com.welvidex.models;

public class UFirstIdModel {
    private String id;

    public String getId() {
        return id;
    }
}
