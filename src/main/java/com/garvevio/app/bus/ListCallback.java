package com.garvevio.app.bus;

import com.garvevio.app.pl.ListFragment;

/**
 * Told when a ListFragment has loaded or refreshed its items, with the list's id and the list
 * itself (for example to read its item count).
 */
public interface ListCallback {
    void onListLoaded(int listId, ListFragment fragment);
}
