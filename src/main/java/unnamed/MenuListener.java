package unnamed;

/**
 * Receives the index of the menu item that was chosen.
 */
public interface MenuListener {

    /**
     * Only the index arrives, so the order of the items fixes what each means.
     */
    void itemSelected(int index);
}
