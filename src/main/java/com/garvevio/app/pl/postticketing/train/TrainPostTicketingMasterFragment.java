/*
 * Base class for the train refund screens: it keeps the booking id and ticket type from the
 * fragment arguments, turns a step model into a server request, and handles the answer. submitStep
 * and restartProcess both show a progress dialog and send an ApiRequest with this fragment as the
 * listener. onResponse dismisses the dialog and, on success, pushes the process fragment through
 * openProcessFragment. Subclasses fill a PostTicketingPostModel in their own click handlers and
 * pass it to submitStep.
 */
package com.garvevio.app.pl.postticketing.train;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.garvevio.app.bus.UserSession;
import com.garvevio.app.bus.types.ResultStatus;
import com.garvevio.app.bus.types.RequestType;
import com.garvevio.app.bus.ApiRequest;
import com.garvevio.app.bus.JsonUtil;
import com.garvevio.app.bus.ResponseListener;
import com.garvevio.app.bus.types.ExtraKey;

import com.garvevio.app.R;
import com.garvevio.app.activities.PostTicketingActivity;
import com.garvevio.app.pl.TrackedFragment;
import com.garvevio.app.pl.postticketing.flight.FlightPostTicketingProcessFragment;
import com.garvevio.app.pls.GeneralPLS;
import com.garvevio.model.service.PostTicketing.flight.PostTicketingPostModel;
import com.garvevio.model.service.PostTicketing.flight.PostTicketingPostRequestModel;
import com.garvevio.model.service.PostTicketing.flight.PostTicketingPostResponseModel;
import com.garvevio.model.service.PostTicketing.flight.PostTicketingRestartProcessPostRequestModel;
import com.garvevio.model.service.PostTicketing.flight.PostTicketing_PaymentMethodActionData_Model;
import com.garvevio.model.service.PostTicketing.train.TrainRefundProcessConfirmActionData;
import com.garvevio.model.service.PostTicketing.train.TrainRefundProcessInfoActionData;
import com.garvevio.model.service.enums.PostTicketingProcessType;
import com.garvevio.model.service.enums.ResponseStatus;
import com.garvevio.model.service.enums.TicketType;
import com.garvevio.model.service.enums.TicketingRefrenceType;

import java.util.ArrayList;

public class TrainPostTicketingMasterFragment extends TrackedFragment implements ResponseListener
{
    /**
     * Static, so one value is shared by every instance of this class and its subclasses. Each
     * onCreate with arguments overwrites it, and restartProcess and onResponse read the latest
     * value.
     */
    public static String bookId;
    public ProgressDialog progressDialog;
    public TicketType ticketType;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            bookId = getArguments().getString("BookId");
            // A missing PostTicketType argument falls back to the value 0 before conversion.
            ticketType = TicketType.fromValue(getArguments().getInt(ExtraKey.PostTicketType.name(), 0));
        }
    }
    @Override
    public void onResponse(RequestType requestType, ResultStatus resultStatus, Object result)
    {
        // Null when this instance has not sent a request yet.
        if (progressDialog != null)
        {
            progressDialog.dismiss();
        }
        // For any other request type, only the dialog is dismissed.
        switch (requestType)
        {
            case PostTicketingPost:
                // The shared handler gets false in both cases. Navigation happens only when both
                // the transport result and the server status are Success.
                GeneralPLS.handleResponse(resultStatus, result, false);
                if (resultStatus == ResultStatus.Success)
                {
                    PostTicketingPostResponseModel responseModel = (PostTicketingPostResponseModel) result;
                    if (responseModel.Status == ResponseStatus.Success)
                    {
                        // The Data field of the response is passed on as the ticket id for the
                        // next screen.
                        openProcessFragment(responseModel.Data, bookId);
                    }
                }
                break;
            case PostTicketingRestartProcess:
                GeneralPLS.handleResponse(resultStatus, result, false);
                if (resultStatus == ResultStatus.Success)
                {
                    // After a restart, the process screen opens with ticket id 0.
                    openProcessFragment(0,bookId);
                }
                break;
        }
    }
    public void submitModel(PostTicketingPostModel model)
    {
        // Only delegates; submitStep does the work.
        submitStep(model);
    }
    /**
     * Restarts the refund process for the given ticket. The response arrives in onResponse
     * as PostTicketingRestartProcess.
     */
    public void restartProcess(final int ticketId)
    {
        // The host is cast to PostTicketingActivity, so this fragment must be attached to that
        // activity.
        progressDialog = ProgressDialog.show((PostTicketingActivity) getActivity(), null, ((PostTicketingActivity) getActivity()).getString(R.string.loading));
        PostTicketingRestartProcessPostRequestModel restartModel = new PostTicketingRestartProcessPostRequestModel();
        // Uses the static bookId, which holds the value from the latest onCreate.
        restartModel.BookId = bookId;
        restartModel.TicketId = ticketId;
        restartModel.TicketType = ticketType;
        restartModel.ProcessType = PostTicketingProcessType.TicketRefund;
        new ApiRequest(this, RequestType.PostTicketingRestartProcess).send(restartModel);
    }
    public void submitStep(PostTicketingPostModel details)
    {
        PostTicketingPostRequestModel requestModel;
        // Shown before the request is built and dismissed in onResponse.
        progressDialog = ProgressDialog.show((PostTicketingActivity) getActivity(), null, ((PostTicketingActivity) getActivity()).getString(R.string.loading));
        // Only the PaymentMethod, Info and UserConfirm step types build a request. Each sets
        // refund as the process type and the session user id, and the three differ in ActionData
        // and in where the ticket type comes from.
        switch (details.stepType)
        {
            case PaymentMethod:
                requestModel = new PostTicketingPostRequestModel();
                requestModel.BookId = details.bookId;
                // The ticket type comes from this fragment's arguments, not from details.
                requestModel.TicketType = ticketType;
                requestModel.TicketId = details.ticketId;
                requestModel.ProcessType = PostTicketingProcessType.TicketRefund;
                requestModel.UserId = UserSession.userId;
                requestModel.TicketDetailId = details.ticketDetailId;
                PostTicketing_PaymentMethodActionData_Model paymentMethodModel = new PostTicketing_PaymentMethodActionData_Model();
                paymentMethodModel.PaymentMethod = details.paymentMethod;
                paymentMethodModel.IsConfirmed = details.isConfirmed;
                // ActionData is a JSON string nested inside the request; here it carries the
                // chosen payment method and the confirmed flag.
                requestModel.ActionData = JsonUtil.toJson(paymentMethodModel, PostTicketing_PaymentMethodActionData_Model.class);
                new ApiRequest(this, RequestType.PostTicketingPost).send(requestModel);
                break;
            case Info:
                requestModel = new PostTicketingPostRequestModel();
                requestModel.BookId = details.bookId;
                // Only this branch takes the ticket type from details, and it sets no
                // TicketDetailId.
                requestModel.TicketType = details.ticketType;
                requestModel.TicketId = details.ticketId;
                requestModel.ProcessType = PostTicketingProcessType.TicketRefund;
                requestModel.UserId = UserSession.userId;
                TrainRefundProcessInfoActionData action=new TrainRefundProcessInfoActionData();
                action.PassengerIdsToRefund=new ArrayList<>();
                // Sends only the ids, in selection order: for selected passengers with TPsg_Id 11
                // and then 12, the list is [11, 12].
                for(int i=0;i<details.trainPassengersForPost.size();i++)
                {
                    action.PassengerIdsToRefund.add(details.trainPassengersForPost.get(i).TPsg_Id);
                }
                requestModel.ActionData = JsonUtil.toJson(action, TrainRefundProcessInfoActionData.class);
                new ApiRequest(this, RequestType.PostTicketingPost).send(requestModel);
                break;
            case UserConfirm:
                requestModel = new PostTicketingPostRequestModel();
                requestModel.BookId = details.bookId;
                requestModel.TicketType = ticketType;
                requestModel.TicketId = details.ticketId;
                requestModel.ProcessType = PostTicketingProcessType.TicketRefund;
                requestModel.UserId = UserSession.userId;
                requestModel.TicketDetailId = details.ticketDetailId;
                // The confirmation step sends an empty action object serialized to JSON.
                requestModel.ActionData = JsonUtil.toJson(new TrainRefundProcessConfirmActionData(), TrainRefundProcessConfirmActionData.class);
                new ApiRequest(this, RequestType.PostTicketingPost).send(requestModel);
                break;
        }
    }
    /**
     * Opens TrainPostTicketingProcessFragment for this booking with the train ticket type and the
     * given ticket id, then turns on back navigation.
     */
    public final void openProcessFragment(int ticketId, String bookId)
    {
        // Here the bookId parameter shadows the static field, so the caller's value is the one
        // passed on.
        Bundle extras=new Bundle();
        extras.putString("BookId", bookId);
        // The book type is always the train reference type, and the ticket type is the one this
        // fragment received in its arguments.
        extras.putInt("BookType", TicketingRefrenceType.T.getValue());
        extras.putInt(ExtraKey.PostTicketType.name(), ticketType.getValue());
        extras.putString("Title", getResources().getString(R.string.post_ticketing_title));
        extras.putInt(ExtraKey.PostTicketId.name(), ticketId);
        ((PostTicketingActivity) getActivity()).pushFragment(Fragment.instantiate(getContext(), TrainPostTicketingProcessFragment.class.getName(), extras));
        ((PostTicketingActivity) getActivity()).setMenuArrowState(true);
    }
}
