/*
 * Lists the trains chosen earlier, reserves them, and moves on to passenger entry.
 * onActivityCreated renders a row per selection through showTrainItems. A click on btn_detail
 * first checks the token state. If the token has expired it opens login, whose OK result repeats
 * the click; if it needs a refresh it refreshes and clicks again; otherwise it sends ReserveTrain.
 * On a successful reservation onResponse caches the selected trains as JSON and pushes
 * TrainPassengerInfoFragment with the parent's searchId.
 */
package com.garvevio.app.pl.train;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.reflect.TypeToken;

import com.garvevio.app.bus.ContentCacheManager;
import com.garvevio.app.infra.AppLogger;
import com.garvevio.app.bus.IdGenerator;
import com.garvevio.app.bus.TokenManager;
import com.garvevio.app.bus.UserSession;
import com.garvevio.app.infra.LogLevel;
import com.garvevio.app.bus.types.RequestType;
import com.garvevio.app.bus.types.ResultStatus;
import com.garvevio.app.bus.ApiRequest;
import com.garvevio.app.bus.JsonUtil;
import com.garvevio.app.bus.ResponseListener;
import com.garvevio.app.bus.AppState;
import com.garvevio.app.bus.DateFormatter;
import com.garvevio.app.bus.ListItem;
import com.garvevio.app.bus.PriceFormatter;

import com.garvevio.app.R;
import com.garvevio.app.activities.LoginActivity;
import com.garvevio.app.activities.MasterActivity;
import com.garvevio.app.activities.TrainActivity;
import com.garvevio.app.pl.MyTextView;
import com.garvevio.app.pls.GeneralPLS;
import com.garvevio.model.bus.enums.ContentType;
import com.garvevio.model.data.ContentCache;
import com.garvevio.model.service.Account.OnRefreshListner;
import com.garvevio.model.service.BaseResponse;
import com.garvevio.model.service.Train.TrainItemModel;
import com.garvevio.model.service.Train.TrainReserveRequestModel;
import com.garvevio.model.service.enums.ResponseStatus;
import com.garvevio.model.service.enums.TokenEnum;
import com.garvevio.model.service.enums.TripMode;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Shows the trains chosen in AppState.selectedItems. btn_detail checks the session token and then
 * reserves them.
 */
public class TrainDetailFragment extends TrainsMasterFragment implements ResponseListener{

    /**
     * Container for the train rows, bound in onCreateView and refilled by showTrainItems.
     */
    public LinearLayout trainListLayout;
    /**
     * Shown while a token refresh or a reservation runs; the refresh callback or the ReserveTrain
     * branch dismisses it.
     */
    public ProgressDialog progressDialog;
    public ApiRequest request;

    @Override
    public void onResponse(RequestType apiType, ResultStatus status, Object result) {
        // Only ReserveTrain is handled here.
        switch (apiType) {
            case ReserveTrain:
                progressDialog.dismiss();
                GeneralPLS.handleResult(getActivity(), status, result, false);
                if (status == ResultStatus.Success) {
                    // A result that is not a BaseResponse is passed over without any message.
                    if(result instanceof BaseResponse){
                        BaseResponse response = (BaseResponse) result;
                        if(response.Status == ResponseStatus.Success){
                            // Copies each selected item's data in selection order, with index 0 as
                            // the departure and index 1 as the return.
                            TrainItemModel[] selectedTrains = new TrainItemModel[AppState.selectedItems.length];
                            for (int i = 0; i < AppState.selectedItems.length; i++) {
                                selectedTrains[i] = (TrainItemModel) AppState.selectedItems[i].getData();
                            }
                            // The cache type is cleared before the save, so only this new entry of
                            // SelectedTrainItem remains; saving before clearing would delete it.
                            ContentCache cache = new ContentCache(102L, ContentType.SelectedTrainItem, JsonUtil.toJson(selectedTrains, new TypeToken<TrainItemModel[]>(){}.getType()));
                            ContentCacheManager.clear(ContentType.SelectedTrainItem);
                            ContentCacheManager.save(cache);
                            Bundle bundle = new Bundle();
                            // searchId comes from the parent fragment and is passed on so the
                            // passenger screen can find the search.
                            bundle.putLong("SearchCID", searchId);
                            ((TrainActivity)getActivity()).pushFragment(Fragment.instantiate(getContext(),TrainPassengerInfoFragment.class.getName(),bundle));
                        } else {
                            // The request succeeded but the server refused the reservation; its
                            // response is shown as an error.
                            GeneralPLS.showResponseError(getActivity(), response);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((MasterActivity)getActivity()).setMenuArrowState(true);
        // The shared search button is relabelled for this step, and the search summary is filled
        // before the train rows.
        searchButton.setText(R.string.next);
        bindSearchInfo();
        showTrainItems();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // back from the login screen started by redirectToLogin
        if(requestCode == 12 && resultCode == Activity.RESULT_OK) {
            // Repeats the reserve click, so the flow resumes with the new session; code 12 matches
            // the one passed in redirectToLogin.
            onClick(detailButton);
        }
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.btn_detail){
            // Three outcomes: Expired goes to login, Refresh renews the token first, and any other
            // state reserves at once.
            TokenEnum tokenState = TokenManager.getTokenState();
            if(tokenState == TokenEnum.Expired){
                redirectToLogin(getContext());
            } else if(tokenState == TokenEnum.Refresh){
                // The dialog covers the refresh and is dismissed in the callback before the result
                // is acted on.
                progressDialog = ProgressDialog.show(getContext(), null, getString(R.string.loading));
                TokenManager.refreshToken(getContext(), new OnRefreshListner() {
                    @Override
                    public void onRefresh(boolean status, Context context, Object object) {
                        progressDialog.dismiss();
                        if(status){
                            // If the view is gone by the time the refresh succeeds, the click is
                            // not repeated.
                            if (getView() != null)
                                getView().findViewById(R.id.btn_detail).callOnClick();
                        }
                        else
                            redirectToLogin(context);
                    }
                });
            } else {
                // The local model shadows the field, so this.request is needed to keep the
                // ApiRequest. The TSL_Id is the current search id.
                TrainReserveRequestModel request = new TrainReserveRequestModel();
                request.TSL_Id = IdGenerator.currentSearchId();
                // The first selection is always the departure. ReturnID is set only when a second,
                // non-null selection exists, so one-way trips leave it unset.
                request.DepartID = ((TrainItemModel) AppState.selectedItems[0].getData()).Id;
                if(AppState.selectedItems.length > 1 && AppState.selectedItems[1] != null)
                    request.ReturnID = ((TrainItemModel) AppState.selectedItems[1].getData()).Id;
                request.User_Id = UserSession.userId;
                this.request = new ApiRequest(this, RequestType.ReserveTrain);
                this.request.send(request);
                // Dismissed in the ReserveTrain branch of onResponse.
                progressDialog =  ProgressDialog.show(getContext(), null, getString(R.string.loading));
            }

        }
        else
            super.onClick(view);
    }

    /**
     * Shows the expired-session toast and starts login for a result with code 12, which
     * onActivityResult checks before repeating the click.
     */
    public void redirectToLogin(Context context){
        GeneralPLS.showToast(R.string.expired_session, Toast.LENGTH_LONG);
        Intent intentLogin = new Intent(context, LoginActivity.class);
        startActivityForResult(intentLogin, 12);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.train_detail_fragment_layout, container, false);

        bindViews(view);
        // Bound here so that showTrainItems, called later from onActivityCreated, can fill it.
        trainListLayout = view.findViewById(R.id.layout_train_items);

        return view;
    }

    /**
     * Builds one row per selected item with the same row layout as the booking screen. Any
     * exception is logged and an error toast is shown, and rows already added stay.
     */
    public final void showTrainItems(){
        try{
            trainListLayout.removeAllViews();
            LayoutInflater inflator = LayoutInflater.from(getContext());
            // Row position, used only to choose the depart or return label.
            int i = 0;
            for (ListItem selectedItem : AppState.selectedItems){
                TrainItemModel item = (TrainItemModel) selectedItem.getData();
                View view = inflator.inflate(R.layout.row_selected_train_item, null);
                // Trip mode comes from the parent's searchRequest.
                if(searchRequest.tripMode == TripMode.RoundTrip){
                    if(i > 0)
                        ((MyTextView)view.findViewById(R.id.tv_direction)).setText(R.string.round_trip_return);
                    else
                        ((MyTextView)view.findViewById(R.id.tv_direction)).setText(R.string.round_trip_depart);
                    view.findViewById(R.id.tv_direction).setVisibility(View.VISIBLE);
                }

                ((MyTextView)view.findViewById(R.id.tv_cost)).setText(PriceFormatter.format(item.Cost.intValue() / 10));
                ((MyTextView)view.findViewById(R.id.tv_passengerCount)).setText(getString(R.string.person_count, 1));
                ((MyTextView)view.findViewById(R.id.tv_exitTime)).setText(DateFormatter.formatTime(item.ExitDate));
                ((MyTextView)view.findViewById(R.id.tv_sourceInfo)).setText(item.TCS_Name_Source+ ", " + item.TCS_EName_Source);
                ((MyTextView)view.findViewById(R.id.tv_destinationInfo)).setText(item.TCS_Name_Destination+", " + item.TCS_EName_Destination);
                ((MyTextView)view.findViewById(R.id.tv_trainName)).setText(item.TSP_Name);
                // The train number and wagon are written only when present.
                if(item.TrainNumber != null){
                    ((MyTextView)view.findViewById(R.id.tv_training)).setText(String.valueOf(item.TrainNumber));
                }
                if(item.WagonName != null && !item.WagonName.isEmpty() )
                    ((MyTextView)view.findViewById(R.id.tv_wagon)).setText(item.WagonName);

                ((MyTextView)view.findViewById(R.id.tv_exitTimeShort)).setText(item.ExitTime.substring(0, 5));
                ((MyTextView)view.findViewById(R.id.tv_arrivalTimeShort)).setText(item.TimeOfArrival.substring(0, 5));
                // E.g. exit "23:10:00" and arrival "01:40": the arrival moves to the next day,
                // giving a 2h30m duration.
                Date d1 = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).parse(item.ExitTime);
                Date d2 = new SimpleDateFormat("HH:mm", Locale.ENGLISH).parse(item.TimeOfArrival);
                // an arrival earlier than the departure falls on the next day
                if(d2.before(d1)){
                    Calendar c= Calendar.getInstance();
                    c.setTime(d2);
                    c.add(Calendar.DAY_OF_YEAR, 1);
                    d2 = c.getTime();
                }
                ((MyTextView)view.findViewById(R.id.tv_tripDuration)).setText(DateFormatter.formatDuration(getContext(), d2.getTime() - d1.getTime()));
                // The logo is loaded by LogoFile with disk caching of source data, a fit-center
                // transform and no animation.
                Glide.with(this).load(Uri.parse("https://travel-portal.example/images/Train/" + item.LogoFile))
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.DATA))
                        .apply(RequestOptions.fitCenterTransform())
                        .apply(RequestOptions.noAnimation())
                        .into((ImageView) view.findViewById(R.id.iv_companyLogo));

                trainListLayout.addView(view);
                // Advanced after each row so that only the first row is labelled as the departure.
                i++;
            }

        }catch (Exception e){
            // Unlike the booking screen, a failure here also shows an error toast.
            AppLogger.log("load train details failed", e.getMessage(), LogLevel.Error);
            GeneralPLS.showErrorToast();
        }
    }
}
