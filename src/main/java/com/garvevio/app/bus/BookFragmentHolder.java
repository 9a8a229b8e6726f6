package com.garvevio.app.bus;

import com.garvevio.app.pl.user.UserBooksFragment;

/**
 * An activity that hosts the user's booking list: UserBooksFragment registers itself with it when
 * it starts.
 */
public interface BookFragmentHolder {
    void setBookFragment(UserBooksFragment fragment);
}
