package com.garvevio.app.bus;

/**
 * Told when a ListFragment row is tapped (third argument: its position) or when one of the row's
 * action views is tapped (third argument: that view's id).
 */
public interface ItemActionListener<T extends ListItem> {
    void onItemAction(int listId, T item, int position);
}
