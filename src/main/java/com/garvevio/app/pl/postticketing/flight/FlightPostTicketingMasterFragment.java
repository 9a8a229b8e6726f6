/*
 * Base fragment for the flight refund flow. Subclasses build a PostTicketingPostModel and call
 * processStep or postStep. That shows a progress dialog, turns the model into a TicketRefund
 * request with step-specific JSON action data, and sends it through ApiRequest with this fragment
 * as listener. onResponse dismisses the dialog and passes the outcome to
 * GeneralPLS.handleResponse; on success it pushes a FlightPostTicketingProcessFragment onto the
 * hosting PostTicketingActivity. restartProcess follows the same dialog, request and response path
 * for the restart call, and both paths read the shared static book id.
 */
package com.garvevio.app.pl.postticketing.flight;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.garvevio.app.bus.UserSession;
import com.garvevio.app.bus.types.RequestType;
import com.garvevio.app.bus.types.ResultStatus;
import com.garvevio.app.bus.ApiRequest;
import com.garvevio.app.bus.JsonUtil;
import com.garvevio.app.bus.ResponseListener;
import com.garvevio.app.bus.types.ExtraKey;

import com.garvevio.app.R;
import com.garvevio.app.activities.PostTicketingActivity;
import com.garvevio.app.pl.TrackedFragment;
import com.garvevio.app.pls.GeneralPLS;
import com.garvevio.model.service.PostTicketing.flight.PostTicketingPostModel;
import com.garvevio.model.service.PostTicketing.flight.PostTicketingPostRequestModel;
import com.garvevio.model.service.PostTicketing.flight.PostTicketingPostResponseModel;
import com.garvevio.model.service.PostTicketing.flight.PostTicketingRestartProcessPostRequestModel;
import com.garvevio.model.service.PostTicketing.flight.PostTicketing_InfoActionData_Model;
import com.garvevio.model.service.PostTicketing.flight.PostTicketing_PaymentMethodActionData_Model;
import com.garvevio.model.service.PostTicketing.flight.PostTicketing_UserConfirmActionData_Model;
import com.garvevio.model.service.enums.PostTicketingProcessType;
import com.garvevio.model.service.enums.ResponseStatus;
import com.garvevio.model.service.enums.TicketType;
import com.garvevio.model.service.enums.TicketingRefrenceType;

import java.util.ArrayList;
import java.util.Date;

public class FlightPostTicketingMasterFragment extends TrackedFragment implements ResponseListener {

    /**
     * Holds the dialog from the latest postStep or restartProcess call; onResponse dismisses it
     * whenever any reply arrives.
     */
    public ProgressDialog progressDialog;
    /**
     * Static, so one value is shared by every instance of this class and its subclasses. onCreate
     * overwrites it whenever arguments are present, and restartProcess and onResponse read it.
     */
    public static String bookId;
    /**
     * Decoded in onCreate from the PostTicketType argument. It is used by the UserConfirm and
     * PaymentMethod requests, by restart requests and by the bundle passed to the process screen.
     */
    public TicketType ticketType;


    /**
     * Delegates directly to postStep with no extra work.
     */
    public void processStep(PostTicketingPostModel postModel) {

        postStep(postModel);
    }

    /**
     * True when expiredDate is at or before now. For example, a date 1 ms in the past gives
     * diffInMs -1 and true, and a date exactly now gives 0 and also true. A null date throws
     * NullPointerException.
     */
    public boolean isExpired(Date expiredDate) {
        long diffInMs = expiredDate.getTime() - System.currentTimeMillis();

        if (diffInMs <= 0)
            return true;

        return false;

    }

    /**
     * The dialog is shown before the request is built, and the casts require the fragment to be
     * attached to a PostTicketingActivity. Every branch sets ProcessType to TicketRefund and takes
     * UserId from UserSession.
     */
    public void postStep(PostTicketingPostModel postModel) {
        progressDialog = ProgressDialog.show(
                (PostTicketingActivity) getActivity(),
                null,
                ((PostTicketingActivity) getActivity()).getString(R.string.waiting_please));
        switch (postModel.stepType) {
            case Info:
                PostTicketingPostRequestModel info_requestModel = new PostTicketingPostRequestModel();

                info_requestModel.BookId = postModel.bookId;
                // Unlike the other two steps, the Info step takes the ticket type from the model
                // rather than from this fragment's field.
                info_requestModel.TicketType = postModel.ticketType;
                info_requestModel.TicketId = postModel.ticketId;

                info_requestModel.ProcessType = PostTicketingProcessType.TicketRefund;

                info_requestModel.UserId = UserSession.userId;

                PostTicketing_InfoActionData_Model infoActionData = new PostTicketing_InfoActionData_Model();
                // One Psg_Id is added per passenger, in list order; an empty passenger list gives
                // an empty id list.
                infoActionData.PassengerIdsToRefund = new ArrayList<>();
                for (int i = 0; i < postModel.passengersForPost.size(); i++) {
                    infoActionData.PassengerIdsToRefund.add(postModel.passengersForPost.get(i).Psg_Id);
                }

                // ActionData travels as a JSON string inside the request, so each step serialises
                // its own action-data type here.
                info_requestModel.ActionData = JsonUtil.toJson(infoActionData, PostTicketing_InfoActionData_Model.class);

                new ApiRequest(this, RequestType.PostTicketingPost).send(info_requestModel);
                break;

            case UserConfirm:
                PostTicketingPostRequestModel confirm_requestModel = new PostTicketingPostRequestModel();

                confirm_requestModel.BookId = postModel.bookId;
                confirm_requestModel.TicketType = this.ticketType;
                confirm_requestModel.TicketId = postModel.ticketId;

                confirm_requestModel.ProcessType = PostTicketingProcessType.TicketRefund;

                confirm_requestModel.UserId = UserSession.userId;

                confirm_requestModel.TicketDetailId = postModel.ticketDetailId;


                PostTicketing_UserConfirmActionData_Model userConfirmActionData = new PostTicketing_UserConfirmActionData_Model();
                // Asks the server to recalculate the penalty when no refund figures were received
                // or the quote has expired. For example, an ExpireDate one minute ago makes
                // ReCalculatePenalty true even if RefundFinancial is set. The null check runs
                // first, so isExpired is skipped when RefundFinancial is null.
                if (postModel.userConfirmStepDataModel.RefundFinancial == null || isExpired(postModel.userConfirmStepDataModel.ExpireDate))
                    userConfirmActionData.ReCalculatePenalty = true;
                else {
                    userConfirmActionData.ReCalculatePenalty = false;
                }

                confirm_requestModel.ActionData = JsonUtil.toJson(userConfirmActionData, PostTicketing_UserConfirmActionData_Model.class);


                new ApiRequest(this, RequestType.PostTicketingPost).send(confirm_requestModel);
                break;

            case PaymentMethod:
                PostTicketingPostRequestModel payment_requestModel = new PostTicketingPostRequestModel();

                payment_requestModel.BookId = postModel.bookId;
                payment_requestModel.TicketType = this.ticketType;
                payment_requestModel.TicketId = postModel.ticketId;

                payment_requestModel.ProcessType = PostTicketingProcessType.TicketRefund;

                payment_requestModel.UserId = UserSession.userId;

                payment_requestModel.TicketDetailId = postModel.ticketDetailId;


                PostTicketing_PaymentMethodActionData_Model paymentMethodActionData = new PostTicketing_PaymentMethodActionData_Model();
                // Both values come from the payment screen: the selected method and the state of
                // its terms check box.
                paymentMethodActionData.PaymentMethod = postModel.paymentMethod;
                paymentMethodActionData.IsConfirmed = postModel.isConfirmed;

                payment_requestModel.ActionData = JsonUtil.toJson(paymentMethodActionData, PostTicketing_PaymentMethodActionData_Model.class);


                new ApiRequest(this, RequestType.PostTicketingPost).send(payment_requestModel);
                break;

            default:
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, bookId keeps whatever value another instance last stored and
        // ticketType stays null.
        if (getArguments() != null) {

            FlightPostTicketingMasterFragment.bookId = getArguments().getString("BookId");
            // The default of 0 means a missing key is mapped through TicketType.fromValue(0).
            this.ticketType = TicketType.fromValue(getArguments().getInt(ExtraKey.PostTicketType.name(), 0));
        }
    }

    /**
     * Sends a restart request for the given ticket using the static bookId and this fragment's
     * ticketType, with no UserId set. The reply comes back in onResponse under
     * PostTicketingRestartProcess.
     */
    public void restartProcess(int ticketId) {
        progressDialog = ProgressDialog.show(
                (PostTicketingActivity) getActivity(),
                null,
                ((PostTicketingActivity) getActivity()).getString(R.string.waiting_please));
        PostTicketingRestartProcessPostRequestModel requestModel = new PostTicketingRestartProcessPostRequestModel();
        requestModel.BookId = bookId;
        requestModel.TicketId = ticketId;
        requestModel.TicketType = ticketType;
        requestModel.ProcessType = PostTicketingProcessType.TicketRefund;

        new ApiRequest(this, RequestType.PostTicketingRestartProcess).send(requestModel);
    }


    @Override
    public void onResponse(RequestType key, ResultStatus resultStatus, Object result) {

        // Dismissed before branching, so the dialog closes on failures and on unknown keys too.
        if (progressDialog != null)
            progressDialog.dismiss();

        switch (key) {
            case PostTicketingPost:

                // handleResponse is called with false for every outcome before the local checks,
                // so reporting failures is left to it.
                GeneralPLS.handleResponse(resultStatus, result, false);

                if (resultStatus == ResultStatus.Success) {
                    PostTicketingPostResponseModel postResult = (PostTicketingPostResponseModel) result;
                    // There are two checks: resultStatus covers the call itself and
                    // postResult.Status covers the server's verdict. The next screen opens with
                    // postResult.Data as its post-ticket id only when both are Success.
                    if (postResult.Status == ResponseStatus.Success) {

                        openProcessFragment(postResult.Data, bookId);

                    }
                }
                break;
            case PostTicketingRestartProcess:

                GeneralPLS.handleResponse(resultStatus, result, false);
                if (resultStatus == ResultStatus.Success) {
                    // After a restart, the process screen is opened with post-ticket id 0.
                    openProcessFragment(0, bookId);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Builds the arguments for FlightPostTicketingProcessFragment: the book id, reference type F,
     * the numeric ticket type, a localised title and the post-ticket id. ticketType must be
     * non-null because getValue is called on it. The new fragment is pushed through the host
     * activity, which also gets its menu arrow state set to true.
     */
    public final void openProcessFragment(int postTicketId, String bookId) {

        Bundle bundle = new Bundle();
        bundle.putString("BookId", bookId);
        bundle.putInt("BookType", TicketingRefrenceType.F.getValue());
        bundle.putInt(ExtraKey.PostTicketType.name(), ticketType.getValue());
        bundle.putString("Title", this.getResources().getString(R.string.flight));
        bundle.putInt(ExtraKey.PostTicketId.name(), postTicketId);

        ((PostTicketingActivity) getActivity()).pushFragment(Fragment.instantiate(getContext(), FlightPostTicketingProcessFragment.class.getName(), bundle));

        ((PostTicketingActivity) getActivity()).setMenuArrowState(true);
    }


}
