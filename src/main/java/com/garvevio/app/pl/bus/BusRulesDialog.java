/*
 * Shows a full-screen dialog that requests refund rules and service details for one bus service,
 * then draws them when the response arrives. setBusItem must be called before onActivityCreated,
 * because that is where bslId and serviceId go into the GetBusRules request. The reply comes back
 * through onResponse. It hides the loading overlay, adds one table row per refund rule, and passes
 * the service detail to showServiceDetail, which draws a seat map into the detail container. Every
 * view used by onResponse is bound in onCreateView, which the fragment lifecycle runs before
 * onActivityCreated.
 */
package com.garvevio.app.pl.bus;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.garvevio.app.bus.UserSession;
import com.garvevio.app.bus.types.RequestType;
import com.garvevio.app.bus.types.ResultStatus;
import com.garvevio.app.bus.ApiRequest;
import com.garvevio.app.bus.ResponseListener;
import com.garvevio.app.bus.SeatMapUtils;

import com.garvevio.app.R;
import com.garvevio.app.pl.MyTextView;
import com.garvevio.app.pl.TrackedFragment;
import com.garvevio.app.pls.GeneralPLS;
import com.garvevio.model.service.Bus.BusItemModel;
import com.garvevio.model.service.Bus.BusRefaundRuleModel;
import com.garvevio.model.service.Bus.BusRulesResponseModel;
import com.garvevio.model.service.Bus.BusSeatOnSelected;
import com.garvevio.model.service.Bus.BusServiceDetail;
import com.garvevio.model.service.Bus.SelectedBusRequestModel;
import com.garvevio.model.service.enums.ResponseStatus;

public class BusRulesDialog extends TrackedFragment implements View.OnClickListener, ResponseListener, BusSeatOnSelected {

    public ApiRequest request;
    public TableLayout refundTable;
    public RelativeLayout detailLayout;
    public View loadingView, bottomView;
    public String serviceId;
    public String bslId;
    public ViewGroup detailContainer;

    public LinearLayout footerLayout;
    public MyTextView seatsText, refundLabel;

    /**
     * Only the model's iD is kept, as serviceId. If this is not called before the fragment reaches
     * onActivityCreated, the request goes out with null ids.
     */
    public void setBusItem(String bslId, BusItemModel model) {
        this.bslId = bslId;
        this.serviceId = model.iD;
    }

    public BusRulesDialog() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        SelectedBusRequestModel requestModel = new SelectedBusRequestModel();

        requestModel.BSL_ID = bslId;
        requestModel.ServiceID = serviceId;
        // Anonymous users send no user ids, so UserId and CreatorUserId keep whatever defaults
        // SelectedBusRequestModel gives them.
        if (UserSession.isLoggedIn()) {
            requestModel.UserId = UserSession.userId;
            requestModel.CreatorUserId = UserSession.userId;
        }
        // This class receives the result in onResponse, which uses views bound in
        // onCreateView.
        request = new ApiRequest(this, RequestType.GetBusRules);
        request.send(requestModel);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backImageView:
                dismiss();
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // requestFeature has to run before the window gets its content, which is why the title bar
        // is removed here and not in onCreateView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.bus_rules, container);


        rootView.findViewById(R.id.backImageView).setOnClickListener(this);
        MyTextView titleText = (MyTextView) rootView.findViewById(R.id.titleText);
        loadingView = rootView.findViewById(R.id.progressOverlayView);
        refundTable = (TableLayout) rootView.findViewById(R.id.rulesTable);

        detailLayout = (RelativeLayout) rootView.findViewById(R.id.detailLayout);
        bottomView = rootView.findViewById(R.id.bottomView);
        footerLayout = (LinearLayout) rootView.findViewById(R.id.seatLayout);

        refundLabel = (MyTextView) rootView.findViewById(R.id.label5);

        return rootView;
    }

    @Override
    public void onResponse(RequestType t, ResultStatus status, Object response) {
        switch (t) {

            case GetBusRules:

                // The overlay is hidden before any status check, so it also goes away when the
                // request fails.
                loadingView.setVisibility(View.GONE);

                GeneralPLS.handleResponse(status, response, false);

                // There are two separate checks: the transport-level ResultStatus and then the
                // Status inside the response body. Rows and details appear only when both report
                // success.
                if (status == ResultStatus.Success) {
                    BusRulesResponseModel responseModel = (BusRulesResponseModel) response;
                    if (responseModel.Status == ResponseStatus.Success) {
                        refundTable.setVisibility(View.VISIBLE);
                        refundLabel.setVisibility(View.VISIBLE);
                        // Each refund rule becomes one inflated row. Rows are appended to whatever
                        // the table already holds; nothing clears it first.
                        for (BusRefaundRuleModel p : responseModel.data.refundPolicy.refundRules) {

                            View singleRow = LayoutInflater.from(getContext()).inflate(R.layout.refund_rule_row, null, false);
                            TextView cond = (MyTextView) singleRow.findViewById(R.id.conditionText);
                            TextView penalty = (MyTextView) singleRow.findViewById(R.id.rateText);
                            // The condition cell is the time_div string, a space, and then the
                            // rule's condition text.
                            cond.setText(getResources().getString(R.string.time_div) + " " + p.condition);
                            penalty.setText(p.penalty);

                            refundTable.addView(singleRow);
                        }

                        showServiceDetail(responseModel.data.busServiceDetail);
                    }
                }
                break;

        }
    }

    /**
     * Reveals the detail, bottom and footer areas, then looks up busDetailLayout through getView()
     * at call time, so it needs the fragment's view to exist already. The seat map is drawn into
     * that container by SeatMapUtils.drawSeatMap.
     */
    public void showServiceDetail(BusServiceDetail busServiceDetail) {

        detailLayout.setVisibility(View.VISIBLE);
        bottomView.setVisibility(View.VISIBLE);
        footerLayout.setVisibility(View.VISIBLE);

        detailContainer = (ViewGroup) getView().findViewById(R.id.busDetailLayout);

        SeatMapUtils.drawSeatMap(getContext(), busServiceDetail, detailContainer, false, null);

    }

    @Override
    public void onSeatSelected(int count) {

        seatsText.setText("Book " + count + " seats");

    }
}
