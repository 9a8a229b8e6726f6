package com.garvevio.app.bus;

import com.garvevio.app.pl.user.UserBooksFragment;

/**
 * An activity that hosts the user's booking lists: it keeps the UserBooksFragment so it can act
 * on it later (back presses, reloads).
 */
public interface BookFragmentHolder {
    void setBookFragment(UserBooksFragment fragment);
}
