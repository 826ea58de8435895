package ui;

/**
 * Callback invoked with the index of a selected item.
 */
public interface ItemListener {
    /**
     * Called with the position of the chosen item.
     */
    void onItemSelected(int index);
}
