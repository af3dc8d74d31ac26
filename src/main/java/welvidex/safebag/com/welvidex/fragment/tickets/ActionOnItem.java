package welvidex.safebag.com.welvidex.fragment.tickets;

/**
 * The actions of a pass page: delete that pass, add a scanned one, import one from a picture.
 */
public interface ActionOnItem {
    void deleteItem(int position);

    void addNewItem();

    void importNewItem();
}
