/*
 * Loads the current state of a train ticket refund from the server and forwards the user to the
 * screen for the step the process has reached. onCreate reads the book id, ticket id and ticket
 * type from the fragment arguments. onCreateView then shows a progress dialog and sends a
 * PostTicketingGet request with this fragment as listener. onResponse dismisses the dialog and, on
 * success, looks at the returned steps to open an info, user-confirm, payment-method or status
 * page, each pushed through the hosting PostTicketingActivity with its data serialized into a
 * bundle. Repeat or already-created statuses send the same request again using the ticket id from
 * the response.
 */
package com.garvevio.app.pl.postticketing.train;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvevio.app.bus.types.RequestType;
import com.garvevio.app.bus.types.ResultStatus;
import com.garvevio.app.bus.JsonUtil;
import com.garvevio.app.bus.ResponseListener;
import com.garvevio.app.bus.ApiRequest;
import com.garvevio.app.bus.types.ExtraKey;
import com.google.gson.reflect.TypeToken;

import com.garvevio.app.R;
import com.garvevio.app.activities.PostTicketingActivity;
import com.garvevio.app.pl.postticketing.PostTicketingWaitToRefundFragment;
import com.garvevio.app.pls.GeneralPLS;
import com.garvevio.model.service.PostTicketing.flight.PostTicketingGetRequestModel;
import com.garvevio.model.service.PostTicketing.flight.PostTicketingGetResponseModel;
import com.garvevio.model.service.PostTicketing.train.TrainRefundProcessConfirmStepData;
import com.garvevio.model.service.PostTicketing.train.TrainRefundProcessInfoStepData;
import com.garvevio.model.service.enums.PostTicketingProcessType;
import com.garvevio.model.service.enums.TicketType;

import java.lang.reflect.Type;

public class TrainPostTicketingProcessFragment extends TrainPostTicketingMasterFragment implements ResponseListener {

    /**
     * Static, so every instance sees the value read by the most recent onCreate; the show methods
     * copy it into the next page's bundle.
     */
    public static String bookId;
    public TicketType ticketType;
    public PostTicketingGetResponseModel responseModel;
    public ProgressDialog progressDialog;
    public int postTicketId;

    /**
     * A new request is sent each time the view is created; it relies on onCreate, which Android
     * calls first, having filled the ids and ticket type.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_train_post_ticketing_process, container, false);

        requestPostTicketing(postTicketId, bookId);


        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, postTicketId stays 0, ticketType stays null and bookId keeps whatever
        // value the static field already held.
        if (getArguments() != null) {
            bookId = getArguments().getString("BookId");
            postTicketId = getArguments().getInt(ExtraKey.PostTicketId.name());
            ticketType = TicketType.fromValue(getArguments().getInt(ExtraKey.PostTicketType.name(), 0));
            PostTicketingProcessType.fromValue(getArguments().getInt(ExtraKey.PostTicketProcessType.name(), 0));
        }
    }

    /**
     * The ticket id comes from the parameter rather than the field, so the retry in onResponse can
     * pass the id returned by the server.
     */
    public void requestPostTicketing(int postTicketingId, String bookId) {
        progressDialog = ProgressDialog.show((PostTicketingActivity) getActivity(), null, ((PostTicketingActivity) getActivity()).getString(R.string.loading));
        PostTicketingGetRequestModel requestModel = new PostTicketingGetRequestModel();
        requestModel.BookId = bookId;
        requestModel.TicketType = ticketType;
        requestModel.TicketId = postTicketingId;
        // The process type is fixed to TicketRefund whatever the arguments held.
        requestModel.ProcessType = PostTicketingProcessType.TicketRefund;
        ApiRequest apiRequest = new ApiRequest(this, RequestType.PostTicketingGet);
        apiRequest.send(requestModel);
    }

    @Override
    public void onResponse(RequestType type, ResultStatus result, Object entery) {
        // Dismissed before any branch, so a failed result also clears it; a retry below shows a
        // fresh dialog.
        if (progressDialog != null)
            progressDialog.dismiss();

        switch (type) {
            case PostTicketingGet:
                GeneralPLS.handleResponse(result, entery, false);
                // Only a successful result is cast to the response model; statuses other than
                // those handled below cause no navigation.
                if (result == ResultStatus.Success) {
                    responseModel = (PostTicketingGetResponseModel) entery;
                    switch (responseModel.Status) {
                        case Success: {
                            // Open the page matching the last step of the refund process
                            switch (responseModel.Steps[responseModel.Steps.length - 1].StepType) {
                                // StepData is a JSON string that is decoded into a typed step
                                // object through a Gson TypeToken.
                                case Info: {
                                    Type infoType = new TypeToken<TrainRefundProcessInfoStepData>() {}.getType();
                                    TrainRefundProcessInfoStepData infoData = (TrainRefundProcessInfoStepData) JsonUtil.fromJson(responseModel.Steps[responseModel.Steps.length - 1].StepData, infoType);
                                    showInfoPage(infoData, bookId);
                                    break;
                                }
                                case UserConfirm: {
                                    Type infoType = new TypeToken<TrainRefundProcessConfirmStepData>() {}.getType();
                                    TrainRefundProcessConfirmStepData confirmData = (TrainRefundProcessConfirmStepData) JsonUtil.fromJson(responseModel.Steps[responseModel.Steps.length - 1].StepData, infoType);
                                    showUserConfirmPage(this.responseModel, confirmData, responseModel.TicketId);
                                    break;
                                }
                                // The payment-method step reads its amounts from the step before
                                // the last. For steps [UserConfirm, PaymentMethod], the confirm
                                // data comes from UserConfirm, so at least two steps are assumed.
                                case PaymentMethod: {
                                    Type confirmType = new TypeToken<TrainRefundProcessConfirmStepData>() {}.getType();
                                    TrainRefundProcessConfirmStepData confirmData = (TrainRefundProcessConfirmStepData) JsonUtil.fromJson(responseModel.Steps[responseModel.Steps.length - 2].StepData, confirmType);
                                    showPaymentMethodPage(responseModel, confirmData, responseModel.TicketId);
                                    break;
                                }
                                // These waiting and terminal states share one status page that
                                // receives the whole response.
                                case WaitToRefund:
                                case Finished:
                                case WaitForRefundPolicy:
                                case NonRefundable: {
                                    showWaitToRefundPage(responseModel);
                                    break;
                                }
                            }
                            break;
                        }
                        // Re-requests with the server's ticket id, repeating until another status
                        // comes back.
                        case UserIsRepeat:
                        case ObjectAlreadyCreated:
                            requestPostTicketing(responseModel.TicketId, bookId);
                            break;
                    }
                }
                break;
        }
    }

    /**
     * Unlike the other show methods, this one uses the bookId parameter. Each page gets its data
     * as JSON strings in a Bundle and is pushed through pushFragmentClearStack with the menu arrow
     * turned on.
     */
    public void showInfoPage(TrainRefundProcessInfoStepData infoStepData, String bookId) {
        Bundle bundle = new Bundle();
        bundle.putString("BookId", bookId);
        bundle.putString(ExtraKey.PostStepData.name(), JsonUtil.toJson(infoStepData, TrainRefundProcessInfoStepData.class));
        bundle.putString("Title", ((PostTicketingActivity) getActivity()).getString(R.string.pt_refund_title));
        ((PostTicketingActivity) getActivity()).pushFragmentClearStack(Fragment.instantiate((PostTicketingActivity) getActivity(), TrainPostTicketingInfoFragment.class.getName(), bundle), true);
        ((PostTicketingActivity) getActivity()).setMenuArrowState(true);
    }

    public void showPaymentMethodPage(PostTicketingGetResponseModel responseModel, TrainRefundProcessConfirmStepData model, int ticketId) {
        Bundle bundle = new Bundle();
        bundle.putString("BookId", bookId);
        bundle.putInt(ExtraKey.PostTicketId.name(), ticketId);
        bundle.putString("Title", ((PostTicketingActivity) getActivity()).getString(R.string.pt_user_payment_title));
        bundle.putString(ExtraKey.PostStepData.name(), JsonUtil.toJson(model, TrainRefundProcessConfirmStepData.class));
        // The ticket type is passed as its int value, so ticketType must have been set in
        // onCreate.
        bundle.putInt(ExtraKey.PostTicketType.name(), ticketType.getValue());
        bundle.putString(ExtraKey.PostTicketingResponseModel.name(), JsonUtil.toJson(responseModel, PostTicketingGetResponseModel.class));
        ((PostTicketingActivity) getActivity()).pushFragmentClearStack(Fragment.instantiate((PostTicketingActivity) getActivity(), TrainPostTicketingPaymentMethodFragment.class.getName(), bundle), true);
        ((PostTicketingActivity) getActivity()).setMenuArrowState(true);
    }

    public void showUserConfirmPage(PostTicketingGetResponseModel responseModel, TrainRefundProcessConfirmStepData model, int ticketId) {
        Bundle bundle = new Bundle();
        bundle.putString("BookId", bookId);
        bundle.putInt(ExtraKey.PostTicketId.name(), ticketId);
        bundle.putString(ExtraKey.PostStepData.name(), JsonUtil.toJson(model, TrainRefundProcessConfirmStepData.class));
        // The full response is passed because the confirm page reads the TicketDetailId of the
        // last step from it.
        bundle.putString(ExtraKey.PostTicketingResponseModel.name(), JsonUtil.toJson(responseModel, PostTicketingGetResponseModel.class));
        bundle.putString("Title", ((PostTicketingActivity) getActivity()).getString(R.string.pt_user_confirm_title));
        ((PostTicketingActivity) getActivity()).pushFragmentClearStack(Fragment.instantiate((PostTicketingActivity) getActivity(), TrainPostTicketingUserConfirmFragment.class.getName(), bundle), true);
        ((PostTicketingActivity) getActivity()).setMenuArrowState(true);
    }

    public void showWaitToRefundPage(PostTicketingGetResponseModel model) {
        Bundle bundle = new Bundle();
        // The status page receives only the response model, with no book or ticket id.
        bundle.putString(ExtraKey.PostTicketingResponseModel.name(), JsonUtil.toJson(model, PostTicketingGetResponseModel.class));
        bundle.putString("Title", ((PostTicketingActivity) getActivity()).getString(R.string.pt_status_page_title));
        ((PostTicketingActivity) getActivity()).pushFragmentClearStack(Fragment.instantiate((PostTicketingActivity) getActivity(), PostTicketingWaitToRefundFragment.class.getName(), bundle), true);
        ((PostTicketingActivity) getActivity()).setMenuArrowState(true);
    }

}
