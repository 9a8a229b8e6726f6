package com.garvevio.app.bus;

/**
 * Told each time a row of a selectable ListFragment is selected or unselected.
 */
public interface ListGrouping {
    void onSelectionChanged(int listType, ListItem item, int position, boolean selected);
}
