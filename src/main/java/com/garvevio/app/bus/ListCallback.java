package com.garvevio.app.bus;

import com.garvevio.app.pl.ListFragment;

/**
 * Told when a ListFragment has loaded or refreshed its rows (to update counts, headers or chips).
 */
public interface ListCallback {
    void onListLoaded(int listId, ListFragment fragment);
}
