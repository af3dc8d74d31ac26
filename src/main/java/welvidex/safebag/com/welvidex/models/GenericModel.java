package welvidex.safebag.com.welvidex.models;

/**
 * A row of the generic list picker and of GenericBaseAdapter.
 */
public interface GenericModel {
    String getImage();

    String getTitle();

    String getTitleRight();

    CharSequence getUnderTitleRight();

    String getUnderDescription();

    String getSearchParameter();
}
