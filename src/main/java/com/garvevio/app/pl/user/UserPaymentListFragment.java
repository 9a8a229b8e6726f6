/*
 * Shows the signed-in user's payments as a single-column, selectable list hosted in a child
 * ListFragment. onActivityCreated calls loadPaymentList, which builds a ListConfig with the
 * payment title, autocomplete id and item layout. It puts the config, title and ShowBack flag in
 * an argument Bundle and swaps a new ListFragment into R.id.user_list_container. The user id from
 * UserSession is passed as the subtitle.
 */
package com.garvevio.app.pl.user;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvevio.app.bus.UserSession;
import com.garvevio.app.bus.types.DisplayMode;
import com.garvevio.app.bus.types.RequestType;
import com.garvevio.app.bus.types.ResultStatus;
import com.garvevio.app.bus.ItemActionListener;
import com.garvevio.app.bus.ListItem;
import com.garvevio.app.bus.ResponseListener;

import com.garvevio.app.R;
import com.garvevio.app.activities.MasterActivity;
import com.garvevio.app.pl.ListConfig;
import com.garvevio.app.pl.ListFragment;
import com.garvevio.app.pl.TrackedFragment;

public class UserPaymentListFragment extends TrackedFragment implements ResponseListener, ItemActionListener {
    public ListFragment listFragment;

    public UserPaymentListFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadPaymentList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_payment_list, container, false);
    }

    @Override
    public void onResponse(RequestType requestType, ResultStatus resultStatus, Object result) {
    }

    @Override
    public void onItemAction(int actionId, ListItem item, int position) {
    }

    @Override
    public void onAttach(Context context) {
        // After the superclass attach, the host is cast to MasterActivity, which throws
        // ClassCastException for any other activity, and the drawer is locked on each attach.
        super.onAttach(context);
        ((MasterActivity) getActivity()).lockDrawer();
    }

    public void loadPaymentList() {
        ListConfig listConfig = new ListConfig(getString(R.string.user_payment_list_title), R.string.title_autocomplete_user_payments);
        listConfig.setSpanCount(1);
        listConfig.setSelectable(true);
        listConfig.setPageSize(R.layout.list_item_user_payment);
        listConfig.setDisplayMode(DisplayMode.LIST);
        // The id becomes a String by concatenation; for example, an id of 42 gives the subtitle
        // "42".
        listConfig.setSubtitle(""+ UserSession.userId);
        Bundle listConfigArgs = new Bundle();
        listConfigArgs.putParcelable("ListTabConfig", listConfig);
        listConfigArgs.putString("Title", listConfig.getTitle());
        listConfigArgs.putBoolean("ShowBack", true);
        // listFragment always points to the newest instance, which replaces whatever the container
        // held.
        listFragment = (ListFragment) Fragment.instantiate(getContext(), ListFragment.class.getName(), listConfigArgs);
        replaceFragment(listFragment, R.id.user_list_container);
    }
}
