/*
 * Fetches the cancellation policy for one room selection from the server and shows it in a dialog.
 * onActivityCreated sends the request built from roomSelect, and onResponse hides the loading view
 * and, on success, reveals the content and fills the hotel norms, the default policy with its
 * deadline, either a table of dated charges or free-text policies, and the supplier policies.
 * Norm, supplier and text entries are rendered as HTML with tappable links by createHtmlTextView.
 * The selected room is the only state carried across recreation, through onSaveInstanceState.
 */
package com.garvevio.app.pl.hotel;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TableLayout;

import com.garvevio.app.bus.types.RequestType;
import com.garvevio.app.bus.types.ResultStatus;
import com.garvevio.app.bus.ApiRequest;
import com.garvevio.app.bus.JsonUtil;
import com.garvevio.app.bus.ResponseListener;
import com.garvevio.app.bus.DateFormatter;

import com.garvevio.app.R;
import com.garvevio.app.pl.MyTextView;
import com.garvevio.app.pl.TrackedFragment;
import com.garvevio.app.pls.GeneralPLS;
import com.garvevio.model.service.GenericResponse;
import com.garvevio.model.service.Hotel.CancelPolicy;
import com.garvevio.model.service.Hotel.CancelPolicyResultModel;
import com.garvevio.model.service.Hotel.HotelRoomSelectModel;
import com.garvevio.model.service.enums.CancellationChargeTypeForHotel;
import com.garvevio.model.service.enums.PolicyFormat;
import com.garvevio.model.service.enums.ResponseStatus;

import java.text.DecimalFormat;

/**
 * Dialog fragment that fetches and shows the cancellation policy for the room in roomSelect.
 * setRoomSelect must be called before the fragment is shown, because the request is sent in
 * onActivityCreated; onSaveInstanceState keeps the room for a recreated dialog.
 */
public class HotelCancelPolicyDialog extends TrackedFragment implements View.OnClickListener, ResponseListener {

    /**
     * Views cached in onCreateView and filled by onResponse and the show methods, so they are null
     * until the view has been created.
     */
    public ViewGroup hotelNormsContainer;
    public MyTextView defaultPolicyView;
    public MyTextView deadlineView;
    public TableLayout cancelPolicyTable;
    /**
     * Created afresh on each onActivityCreated with this dialog as listener, so the reply arrives
     * in onResponse.
     */
    public ApiRequest requestHelper;
    /**
     * Request body for the policy lookup; comes from setRoomSelect on a first show, or from the
     * saved JSON after recreation.
     */
    public HotelRoomSelectModel roomSelect;
    public View loadingView;
    public ViewGroup supplierPolicyContainer;
    public ViewGroup textPolicyContainer;

    /**
     * Sets the window to full screen width with height following the content; the dialog window
     * exists by onStart, and the null guard covers getDialog() returning null.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the layout into the given container, caches every view the response handlers write
     * to and routes the back button to onClick.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.airport_select, container);
        view.findViewById(R.id.btn_back).setOnClickListener(this);
        hotelNormsContainer = (ViewGroup) view.findViewById(R.id.norms_container);
        defaultPolicyView = (MyTextView) view.findViewById(R.id.policy_title);
        deadlineView = (MyTextView) view.findViewById(R.id.deadline_text);
        cancelPolicyTable = (TableLayout) view.findViewById(R.id.table);
        supplierPolicyContainer = (ViewGroup) view.findViewById(R.id.supplier_policy_container);
        textPolicyContainer = (ViewGroup) view.findViewById(R.id.text_policy_container);
        loadingView = view.findViewById(R.id.progressContainer);

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back: {
                dismiss();
                break;
            }
        }
    }

    /**
     * A window feature must be requested before the dialog's content is set, which is why the
     * title is removed right after the dialog is built.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * Saved under "RoomSelect", the key onActivityCreated reads back, so a recreated dialog can
     * repeat the same request.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("RoomSelect", JsonUtil.toJson(roomSelect, HotelRoomSelectModel.class));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // After recreation the saved room replaces the field; on a first show the value set
        // through setRoomSelect is used as is.
        if (savedInstanceState != null)
            setRoomSelect((HotelRoomSelectModel) JsonUtil.fromJson(savedInstanceState.getString("RoomSelect"), HotelRoomSelectModel.class));
        // The request is sent on every onActivityCreated, so a recreated dialog fetches the policy
        // again rather than keeping an old result.
        requestHelper = new ApiRequest(this, RequestType.HotelCancelPolicy);
        requestHelper.send(roomSelect);
    }

    @Override
    public void onResponse(RequestType type, ResultStatus status, Object message) {
        switch (type) {
            case HotelCancelPolicy: {
                // The spinner is hidden for every outcome, failures included.
                loadingView.setVisibility(View.GONE);
                GeneralPLS.handleResponse(status, message, false);
                GenericResponse response = (GenericResponse) message;
                if (status == ResultStatus.Success) {
                    // A transport success whose body status is not Success shows nothing more;
                    // only the loading view has changed.
                    if (response.Status == ResponseStatus.Success) {
                        CancelPolicyResultModel policyResult = (CancelPolicyResultModel) response.Data;
                        // The content container is looked up through the dialog, not the cached
                        // views, and is made visible only on this success path.
                        View fullContainer = getDialog().findViewById(R.id.full_container);
                        fullContainer.setVisibility(View.VISIBLE);
                        // Guarded here because showHotelNorms iterates the array without its own
                        // null check, unlike the supplier and text methods.
                        if (policyResult.HotelNorms != null)
                            showHotelNorms(policyResult);
                        String defaultPolicy = policyResult.CancelPolicies.DefaultPolicy;
                        if (defaultPolicy != null)
                            defaultPolicyView.setText(Html.fromHtml(defaultPolicy));
                        // The deadline line is set on every success, so CancelPolicies must be
                        // non-null in a successful result.
                        deadlineView.setText(getContext().getResources().getString(R.string.label_remain_cancel_time) + " " + DateFormatter.formatDate(policyResult.CancelPolicies.LastCancellationDeadline));
                        // Nodes fills the table of dated charges; any other format, including a
                        // null one, falls back to the text policies.
                        if (policyResult.CancelPolicies.PolicyFormat == PolicyFormat.Nodes)
                            showCancelPolicies(policyResult);
                        else
                            showTextPolicies(policyResult);

                        // Supplier policies are shown whichever policy format was chosen.
                        showSupplierPolicy(policyResult);


                    }
                } else {
                    // On a transport failure the toast is built from the response's own status and
                    // end-user message.
                    GeneralPLS.showStatusToast(response.Status, response.EndUserMessage);
                }
            }
        }
    }

    /**
     * Adds one table row per CancelPolicy entry with room type, dates and charge; the CancelPolicy
     * array must be non-null, and rows are appended without clearing the table first.
     */
    public final void showCancelPolicies(CancelPolicyResultModel policy) {
        cancelPolicyTable.setVisibility(View.VISIBLE);
        CancelPolicy[] policies = policy.CancelPolicies.CancelPolicy;
        for (CancelPolicy p : policies) {
            // Inflated without a parent, so the row's root layout attributes from XML are not
            // applied.
            View rowView = getLayoutInflater().inflate(R.layout.table_row_hotel_cancel_policy, null);
            MyTextView titleView = (MyTextView) rowView.findViewById(R.id.policy_room_name);
            titleView.setText(p.RoomTypeName);
            MyTextView fromDate = (MyTextView) rowView.findViewById(R.id.from);
            fromDate.setText(p.FromDate);
            MyTextView toDate = (MyTextView) rowView.findViewById(R.id.to);
            toDate.setText(p.ToDate);
            MyTextView _amount = (MyTextView) rowView.findViewById(R.id.amount);
            // Fixed charges divide CancellationChargeIRR by 10.0 before formatCurrency, so
            // 2,500,000 becomes 250,000; other types show CancellationCharge as a percent with at
            // most two decimals, for example 12.5 as "12.5%" and 33.333 as "33.33%".
            if (p.ChargeType == CancellationChargeTypeForHotel.Fixed)
                _amount.setText(GeneralPLS.formatCurrency(p.CancellationChargeIRR / 10.0));
            else
                _amount.setText(new DecimalFormat("#.##").format(p.CancellationCharge) + "%");
            cancelPolicyTable.addView(rowView);
        }
    }

    public void setRoomSelect(HotelRoomSelectModel roomSelect) {
        this.roomSelect = roomSelect;
    }

    /**
     * Clears earlier norms and adds one centered HTML view per entry; the array must be non-null,
     * which onResponse checks.
     */
    public final void showHotelNorms(CancelPolicyResultModel policy) {
        hotelNormsContainer.removeAllViews();
        String[] hotelNorms = policy.HotelNorms;
        for (String norm : hotelNorms) {
            MyTextView htmlTextView = createHtmlTextView(norm);
            hotelNormsContainer.addView(htmlTextView);
        }
    }

    public final MyTextView createHtmlTextView(String textStr) {
        MyTextView htmlTextView = new MyTextView(getContext());
        Spanned norm = Html.fromHtml(textStr);
        // The first pass turns entity-escaped markup into plain text, and the second renders it.
        // For example, "&lt;b&gt;x&lt;/b&gt;" becomes "<b>x</b>" as text, then bold "x".
        // toString() drops any styling from the first pass.
        norm = Html.fromHtml(norm.toString());
        htmlTextView.setText(norm);
        // LinkMovementMethod makes link spans respond to taps, and the Linkify.ALL mask covers
        // web, email, phone and map addresses.
        htmlTextView.setMovementMethod(LinkMovementMethod.getInstance());
        htmlTextView.setAutoLinkMask(Linkify.ALL);
        // Full width with wrapped height, so each entry stacks as its own block in the parent
        // container.
        htmlTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        htmlTextView.setGravity(Gravity.CENTER);
        return htmlTextView;
    }

    /**
     * Same as showHotelNorms, except a null SupplierPolicy array leaves the container empty
     * instead of failing.
     */
    public final void showSupplierPolicy(CancelPolicyResultModel policy) {
        supplierPolicyContainer.removeAllViews();
        String[] supplierPolicies = policy.SupplierPolicy;
        if (supplierPolicies != null)
            for (String teb : supplierPolicies) {
                MyTextView textView = createHtmlTextView(teb);
                supplierPolicyContainer.addView(textView);
            }
    }

    /**
     * Each entry gets four HTML passes, two here and two in createHtmlTextView, and every
     * toString() keeps only the text, so plain "<b>x</b>" ends up as unstyled "x"; only markup
     * escaped three times in the source keeps its styling.
     */
    public final void showTextPolicies(CancelPolicyResultModel policy) {
        textPolicyContainer.removeAllViews();
        String[] textPolicies = policy.CancelPolicies.TextPolicy;
        if (textPolicies != null)
            for (String txt : textPolicies) {
                Spanned teb = Html.fromHtml(txt);
                teb = Html.fromHtml(teb.toString());
                MyTextView textView = createHtmlTextView(teb.toString());
                textPolicyContainer.addView(textView);
            }
    }
}
