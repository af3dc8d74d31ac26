package welvidex.safebag.com.welvidex.fragment.tickets;

/**
 * Actions a pass page asks of the screen that lists the passes.
 */
public interface ActionOnItem {
    void deleteItem(int position);

    void addNewItem();

    void importNewItem();
}
