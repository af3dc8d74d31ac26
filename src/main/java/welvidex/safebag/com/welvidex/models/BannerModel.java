package welvidex.safebag.com.welvidex.models;

/**
 * A banner shown with a travel: its image, its text and the page a tap opens.
 */
public class BannerModel {
    private String title;
    private String imageUrl;
    private String link;

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLink() {
        return link;
    }
}
