/*
 * A promotion card shown with the user: image, title, description, two text rows, a status text on
 * its own colour, and an active flag held as an Integer. Only descriptionVisible can change.
 * Because it is transient it is left out of serialization, so every newly made card starts with
 * false.
 */
package welvidex.safebag.com.welvidex.models;

public class UIPromotionModel {
    private String imageUrl;
    private String title;
    private String description;
    private String firstRow;
    private String secondRow;
    private String status;
    // "#RRGGBB"
    private String backgroundStatusColor;
    private Integer active;
    // Row state of the promotion list, never sent.
    private transient boolean descriptionVisible;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getFirstRow() {
        return firstRow;
    }

    public String getSecondRow() {
        return secondRow;
    }

    public String getStatus() {
        return status;
    }

    public String getBackgroundStatusColor() {
        return backgroundStatusColor;
    }

    public Integer getActive() {
        return active;
    }

    public boolean isDescriptionVisible() {
        return descriptionVisible;
    }

    /**
     * Changes only the row state; nothing is sent.
     */
    public void setDescriptionVisible(boolean descriptionVisible) {
        this.descriptionVisible = descriptionVisible;
    }
}
