/*
 * Shows one hotel's details and available rooms, and starts booking or the cancel-policy dialog
 * for a chosen room. Two server requests share requestHelper with this fragment as listener:
 * GetSelectHotelDetails fills the header, images, contact and rating views through
 * bindHotelDetails, and HotelRoomAvailability ends in showRoomList, which embeds a ListFragment
 * whose row actions return to onItemAction. searchRequested and setSearchState track the
 * availability request, with the content cache deciding whether rooms are already present. Every
 * request reads the hotel key from AppState.hotelResult and the search id from IdGenerator.
 */
package com.garvevio.app.pl.hotel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Toast;

import com.garvevio.app.bus.IdGenerator;
import com.garvevio.app.bus.TokenManager;
import com.garvevio.app.bus.UserSession;
import com.garvevio.app.infra.AppLogger;
import com.garvevio.app.infra.LogLevel;
import com.garvevio.app.bus.types.RequestType;
import com.garvevio.app.bus.types.ResultStatus;
import com.garvevio.app.bus.types.DisplayMode;
import com.garvevio.app.bus.ContentCacheManager;
import com.garvevio.app.bus.ApiRequest;
import com.garvevio.app.bus.JsonUtil;
import com.garvevio.app.bus.ResponseListener;
import com.garvevio.app.bus.types.ExtraKey;
import com.garvevio.app.bus.ItemActionListener;
import com.garvevio.app.bus.ListItem;
import com.garvevio.app.bus.AppState;

import com.bumptech.glide.Glide;
import com.garvevio.app.R;
import com.garvevio.app.activities.LoginActivity;
import com.garvevio.app.activities.MasterActivity;
import com.garvevio.app.pl.ListConfig;
import com.garvevio.app.pl.ListFragment;
import com.garvevio.app.pl.MyTextView;
import com.garvevio.app.pls.GeneralPLS;
import com.garvevio.app.pls.IconView;
import com.garvevio.model.bus.enums.ContentType;
import com.garvevio.model.data.ContentCache;
import com.garvevio.model.service.Account.OnRefreshListner;
import com.garvevio.model.service.BaseResponse;
import com.garvevio.model.service.Hotel.BookHotelRequestModel;
import com.garvevio.model.service.Hotel.HotelDetailLogResponseModel;
import com.garvevio.model.service.Hotel.HotelInfoResult;
import com.garvevio.model.service.Hotel.HotelRoomAvailabilityResponseModel;
import com.garvevio.model.service.Hotel.HotelRoomSelectModel;
import com.garvevio.model.service.Hotel.HotelSelectModel;
import com.garvevio.model.service.enums.HotelType;
import com.garvevio.model.service.enums.ResponseStatus;
import com.garvevio.model.service.enums.TokenEnum;
import com.rey.material.widget.ProgressView;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.reflect.TypeToken;

public class HotelDetailFragment extends HotelMasterFragment implements ResponseListener, ItemActionListener {

    /**
     * Static, so it holds the image list of the most recently bound hotel for all instances;
     * getImageUrls exposes it to other classes.
     */
    public static String[] imageUrls;
    /**
     * The three preview image views in order; bindHotelDetails fills at most this many.
     */
    public List<ImageView> imageViews;
    public ProgressView progressView;
    public IconView retryIcon;
    /**
     * True from requestRoomAvailability until its reply arrives; onViewCreated and the retry
     * button check it before sending another availability request.
     */
    public boolean searchRequested = false;
    public ProgressDialog progressDialog;
    public ApiRequest requestHelper;
    /**
     * Kept by bindHotelDetails; the click handlers read it, so they need the details to have
     * loaded.
     */
    public HotelDetailLogResponseModel hotelDetailLog;
    public NestedScrollView scrollView;
    /**
     * Room row chosen for booking, kept across the token refresh or login round trip until
     * goToPassengerInfo reads it.
     */
    public int selectedCombinationIndex;
    /**
     * Chooses the title format and is forwarded to the room list and passenger step.
     */
    public HotelType hotelType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragmnet_hotel, container, false);
        scrollView = (NestedScrollView) view.findViewById(R.id.scrollView);
        initViews(view);
        // The "HotelType" int argument must be present; the same int key is passed on to the room
        // list and passenger fragments.
        hotelType = HotelType.fromValue(getArguments().getInt("HotelType"));

        view.findViewById(R.id.tripadvisor_layout).setOnClickListener(this);
        view.findViewById(R.id.desc).setOnClickListener(this);
        view.findViewById(R.id.btn_attraction).setOnClickListener(this);
        view.findViewById(R.id.btn_facility).setOnClickListener(this);
        view.findViewById(R.id.location).setOnClickListener(this);
        view.findViewById(R.id.btn_call).setOnClickListener(this);
        progressView = (ProgressView) view.findViewById(R.id.progress_round_white);
        // The spinner runs from the moment the view exists until setSearchState moves off
        // Searching.
        progressView.setVisibility(View.VISIBLE);
        progressView.start();
        retryIcon = (IconView) view.findViewById(R.id.retry);
        retryIcon.setOnClickListener(this);

        // Order matches the img1 to img3 views, so index i shows ImageUrls[i].
        imageViews = new ArrayList<>();
        imageViews.add((ImageView) view.findViewById(R.id.img1));
        imageViews.add((ImageView) view.findViewById(R.id.img2));
        imageViews.add((ImageView) view.findViewById(R.id.img3));
        return view;
    }

    /**
     * Picks the starting room state: cached rooms mean Ready, a request already in flight returns
     * and leaves the views as they are, and otherwise a new request is sent and the state becomes
     * Searching.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SearchState state;
        if (isHotelCached()) {
            state = SearchState.Ready;
        } else if (searchRequested) {
            return;
        } else {
            requestRoomAvailability();
            state = SearchState.Searching;
        }
        setSearchState(state);
    }

    public final boolean isHotelCached() {
        // The cache is keyed by IdGenerator.currentSearchId(), the same id used for HSL_ID in every
        // request here.
        String hslId = IdGenerator.currentSearchId();
        return ContentCacheManager.isCached(hslId);
    }

    /**
     * Searching and Ready reach the line that hides the retry icon; Failed returns early so the
     * icon stays visible.
     */
    public final void setSearchState(SearchState state) {
        switch (state) {
            case Searching:
                progressView.start();
                progressView.setVisibility(View.VISIBLE);
                break;
            case Ready:
                progressView.stop();
                progressView.setVisibility(View.GONE);
                break;
            case Failed:
                progressView.stop();
                progressView.setVisibility(View.GONE);
                retryIcon.setVisibility(View.VISIBLE);
                return;
            default:
                return;
        }
        retryIcon.setVisibility(View.GONE);
    }

    /**
     * Runs after onViewCreated, so the room search below happens whatever onViewCreated decided.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((MasterActivity) getActivity()).setMenuArrowState(true);
        MyTextView caption = (MyTextView) getView().findViewById(R.id.caption);
        // The caption shows the night count from the inherited search model through a formatted
        // string resource.
        caption.setText(getString(R.string.text_n_night, search.getNightCount()));
        // The hotel cache is cleared before a new availability request is sent, and then the
        // detail request follows.
        ContentCacheManager.clearHotelCache();
        requestRoomAvailability();
        reset();
        loadHotelDetails();
    }

    /**
     * Sends the detail request and shows a blocking wait dialog that the GetSelectHotelDetails
     * branch of onResponse dismisses; if building or sending throws, the dialog is never shown and
     * the failure is logged and toasted.
     */
    public final void loadHotelDetails() {
        try {
            // Replaces any earlier helper, including the availability one; onResponse still tells
            // replies apart by RequestType.
            requestHelper = new ApiRequest(this, RequestType.GetSelectHotelDetails);
            HotelSelectModel request = new HotelSelectModel();
            HotelInfoResult hotel = (HotelInfoResult) AppState.hotelResult.getData();
            request.HotelSelectKey = hotel.HotelSelectKey;
            request.HSL_ID = IdGenerator.currentSearchId();
            requestHelper.send(request);
            progressDialog = ProgressDialog.show(getContext(), null, getString(R.string.text_pls_wait));
        } catch (Exception ex) {
            AppLogger.log("load hotel details failed", ex.getMessage(), LogLevel.Error);
            GeneralPLS.showErrorToast();
        }
    }

    /**
     * Replies are dispatched by request type, since both requests report to this one listener.
     */
    @Override
    public void onResponse(RequestType type, ResultStatus status, Object message) {
        switch (type) {
            case HotelRoomAvailability: {
                // Cleared first so retry can send again; showRoomList runs for success and failure
                // alike, and only a successful status with a HotelRoomAvailabilityResponseModel
                // payload gives Ready, anything else shows the retry icon.
                searchRequested = false;
                showRoomList();
                SearchState state;
                if (status == ResultStatus.Success && message instanceof HotelRoomAvailabilityResponseModel) {
                    state = SearchState.Ready;
                } else {
                    state = SearchState.Failed;
                }
                setSearchState(state);
                break;
            }
            case GetSelectHotelDetails: {
                // Dismisses the wait dialog from loadHotelDetails; a non-success status or a
                // payload that is not a BaseResponse leaves the screen through onBackPressed.
                progressDialog.dismiss();
                GeneralPLS.handleResult(getActivity(), status, message, false);
                if (status == ResultStatus.Success && (message instanceof BaseResponse)) {
                    // Cast to the concrete detail model; bindHotelDetails then checks its body
                    // status.
                    HotelDetailLogResponseModel response = (HotelDetailLogResponseModel) message;
                    bindHotelDetails(response);
                } else {
                    getActivity().onBackPressed();
                }
                break;
            }
        }
    }

    /**
     * Binds a successful detail response to the header views; a non-success body status leaves the
     * screen instead.
     */
    public final void bindHotelDetails(HotelDetailLogResponseModel response) {
        if (response.Status != ResponseStatus.Success) {
            getActivity().onBackPressed();
            return;
        }

        hotelDetailLog = response;
        // Also stored in the static field so getImageUrls returns this hotel's list.
        imageUrls = hotelDetailLog.HotelDetail.ImageUrls;

        View view = getView();
        // With 5 URLs, img1 to img3 are loaded and the counter below shows "+2"; with 2 URLs only
        // img1 and img2 become visible and no counter appears.
        int length = Math.min(hotelDetailLog.HotelDetail.ImageUrls.length, imageViews.size());
        for (int i = 0; i < length; i++) {
            ImageView imageView = imageViews.get(i);
            Glide.with(this).load(Uri.parse(hotelDetailLog.HotelDetail.ImageUrls[i]))
                    .into(imageView);
            // Tapping any loaded preview opens the full image list through onClick.
            imageView.setOnClickListener(this);
            imageView.setVisibility(View.VISIBLE);
        }

        if (hotelDetailLog.HotelDetail.ImageUrls.length > length) {
            view.findViewById(R.id.count).setVisibility(View.VISIBLE);
            MyTextView countView = (MyTextView) view.findViewById(R.id.count);
            countView.setText("+" + (hotelDetailLog.HotelDetail.ImageUrls.length - length));
        }

        // Domestic hotels show the name after a space and others after a fixed word, the same
        // format openHotelDetailInfo uses for TitleDesc.
        if (hotelType == HotelType.Domestic)
            ((MyTextView) view.findViewById(R.id.title)).setText(String.format(" %s", hotelDetailLog.HotelDetail.HotelName));
        else
            ((MyTextView) view.findViewById(R.id.title)).setText(String.format("هتل %s", hotelDetailLog.HotelDetail.HotelName));


        String subTitle = "";
        if (hotelDetailLog.HotelDetail.CountryName != null && (!hotelDetailLog.HotelDetail.CountryName.isEmpty())) {
            subTitle += hotelDetailLog.HotelDetail.CountryName + " | ";
        }
        subTitle += hotelDetailLog.HotelSearchLogModel.CityName;

        ((MyTextView) view.findViewById(R.id.address)).setText(hotelDetailLog.HotelDetail.Address);
        ((MyTextView) view.findViewById(R.id.btn_call)).setText(hotelDetailLog.HotelDetail.PhoneNumber);
        ((RatingBar) view.findViewById(R.id.rate)).setRating(hotelDetailLog.HotelDetail.HotelRating.getValue());

        // The review line formats the rating against a fixed scale of "5"; without a rating the
        // whole row, click target included, is hidden.
        if (hotelDetailLog.HotelDetail.TripAdvisorRating != null) {
            ((MyTextView) view.findViewById(R.id.tripadvisor_text)).setText(getResources().
                    getString(R.string.text_tripadvisor, hotelDetailLog.HotelDetail.TripAdvisorRating, "5"));
        } else {
            view.findViewById(R.id.tripadvisor_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Builds the availability request from the selected hotel's key and the current search id;
     * AppState.hotelResult must hold a HotelInfoResult. The flag is set after sending, so the
     * search counts as in flight until onResponse clears it.
     */
    public final void requestRoomAvailability() {
        HotelSelectModel requestModel = new HotelSelectModel();
        HotelInfoResult hotel = (HotelInfoResult) AppState.hotelResult.getData();
        requestModel.HotelSelectKey = hotel.HotelSelectKey;
        requestModel.HSL_ID = IdGenerator.currentSearchId();
        requestHelper = new ApiRequest(this, RequestType.HotelRoomAvailability);
        requestHelper.send(requestModel);
        searchRequested = true;
    }

    /**
     * Replaces the tab container with a new ListFragment of rooms, passing the ListConfig as the
     * "ListTabConfig" parcelable along with the hotel type; it runs on every availability reply,
     * so a retry rebuilds the list.
     */
    public void showRoomList() {
        ListConfig listConfig = new ListConfig(R.string.title_avilable_rooms);
        listConfig.setDisplayMode(DisplayMode.LIST);
        listConfig.setPageSize(R.layout.loading_list_item);
        listConfig.setUpdateTime(searchCid);
        listConfig.setSearchEnabled(false);
        listConfig.setExtras(this);
        listConfig.setActionsEnabled(true);
        // the rows' book and cancel-policy buttons come back to onItemAction; the list sits in the
        // scroll view, so it is fitted to its rows
        listConfig.setFilter(this);
        listConfig.setMoreAvailable(true);
        Bundle bundle = new Bundle();
        bundle.putParcelable("ListTabConfig", listConfig);
        bundle.putInt("HotelType", hotelType.getValue());
        ListFragment fragment = (ListFragment) Fragment.instantiate(getContext(), ListFragment.class.getName(), bundle);
        replaceFragment(fragment, R.id.tab_container);
        // Scrolls the outer view back to the top 500 ms later through getScrollView; the Runnable
        // holds this fragment until it runs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getScrollView(HotelDetailFragment.this).smoothScrollTo(0, 0);
            }
        }, 500L);
        // The hotel type is also stored as JSON in the content cache under HotelTypeForDetails
        // each time the list is rebuilt.
        ContentCache contentCache = new ContentCache(ContentType.HotelTypeForDetails, JsonUtil.toJson(hotelType, new TypeToken<HotelType>() {
        }.getType()), "");
        ContentCacheManager.save(contentCache);
    }

    @Override
    public void onClick(View v) {
        // Only the three text cases set title, and a non-null title is what triggers
        // openHotelDetailInfo after the switch.
        String title = null;
        String detailInfo = null;
        switch (v.getId()) {
            case R.id.img1:
            case R.id.img2:
            case R.id.img3:
                // Each of the three previews opens the same image list, titled with the hotel
                // name.
                ListConfig listConfig = new ListConfig(hotelDetailLog.HotelDetail.HotelName, R.string.all_image_text);
                listConfig.setPageSize(R.layout.loading_image);
                listConfig.setSearchEnabled(false);
                listConfig.setDisplayMode(DisplayMode.LIST);
                ((MasterActivity) getActivity()).showListFragment(listConfig);
                break;
            case R.id.desc:
                title = getString(R.string.title_description);
                detailInfo = hotelDetailLog.HotelDetail.Description;
                break;
            case R.id.btn_attraction:
                title = getString(R.string.title_attraction);
                // Null or empty arrays give null text, which the info fragment leaves unset.
                detailInfo = joinWithBreaks(hotelDetailLog.HotelDetail.Attractions);
                break;
            case R.id.btn_facility:
                title = getString(R.string.title_facility);
                detailInfo = joinWithBreaks(hotelDetailLog.HotelDetail.HotelFacilities);
                break;
            case R.id.location:
                try {
                    // Map holds "lat|lon" and the pipe is escaped because split takes a regex, so
                    // "35.7|51.4" gives 35.7 and 51.4; a null Map, a missing part or a non-number
                    // throws and is caught below.
                    String[] latLon = hotelDetailLog.HotelDetail.Map.split("\\|");
                    double lat = Double.parseDouble(latLon[0]);
                    double lon = Double.parseDouble(latLon[1]);
                    ((MasterActivity) getActivity()).setMenuArrowState(true);
                    ((MasterActivity) getActivity()).setActionViewVisible(false);
                    ((MasterActivity) getActivity()).setToolbarViewVisible(R.id.toolbar, false);
                    // Coordinates reach ShowOnMapFragment under the Latitude and Longitude enum
                    // names as keys.
                    Bundle bundle = new Bundle();
                    bundle.putDouble(ExtraKey.Latitude.name(), lat);
                    bundle.putDouble(ExtraKey.Longitude.name(), lon);
                    ((MasterActivity) getActivity()).pushFragment(Fragment.instantiate(getActivity(), ShowOnMapFragment.class.getName(), bundle));
                } catch (Exception ex) {
                    AppLogger.log("show hotel map location failed", ex.getMessage(), LogLevel.Error);
                    GeneralPLS.showGenericError();
                }
                break;
            // This switch does nothing for the id; onItemAction's token-refresh callback calls
            // callOnClick on a view with it.
            case R.id.book_continue:
                break;
            case R.id.tripadvisor_layout:
                GeneralPLS.openUrl(hotelDetailLog.HotelDetail.TripAdvisorReviewURL, getContext());
                break;
            case R.id.btn_call:
                GeneralPLS.dialPhone(hotelDetailLog.HotelDetail.PhoneNumber, getContext());
                break;
            case R.id.retry: {
                // With no availability request in flight, cached rooms go straight to Ready and
                // otherwise a new request is sent; while one is in flight the spinner is shown
                // again with a wait toast rather than a second request.
                if (!searchRequested) {
                    SearchState state;
                    if (isHotelCached()) {
                        state = SearchState.Ready;
                    } else {
                        requestRoomAvailability();
                        state = SearchState.Searching;
                    }
                    setSearchState(state);
                } else {
                    setSearchState(SearchState.Searching);
                    GeneralPLS.showToast(R.string.text_pls_wait, Toast.LENGTH_SHORT);
                }
                break;
            }
            default:
                // Ids not listed go to the parent fragment's handler.
                super.onClick(v);
        }
        if (title != null)
            openHotelDetailInfo(detailInfo, title);
    }

    /**
     * Pushes HotelDetailInfoFragment with the section title, the formatted hotel name as TitleDesc
     * and the HTML text under "HotelDetailInfo", which that fragment renders.
     */
    public final void openHotelDetailInfo(String detailInfo, String title) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("ShowBack", true);
        bundle.putString("Title", title);
        String string = hotelType == HotelType.Domestic ? String.format(" %s", hotelDetailLog.HotelDetail.HotelName) : String.format("هتل %s", hotelDetailLog.HotelDetail.HotelName);
        bundle.putString("TitleDesc", string);
        bundle.putString("HotelDetailInfo", detailInfo);
        ((MasterActivity) getActivity()).pushFragment(Fragment.instantiate(getContext(), HotelDetailInfoFragment.class.getName(), bundle));
    }

    /**
     * Appends "<br/>" after every item, so ["Pool","Gym"] becomes "Pool<br/>Gym<br/>", two lines
     * once parsed as HTML; null or empty input gives null.
     */
    public String joinWithBreaks(String[] items) {
        if (items == null || items.length == 0)
            return null;
        StringBuilder stringBuilder = new StringBuilder();
        for (String item : items) {
            stringBuilder.append(item).append("<br/>");
        }
        return stringBuilder.toString();
    }

    /**
     * Row actions from the room list, matched by its title id; book starts booking after a token
     * check and txt_cancel_policy opens the policy dialog for that row.
     */
    @Override
    public void onItemAction(int id, ListItem item, int action) {
        switch (id) {
            case R.string.title_avilable_rooms: {
                switch (action) {
                    case R.id.book: {
                        selectedCombinationIndex = item.getPosition();
                        // Expired tokens go to login, whose OK result resumes booking in
                        // onActivityResult; a token that needs refreshing is refreshed behind a
                        // wait dialog, then booking continues if the view still exists or login
                        // follows on failure; any other state books at once.
                        TokenEnum token = TokenManager.getTokenState();
                        if (token == TokenEnum.Expired) {
                            redirectToLogin(getContext());
                        } else if (token == TokenEnum.Refresh) {
                            progressDialog = ProgressDialog.show(getContext(), null, getString(R.string.text_plz_wait));
                            TokenManager.refreshToken(getContext(), new OnRefreshListner() {
                                @Override
                                public void onRefresh(boolean success, Context context, Object message) {
                                    progressDialog.dismiss();
                                    if (success) {
                                        if (getView() != null)
                                            getView().findViewById(R.id.book_continue).callOnClick();
                                    } else {
                                        redirectToLogin(context);
                                    }
                                }
                            });
                        } else {
                            goToPassengerInfo();
                        }
                        break;
                    }
                    case R.id.txt_cancel_policy: {
                        // The dialog needs its room before it is shown, since it sends its request
                        // in onActivityCreated; the model repeats the hotel key, search id and row
                        // position.
                        HotelRoomSelectModel roomSelect = new HotelRoomSelectModel();
                        HotelInfoResult hotel = (HotelInfoResult) AppState.hotelResult.getData();
                        roomSelect.Hotel = new HotelSelectModel();
                        roomSelect.Hotel.HotelSelectKey = hotel.HotelSelectKey;
                        roomSelect.Hotel.HSL_ID = IdGenerator.currentSearchId();
                        roomSelect.SelectedCombinationIndex = item.getPosition();
                        HotelCancelPolicyDialog cancelPolicyDialog = (HotelCancelPolicyDialog) Fragment.instantiate(getContext(), HotelCancelPolicyDialog.class.getName());
                        cancelPolicyDialog.setRoomSelect(roomSelect);
                        // Shown through the child fragment manager under the tag "cancelPolicy",
                        // so it is attached to this fragment.
                        cancelPolicyDialog.show(getChildFragmentManager(), "cancelPolicy");
                        break;
                    }
                }
            }
        }
    }

    /**
     * Request code 12 is the one onActivityResult checks before resuming booking.
     */
    public void redirectToLogin(Context context) {
        GeneralPLS.showToast(R.string.text_require_login, Toast.LENGTH_LONG);
        startActivityForResult(new Intent(context, LoginActivity.class), 12);
    }

    public final void goToPassengerInfo() {
        HotelInfoResult hotel = (HotelInfoResult) AppState.hotelResult.getData();
        BookHotelRequestModel request = new BookHotelRequestModel();
        request.HotelRoomSelect = new HotelRoomSelectModel();
        request.HotelRoomSelect.Hotel = new HotelSelectModel();
        request.HotelRoomSelect.Hotel.HSL_ID = IdGenerator.currentSearchId();
        request.HotelRoomSelect.Hotel.HotelSelectKey = hotel.HotelSelectKey;
        request.HotelRoomSelect.SelectedCombinationIndex = selectedCombinationIndex;
        request.UserId = UserSession.userId;
        request.CreatorUserId = UserSession.userId;
        // The row index goes to the next step through AppState, and the hotel type goes in the
        // pushed fragment's arguments.
        AppState.selectedCombinationIndex = request.HotelRoomSelect.SelectedCombinationIndex;
        Bundle bundle = new Bundle();
        bundle.putInt("HotelType", hotelType.getValue());
        ((MasterActivity) getActivity()).pushFragment(Fragment.instantiate(getContext(), HotelPassengerInfoFragment.class.getName(), bundle));
    }

    /**
     * Booking resumes only when the login from redirectToLogin returns RESULT_OK; any other result
     * leaves the user on this screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 12 && resultCode == Activity.RESULT_OK) {
            goToPassengerInfo();
        }
    }

    /**
     * Spinner and retry states that setSearchState applies.
     */
    public enum SearchState {
        Searching,
        Ready,
        Failed;
    }

    public static String[] getImageUrls() {
        return imageUrls;
    }

    /**
     * Static accessor used by the delayed scroll Runnable in showRoomList.
     */
    public static NestedScrollView getScrollView(HotelDetailFragment inst) {
        return inst.scrollView;
    }

    public static ProgressDialog getProgressDialog(HotelDetailFragment inst) {
        return inst.progressDialog;
    }
}
