/*
 * Shows a flight's refund rules in a full-screen dialog with no title bar. setFlightParams stores
 * the search id and flight item. onActivityCreated restores them from saved state when there is
 * any, then sends a GetFlightRules request with this object as listener. onResponse hides the
 * loading view and draws the returned rule items, either as table rows or as one centred
 * right-to-left HTML text block. The close button dismisses the dialog.
 */
package com.garvevio.app.pl.flight;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TableLayout;

import com.garvevio.app.bus.types.RequestType;
import com.garvevio.app.bus.types.ResultStatus;
import com.garvevio.app.bus.ApiRequest;
import com.garvevio.app.bus.JsonUtil;
import com.garvevio.app.bus.ResponseListener;

import com.garvevio.app.R;
import com.garvevio.app.pl.MyTextView;
import com.garvevio.app.pl.TrackedFragment;
import com.garvevio.app.pls.GeneralPLS;
import com.garvevio.model.service.BookFlight.SelectedFlightRequestModel;
import com.garvevio.model.service.GenericResponse;
import com.garvevio.model.service.SearchFlight.FlightItemModel;
import com.garvevio.model.service.SearchFlight.RefundPolicyRuleItemModel;
import com.garvevio.model.service.enums.FlightRefundPolicyDataType;
import com.garvevio.model.service.enums.ResponseStatus;

import java.util.List;

public class FlightRulesDialog extends TrackedFragment implements View.OnClickListener, ResponseListener {
    /**
     * Stays visible until a GetFlightRules response arrives, whatever its status.
     */
    public View loadingView;
    public TableLayout rulesTable;

    public MyTextView rulesText;
    public String fslId;
    public FlightItemModel flightItem;
    /**
     * Holds the rules request sent from onActivityCreated; its reply comes back through
     * onResponse.
     */
    public ApiRequest rulesRequest;

    @Override
    public void onResponse(RequestType requestType, ResultStatus status, Object data) {
        // Only GetFlightRules is handled, so replies to any other request type are ignored.
        switch (requestType) {
            case GetFlightRules:
                // Hidden before the status is checked, so a failed request also removes the
                // spinner.
                loadingView.setVisibility(View.GONE);
                GeneralPLS.handleResponse(status, data, false);

                if (status == ResultStatus.Success) {
                    // Data is cast without a check; it must be a List of
                    // RefundPolicyRuleItemModel, or the casts below throw.
                    GenericResponse response = (GenericResponse) data;
                    if (response.Status == ResponseStatus.Success) {
                        rulesTable.setVisibility(View.VISIBLE);

                        // The first item's Type picks the layout for every item, so a mixed list
                        // is drawn in that one style. An empty list draws the empty text block.
                        if (!((List<RefundPolicyRuleItemModel>) response.Data).isEmpty() && ((List<RefundPolicyRuleItemModel>) response.Data).get(0).Type.getValue() == FlightRefundPolicyDataType.RuleList.getValue()) {
                            LayoutInflater inflater = LayoutInflater.from(getContext());
                            for (RefundPolicyRuleItemModel rim : (List<RefundPolicyRuleItemModel>) response.Data) {
                                // Each row is inflated without a parent and then appended, so rows
                                // show in list order.
                                View ruleRow = inflater.inflate(R.layout.merged_flight_item_rule_table_row, null, false);
                                MyTextView descText = (MyTextView) ruleRow.findViewById(R.id.description);
                                MyTextView amountText = (MyTextView) ruleRow.findViewById(R.id.amount);
                                descText.setText(rim.RefundDescription);
                                amountText.setText(rim.PenaltyAmount);
                                rulesTable.addView(ruleRow);
                            }
                        } else {
                            // For example, items "A" and "B" plus one with a null description give
                            // a div holding two bold paragraphs; null descriptions are skipped.
                            String html = "<div style=\"text-align:center; direction: rtl; width:100%;\">";
                            for (RefundPolicyRuleItemModel rim : (List<RefundPolicyRuleItemModel>) response.Data) {
                                if (rim.RefundDescription != null) {
                                    html += "<p><strong>" + rim.RefundDescription + "</strong>";
                                }
                            }
                            html += "</div>";
                            // Html.fromHtml turns the built markup into styled text for the text
                            // view.
                            rulesText.setText(Html.fromHtml(html));
                        }
                    }
                }
                break;
        }
    }

    /**
     * Must be called before onActivityCreated, which dereferences flightItem. onSaveInstanceState
     * keeps both for a recreated dialog.
     */
    public void setFlightParams(String fslId, FlightItemModel flightItem) {
        this.fslId = fslId;
        this.flightItem = flightItem;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("FslId", fslId);
        outState.putString("FlightItem", JsonUtil.toJson(flightItem, FlightItemModel.class));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On recreation the bundle values replace whatever setFlightParams set; the flight item
        // comes back from its JSON form.
        if (savedInstanceState != null)
            setFlightParams(savedInstanceState.getString("FslId"), (FlightItemModel) JsonUtil.fromJson(savedInstanceState.getString("FlightItem"), FlightItemModel.class));

        // The rules request needs the combination and recommendation ids from the flight item plus
        // the search id.
        SelectedFlightRequestModel sfrm = new SelectedFlightRequestModel();
        sfrm.CombinationId = flightItem.CombinationID;
        sfrm.RecommendationId = flightItem.RecommendationID;
        sfrm.FSL_Id = fslId;
        rulesRequest = new ApiRequest(this, RequestType.GetFlightRules);
        rulesRequest.send(sfrm);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_dialog_button:
                FlightRulesDialog.this.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature has to run before the dialog gets its content view, which is why it is
        // called here and not in onCreateView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views looked up here are the ones onResponse fills; the close button routes to
        // onClick.
        View view = inflater.inflate(R.layout.merged_flight_item_rule, container);
        view.findViewById(R.id.close_dialog_button).setOnClickListener(this);
        rulesText = (MyTextView) view.findViewById(R.id.rules_text);
        loadingView = view.findViewById(R.id.loading);
        rulesTable = (TableLayout) view.findViewById(R.id.table);
        return view;
    }
}
