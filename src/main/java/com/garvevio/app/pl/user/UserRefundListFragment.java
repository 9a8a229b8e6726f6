/*
 * Lists the signed-in user's refund requests in a refreshable child ListFragment and opens
 * PostTicketingActivity for a request whose update button is tapped. loadRefundList, called from
 * onActivityCreated, passes this fragment into the ListConfig as both ItemActionListener and
 * ListCallback. onItemAction copies the tapped item's ticket data into Intent extras. When the
 * fragment is attached again after its list exists, onAttach clears the cached refund list and
 * refreshes it.
 */
package com.garvevio.app.pl.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvevio.app.bus.ContentCacheManager;
import com.garvevio.app.bus.UserSession;
import com.garvevio.app.bus.types.DisplayMode;
import com.garvevio.app.bus.types.RequestType;
import com.garvevio.app.bus.types.ResultStatus;
import com.garvevio.app.bus.types.ExtraKey;
import com.garvevio.app.bus.ItemActionListener;
import com.garvevio.app.bus.ListItem;
import com.garvevio.app.bus.ListCallback;
import com.garvevio.app.bus.ResponseListener;

import com.garvevio.app.R;
import com.garvevio.app.activities.MasterActivity;
import com.garvevio.app.activities.PostTicketingActivity;
import com.garvevio.app.pl.ListConfig;
import com.garvevio.app.pl.ListFragment;
import com.garvevio.app.pl.TrackedFragment;
import com.garvevio.model.bus.enums.ContentType;
import com.garvevio.model.service.PostTicketing.GarvevioTicketItemList;

public class UserRefundListFragment extends TrackedFragment implements ResponseListener, ItemActionListener, ListCallback {
    public ListFragment listFragment;

    public UserRefundListFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadRefundList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_refund_list, container, false);
    }

    @Override
    public void onResponse(RequestType requestType, ResultStatus resultStatus, Object result) {
    }

    @Override
    public void onItemAction(int actionId, ListItem item, int position) {

        // Only the ticketing action id is handled, which is the same id given to the ListConfig.
        // Inside that case, position is matched against the view id R.id.btn_update, so it carries
        // a button id for this action.
        switch (actionId) {
            case R.string.title_autocomplete_user_ticketing: {
                switch (position) {
                    case R.id.btn_update: {
                        Intent intent = new Intent(getActivity(), PostTicketingActivity.class);
                        // The item is assumed to be a GarvevioTicketItemList. Any other type
                        // throws ClassCastException on these casts.
                        intent.putExtra("BookId", ((GarvevioTicketItemList) item.getData()).ReferenceID);
                        // Besides the reference id under BookId, the extras carry the ticket id
                        // and the getValue results of its reference and process types, keyed by
                        // ExtraKey names.
                        intent.putExtra(ExtraKey.PostTicketId.name(), ((GarvevioTicketItemList) item.getData()).ID);
                        intent.putExtra(ExtraKey.PostTicketType.name(), ((GarvevioTicketItemList) item.getData()).ReferenceType.getValue());
                        intent.putExtra(ExtraKey.PostTicketProcessType.name(), ((GarvevioTicketItemList) item.getData()).ProcessType.getValue());
                        intent.putExtra("Title", getString(R.string.ticket_request_refund_update_title));
                        startActivity(intent);
                    }
                    break;

                }

                break;
            }

        }
    }

    @Override
    public void onListLoaded(int id, @Nullable ListFragment listFragment) {
    }

    @Override
    public void onAttach(Context context) {
        // The cast below requires a MasterActivity host, and the drawer is locked on each attach.
        super.onAttach(context);
        ((MasterActivity) getActivity()).lockDrawer();
        // listFragment is still null on the first attach, so the cache clear and refresh only
        // happen when a fragment that already loaded its list is attached again.
        if (listFragment != null) {
            //Clear cache and reload
            ContentCacheManager.clear(ContentType.UserRefundList);
            listFragment.onRefresh();
        }
    }

    public void loadRefundList() {
        ListConfig listConfig = new ListConfig(getString(R.string.user_refund_list_title), R.string.title_autocomplete_user_ticketing);
        listConfig.setSpanCount(1);
        listConfig.setSelectable(true);
        listConfig.setPageSize(R.layout.list_item_user_refund_request);
        listConfig.setDisplayMode(DisplayMode.LIST);
        // Registers this fragment as the config's ItemActionListener and ListCallback, and unlike
        // the payment and reward lists it marks the list refreshable.
        listConfig.setFilter((ItemActionListener) this);
        listConfig.setSorter((ListCallback) this);
        listConfig.setRefreshable(true);
        // The subtitle is the user id converted to a String.
        listConfig.setSubtitle(""+ UserSession.userId);
        Bundle listConfigArgs = new Bundle();
        listConfigArgs.putParcelable("ListTabConfig", listConfig);
        listConfigArgs.putString("Title", listConfig.getTitle());
        listConfigArgs.putBoolean("ShowBack", true);
        listFragment = (ListFragment) Fragment.instantiate(getContext(), ListFragment.class.getName(), listConfigArgs);
        replaceFragment(listFragment, R.id.user_list_container);
    }
}
