/*
 * Lists the signed-in user's travelers in a child ListFragment built by loadList and offers add,
 * edit and delete. The add button and each row's edit button push TravelerEditAddFragment with
 * action type 16 or 17; edit also passes the row's model as JSON. Delete asks for confirmation,
 * sends a TravelerDelete request with a progress dialog, and on success clears the cached traveler
 * list and refreshes the child list. The cache is also cleared whenever the fragment is re-created
 * or re-attached, so returning from the form shows current data.
 */
package com.garvevio.app.pl.user;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableRow;

import com.garvevio.app.bus.UserSession;
import com.garvevio.app.bus.types.DisplayMode;
import com.garvevio.app.bus.types.ResultStatus;
import com.garvevio.app.bus.types.RequestType;
import com.garvevio.app.bus.ContentCacheManager;
import com.garvevio.app.bus.ResponseListener;
import com.garvevio.app.bus.ApiRequest;
import com.garvevio.app.bus.ItemActionListener;
import com.garvevio.app.bus.ListItem;
import com.garvevio.app.bus.ListCallback;
import com.google.gson.Gson;

import com.garvevio.app.R;
import com.garvevio.app.activities.MasterActivity;
import com.garvevio.app.pl.ListConfig;
import com.garvevio.app.pl.ListFragment;
import com.garvevio.app.pl.MyTextView;
import com.garvevio.app.pl.TrackedFragment;
import com.garvevio.app.pls.GeneralPLS;
import com.garvevio.model.bus.enums.ContentType;
import com.garvevio.model.service.Account.TravelerItemModel;
import com.garvevio.model.service.BaseResponse;
import com.garvevio.model.service.enums.ResponseStatus;

public class TravelerListFragment extends TrackedFragment implements ResponseListener, ItemActionListener, ListCallback {

    /**
     * Created in loadList and null until then, which is how onAttach tells a first attach from a
     * later one.
     */
    public ListFragment listFragment;
    public ProgressDialog progressDialog;
    public ImageView addButton;
    public MyTextView countText;

	public TravelerListFragment() { }

	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // addButton is bound in onCreateView, which runs before this callback.
        addButton.setOnClickListener(this);
		// The host re-adds this fragment on return from the form without attaching it again, so
		// the list drops the cached one here as onAttach would.
		ContentCacheManager.clear(ContentType.TravelerList);
		// loadList builds a new ListFragment each time and puts it in R.id.scrollView in place of
		// any earlier one.
		loadList();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ((MasterActivity) getActivity()).lockDrawer();
        // On a later attach the existing list is refreshed in place after its cached data is
        // cleared.
        if(listFragment != null){
        	ContentCacheManager.clear(ContentType.TravelerList);
			listFragment.onRefresh();
		}
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
	    	case R.id.fab:
	    		Bundle args = new Bundle();
				args.putString("Title", getString(R.string.traveler_add_title));
				// Action type 16 with no TravelersItem makes the form open empty in add mode.
				args.putInt("TravelersActionType", 16);
				((MasterActivity) getActivity()).pushFragment(instantiate(getContext(), TravelerEditAddFragment.class.getName(), args));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_traveler_list, container, false);
        addButton = (ImageView) rootView.findViewById(R.id.fab);
        TableRow contentProgress = (TableRow) rootView.findViewById(R.id.contentProgress);
        countText = (MyTextView) rootView.findViewById(R.id.countText);
        return rootView;
    }

	@Override
	public void onItemAction(int actionId, ListItem listItem, int itemId) {
    	// Only actions tagged with the title resource passed to ListConfig in loadList are
    	// handled, and each row's data must be a TravelerItemModel.
    	if(actionId == R.string.title_autocomplete_user_travelers){
    		final TravelerItemModel item = (TravelerItemModel) listItem.getData();
			Bundle args;
    		switch (itemId){
				case R.id.btn_delete:
					// Deletion waits for confirmation: Yes starts a progress dialog and sends the
					// row's TravelerId as a TravelerDelete request, and Cancel only closes the
					// dialog.
					final AlertDialog dialog = new AlertDialog.Builder(getContext())
							.setTitle("")
							.setMessage(getResources().getString(R.string.dialog_delete_confirm))
							.setPositiveButton(getResources().getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
								// The progress dialog started here is closed in onResponse.
								public void onClick(final DialogInterface dialog, int id) {
									progressDialog = new ProgressDialog(getContext());
									progressDialog.setMessage(TravelerListFragment.this.getResources().getString(R.string.please_wait));
									progressDialog.show();
									new ApiRequest(TravelerListFragment.this, RequestType.TravelerDelete).send(item.TravelerId);
									dialog.dismiss();
								}
							})
							.setNegativeButton(getResources().getString(R.string.dialog_cancel1),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									})
							.create();
					// Colors are set in onShow because AlertDialog.getButton returns the buttons
					// only once the dialog is shown.
					dialog.setOnShowListener(new DialogInterface.OnShowListener() {
						@Override
						public void onShow(DialogInterface arg0) {
							dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(TravelerListFragment.this.getResources().getColor(R.color.colorRedLight));
							dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(TravelerListFragment.this.getResources().getColor(R.color.colorRedLight));
						}
					});
					dialog.show();
					break;
				case R.id.btn_edit:
					args = new Bundle();
					// The row is passed as Gson JSON under TravelersItem with action 17; the form
					// parses it back under the same key, so both fragments must keep these key
					// names.
					args.putString("TravelersItem", (new Gson()).toJson(item));
					args.putString("Title", getString(R.string.traveler_edit_title));
					args.putInt("TravelersActionType", 17);
					((MasterActivity) getActivity()).pushFragment(instantiate(getContext(), TravelerEditAddFragment.class.getName(), args));
					break;
			}
		}
	}




	@Override
	public void onListLoaded(int count, ListFragment listFragment) {
    	// A total of zero is written directly as " 0".
    	if(listFragment.getTotalCount() == 0){
    		countText.setText(" " + String.valueOf(listFragment.getTotalCount()));
    		return;
		}
		// Strips every non-digit from the shown count; for example " 12" gives 12. The text must
		// already hold at least one digit, because Integer.valueOf throws NumberFormatException on
		// the empty result.
		int itemCount = Integer.valueOf(countText.getText().toString().replaceAll("[^0-9]",""));
		// The total is non-zero here, so the shown count is kept only when it is positive and the
		// total is negative. With " 3" shown and a total of 5, the text becomes " 5"; with a total
		// of -1, " 3" stays.
		if(!(itemCount > 0 && listFragment.getTotalCount() <= 0)){
			countText.setText(" " + String.valueOf(listFragment.getTotalCount()));
		}
	}

	@Override
	public void onResponse(RequestType name, ResultStatus result, Object data) {
		switch (name) {
			case TravelerDelete:
				// Dismissed only while still showing.
				if(progressDialog.isShowing()) progressDialog.dismiss();
				GeneralPLS.handleResult(getActivity(), result, data, true);
				// The list reloads only when both the request result and the server status are
				// Success, and the cached list is cleared before onRefresh.
				if(result == ResultStatus.Success && ((BaseResponse) data).Status == ResponseStatus.Success){
					ContentCacheManager.clear(ContentType.TravelerList);
					listFragment.onRefresh();
				}
				break;
			default:
				if(progressDialog.isShowing()) progressDialog.dismiss();
				break;
		}
	}

	public void loadList(){
		// The title resource given here is the id onItemAction checks. The list has one column and
		// selectable rows, receives list_item_traveler through setPageSize, and carries the user
		// id as its subtitle. This fragment is passed through setFilter and setSorter as the
		// list's ItemActionListener and ListCallback.
		ListConfig listConfig = new ListConfig(getString(R.string.traveler_list_title), R.string.title_autocomplete_user_travelers);
		listConfig.setSpanCount(1);
		listConfig.setSelectable(true);
		listConfig.setPageSize(R.layout.list_item_traveler);
		listConfig.setDisplayMode(DisplayMode.LIST);
		listConfig.setSubtitle(UserSession.userId+"");
		listConfig.setFilter((ItemActionListener) this);
		listConfig.setSorter((ListCallback) this);
		listConfig.setRefreshable(true);
		Bundle args = new Bundle();
		// The config travels to the list as a Parcelable under ListTabConfig, with the title and
		// back-button flag beside it.
		args.putParcelable("ListTabConfig", listConfig);
		args.putString("Title", listConfig.getTitle());
		args.putBoolean("ShowBack", true);
		listFragment = (ListFragment) instantiate(getContext(), ListFragment.class.getName(), args);
		replaceFragment(listFragment, R.id.scrollView);
	}
}
