/*
 * A country as a generic list row: its name is the title, its code sits at the right, its image is
 * the row picture, and both under-title texts are null.
 */
package welvidex.safebag.com.welvidex.models;

public class CountryModel implements GenericModel {
    private String code;
    private String name;
    private String imageUrl;

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public String getImage() {
        return imageUrl;
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public String getTitleRight() {
        return code;
    }

    @Override
    public CharSequence getUnderTitleRight() {
        return null;
    }

    @Override
    public String getUnderDescription() {
        return null;
    }

    @Override
    public String getSearchParameter() {
        // Code and name are joined by a space and lowercased, so "ES" and "Spain" give "es spain".
        return (code + " " + name).toLowerCase();
    }
}
