/*
 * Shows the refund details of one train booking. onCreate reads the booking id, and onCreateView
 * binds the views and then starts the request. onResponse dismisses the progress dialog and, on
 * success, fills the summary fields and adds one row per passenger. The summary card and each
 * passenger row toggle their own ExpandableLayout and rotate an arrow to match. Every amount is
 * divided by 10 before currency formatting.
 */
package com.garvevio.app.pl.train;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvevio.app.bus.types.ResultStatus;
import com.garvevio.app.bus.types.RequestType;
import com.garvevio.app.bus.ListItem;
import com.garvevio.app.bus.ItemActionListener;
import com.garvevio.app.bus.types.ExtraKey;
import com.garvevio.app.bus.DateFormatter;
import com.garvevio.app.bus.ResponseListener;
import com.garvevio.app.bus.ApiRequest;

import com.garvevio.app.R;
import com.garvevio.app.pl.MyTextView;
import com.garvevio.app.pl.TrackedFragment;
import com.garvevio.app.pls.GeneralPLS;
import com.garvevio.model.service.Account.TrainRefundDetailsResponseModel;
import com.garvevio.model.service.TrainPassenger.TrainPassengerModel;
import com.garvevio.model.service.enums.ResponseStatus;
import com.garvevio.model.service.enums.TicketType;

import java.util.ArrayList;
import java.util.List;

import net.cachapa.expandablelayout.ExpandableLayout;

public class TrainRefundsDetailsFragment extends TrackedFragment implements ResponseListener, ItemActionListener {

  /**
   * Read from the "BookId" argument and sent as the request body.
   */
  public String bookId;
  /**
   * Holds the last answer that came back successfully from the transport.
   */
  public TrainRefundDetailsResponseModel refundDetails;
  /**
   * Created in loadRefundDetails, and dismissed in onResponse when the answer arrives.
   */
  public ProgressDialog progressDialog;

  public MyTextView txtRefundDesc;
  public MyTextView txtRequestDate;
  public MyTextView txtRefundedAmount;
  public MyTextView txtTicketNumber;
  public MyTextView txtRefundableAmount;
  public MyTextView txtRefundCrnc;
  public MyTextView txtAccountBalance;
  public MyTextView txtCreditorAmount;
  public ImageView imgExpand;
  public ExpandableLayout expandableLayout;
  public CardView cardExpand;
  public LinearLayout lytPassengers;//passengers info

  @Override
  public void onResponse(RequestType callType, ResultStatus result, Object data) {

    // Dismissed before the switch, so any answer closes the dialog, whether it failed or not.
    progressDialog.dismiss();
    switch (callType) {
      case GetUserTrainRefundDetails:
        if (result == ResultStatus.Success) {
          refundDetails = (TrainRefundDetailsResponseModel) data;
          if (refundDetails.Status == ResponseStatus.Success) {
            showRefundDetails(refundDetails);
          }
        }
        break;
      default:
        break;
    }
  }

  /**
   * Inflates one row without attaching it, so that showPassengers can add it at a chosen position.
   */
  public final View createPassengerView(TrainPassengerModel currentPassenger, int index, ViewGroup container) {
    View refund_flight_each_passenger_info_view_report = LayoutInflater.from(getContext()).inflate(R.layout.frm_refund_train_each_passenger_info_view_report, container, false);
    MyTextView mytext_notvisible_data = (MyTextView) refund_flight_each_passenger_info_view_report.findViewById(R.id.mtv_frm_refund_train_each_passenger_info_view_report_txt2);
    TextView fullName = (MyTextView) refund_flight_each_passenger_info_view_report.findViewById(R.id.mtv_frm_refund_train_each_passenger_info_view_report_lblFullName);
    TextView nationalCodeOrPassNumText = (MyTextView) refund_flight_each_passenger_info_view_report.findViewById(R.id.mtv_frm_refund_train_each_passenger_info_view_report_lblPersonalInfo);
    TextView birthDate = (MyTextView) refund_flight_each_passenger_info_view_report.findViewById(R.id.mtv_frm_refund_train_each_passenger_info_view_report_birthdate);
    TextView penaltyTxt = (MyTextView) refund_flight_each_passenger_info_view_report.findViewById(R.id.mtv_frm_refund_train_each_passenger_info_view_report_penalty);
    TextView refundDate = (MyTextView) refund_flight_each_passenger_info_view_report.findViewById(R.id.mtv_frm_refund_train_each_passenger_info_view_report_refundDate);
    TextView refundTypeTxt = (MyTextView) refund_flight_each_passenger_info_view_report.findViewById(R.id.mtv_frm_refund_train_each_passenger_info_view_report_refundType);
    ExpandableLayout expandableLayout = (ExpandableLayout) refund_flight_each_passenger_info_view_report.findViewById(R.id.elt_parallax_refund_flight_each_passenger_extended_page_report);
    RelativeLayout secondaryRL = (RelativeLayout) refund_flight_each_passenger_info_view_report.findViewById(R.id.rl_parallax_refund_flight_each_passenger_secondary_page_report);
    ImageView openlayoutimg = (ImageView) refund_flight_each_passenger_info_view_report.findViewById(R.id.imv_frm_refund_train_each_passenger_info_view_report);

    // Each row toggles only its own section. The arrow ends at 180 after expand() and at 0 after collapse().
    secondaryRL.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        float toAngle = 0f;
        if (expandableLayout.isExpanded()) {
          expandableLayout.collapse();
          toAngle = 0f;
        } else {
          expandableLayout.expand();
          toAngle = 180f;
        }

        openlayoutimg.setRotation(toAngle);
      }
    });

    // Builds the title's enum name, a space, the given name, the str_space resource and the
    // surname, with null names shown as empty text.
    fullName.setText(currentPassenger.TPsg_Title.name() + " " + (currentPassenger.TPsg_GivenName != null ? currentPassenger.TPsg_GivenName : "") + getResources().getString(R.string.str_space) + (currentPassenger.TPsg_SurName != null ? currentPassenger.TPsg_SurName : ""));

    // The national code wins when present. Otherwise the str_space resource is followed by the
    // passport number, or by nothing.
    String nationalCodeOrPassNumValue = currentPassenger.TPsg_NationalCode != null ? currentPassenger.TPsg_NationalCode : (getResources().getString(R.string.str_space) + (currentPassenger.PassportNumber != null ? currentPassenger.PassportNumber : ""));
    nationalCodeOrPassNumText.setText(nationalCodeOrPassNumValue);
    birthDate.setText(DateFormatter.formatDate(currentPassenger.TPsg_BirthDate));

    mytext_notvisible_data.setText(currentPassenger.TPsg_SerialNumber);

    // The penalty is divided by 10 before formatting, so a RefundPenalty of 125000 is formatted as
    // 12500.
    String refundPanaltyValue = GeneralPLS.formatCurrency(currentPassenger.RefundPenalty.doubleValue() / 10d);
    penaltyTxt.setText(refundPanaltyValue);

    String refundDateValue = DateFormatter.formatDate(currentPassenger.RefundDate);
    refundDate.setText(refundDateValue);

    // A true RefundType shows str_cancle, and false shows str_refund.
    String refundTypeValue = currentPassenger.RefundType ? getResources().getString(R.string.str_cancle) : getResources().getString(R.string.str_refund);
    refundTypeTxt.setText(refundTypeValue);

    return refund_flight_each_passenger_info_view_report;
  }

  /**
   * Hides the creditor amount, then fills the summary and after that the passenger rows.
   */
  public void showRefundDetails(TrainRefundDetailsResponseModel dataModel) {

    txtCreditorAmount.setVisibility(View.GONE);
    showRefundInfo(dataModel);
    showPassengers(dataModel);

  }

  public void loadRefundDetails(String test) {

    // A modal dialog that onResponse dismisses when the answer arrives.
    progressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.str_loading));
    // The answer is routed back to onResponse under GetUserTrainRefundDetails.
    ApiRequest connectionManager = new ApiRequest(this, RequestType.GetUserTrainRefundDetails);

    // Sends the bookId field that onCreate read.
    connectionManager.send(bookId);
  }

  /**
   * Earlier rows are removed first, so a second answer replaces the rows instead of adding more.
   */
  public void showPassengers(TrainRefundDetailsResponseModel model) {

    List<View> passengers = new ArrayList<>();
    lytPassengers.removeAllViews();
    // Each row is inserted at index i, which keeps the server's passenger order.
    for (int i = 0; i < model.PassengerInfo.size(); i++) {
      View passenger = createPassengerView(model.PassengerInfo.get(i), i, lytPassengers);
      passengers.add(passenger);
      lytPassengers.addView(passenger, i, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
  }

  public void showRefundInfo(TrainRefundDetailsResponseModel model) {
    // A null amount throws inside the try, so the fields after it keep their old text and the
    // exception is logged.
    try {
      // Falls back to str_empty when the description is null or empty.
      txtRefundDesc.setText(model.RefundDesc != null && model.RefundDesc.length() >= 0 && !model.RefundDesc.equals("") ? model.RefundDesc : getResources().getString(R.string.str_empty));

      txtRequestDate.setText(DateFormatter.formatDate(model.RefundDate));
      // Each amount is divided by 10 before formatting, the same as the passenger penalty.
      txtRefundedAmount.setText(GeneralPLS.formatCurrency(model.RefundAmount.doubleValue() / 10d));
      txtTicketNumber.setText(String.valueOf(model.TicketNumber));
      txtRefundableAmount.setText(GeneralPLS.formatCurrency(model.TotalChargeable.doubleValue() / 10d));
      txtRefundCrnc.setText(GeneralPLS.formatCurrency(model.RefundCRNC.doubleValue() / 10d));
      txtAccountBalance.setText(GeneralPLS.formatCurrency(model.AccountBalance.doubleValue() / 10d));
    } catch (Exception e) {
      Log.d("Refund Info", e.toString());
    }
  }

  @Override
  public void onItemAction(int id, ListItem menuItem, int isLongClick) {
  }


  @Override
  public void onActivityCreated(Bundle bundle) {
    super.onActivityCreated(bundle);
  }

  /**
   * The summary card toggles its section and rotates imgExpand to 180 when expanded and to 0 when
   * collapsed.
   */
  @Override
  public void onClick(View view) {
    super.onClick(view);
    switch (view.getId()) {
      case R.id.crd_frm_refund_train_view_report: {

        float toAngel = 0f;
        if (expandableLayout.isExpanded()) {
          expandableLayout.collapse();
          toAngel = 0f;
        } else {
          expandableLayout.expand();
          toAngel = 180f;
        }

        imgExpand.setRotation(toAngel);
      }
      break;


      default:
        break;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle bundle = getArguments();

    if (bundle != null) {
      // Read only when arguments exist, so without them bookId stays null and is still sent.
      bookId = getArguments().getString("BookId");
      TicketType.fromValue(getArguments().getInt(ExtraKey.PostTicketType.name()));
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.frm_refund_train, container, false);

    MyTextView shMark = (MyTextView) view.findViewById(R.id.mtv_frm_refund_train_view_report_pnr);
    txtRefundDesc = (MyTextView) view.findViewById(R.id.mtv_frm_refund_train_view_report_refundDesc);
    LinearLayout lt1 = (LinearLayout) view.findViewById(R.id.lyt_frm_refund_train_view_report_lt1);
    lytPassengers = (LinearLayout) view.findViewById(R.id.lyt_frm_refund_train_view_report_passengers_info);
    MyTextView lblReqDate = (MyTextView) view.findViewById(R.id.mtv_frm_refund_train_view_report_lblReqDate);
    txtRequestDate = (MyTextView) view.findViewById(R.id.mtv_frm_refund_train_view_report_reqDate);
    txtRefundedAmount = (MyTextView) view.findViewById(R.id.mtv_frm_refund_train_view_report_refoundedAmount);
    txtTicketNumber = (MyTextView) view.findViewById(R.id.mtv_frm_refund_train_view_report_ticketNumber);
    txtRefundableAmount = (MyTextView) view.findViewById(R.id.mtv_frm_refund_train_view_report_refundableAmount);
    MyTextView lblbankBranch = (MyTextView) view.findViewById(R.id.mtv_frm_refund_train_view_report_lblbankBranch);
    MyTextView lblAccountNumber = (MyTextView) view.findViewById(R.id.mtv_frm_refund_train_view_report_lblAccountNumber);
    txtRefundCrnc = (MyTextView) view.findViewById(R.id.mtv_frm_refund_train_view_report_bankBranch);
    txtAccountBalance = (MyTextView) view.findViewById(R.id.mtv_frm_refund_train_view_report_accountNumber);
    txtCreditorAmount = (MyTextView) view.findViewById(R.id.mtv_frm_refund_train_view_report_creditterAmount);
    imgExpand = (ImageView) view.findViewById(R.id.imv_frm_refund_train_view_report);
    // Looked up before any passenger row is added, so it resolves inside the summary layout even
    // though each row uses the same id.
    expandableLayout = (ExpandableLayout) view.findViewById(R.id.elt_parallax_refund_flight_each_passenger_extended_page_report);

    cardExpand = (CardView) view.findViewById(R.id.crd_frm_refund_train_view_report);
    cardExpand.setOnClickListener(this);

    // Started only after every view is bound, because onResponse writes into these fields.
    loadRefundDetails(bookId);

    return view;
  }
}
