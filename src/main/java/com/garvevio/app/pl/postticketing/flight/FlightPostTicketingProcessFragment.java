/*
 * Fetches the current state of a flight ticket's post-ticketing process and sends the user on to
 * the screen that matches its last step. onCreate reads the book id, ticket id, ticket type and
 * process type from the arguments. onCreateView calls fetchTicket, which shows a progress dialog
 * and sends a PostTicketingGet request with this fragment as the listener. onResponse dismisses
 * the dialog, reads the step type of the final element of Steps and calls one of four navigate
 * methods, each of which packs JSON strings into a Bundle and pushes the next fragment with
 * pushFragmentClearStack. When the response status is UserIsRepeat or ObjectAlreadyCreated, the
 * fragment fetches again with the ticket id the server returned.
 */
package com.garvevio.app.pl.postticketing.flight;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvevio.app.bus.types.ResultStatus;
import com.garvevio.app.bus.types.RequestType;
import com.garvevio.app.bus.ApiRequest;
import com.garvevio.app.bus.JsonUtil;
import com.garvevio.app.bus.ResponseListener;
import com.garvevio.app.bus.types.ExtraKey;
import com.google.gson.reflect.TypeToken;

import com.garvevio.app.R;
import com.garvevio.app.activities.PostTicketingActivity;
import com.garvevio.app.pl.postticketing.PostTicketingWaitToRefundFragment;
import com.garvevio.app.pls.GeneralPLS;
import com.garvevio.model.service.PostTicketing.flight.PostTicketingGetRequestModel;
import com.garvevio.model.service.PostTicketing.flight.PostTicketingGetResponseModel;
import com.garvevio.model.service.PostTicketing.flight.PostTicketingStepsModel;
import com.garvevio.model.service.PostTicketing.flight.PostTicketing_InfoStepData_Model;
import com.garvevio.model.service.PostTicketing.flight.PostTicketing_UserConfirmStepData_Model;
import com.garvevio.model.service.enums.PostTicketingProcessType;
import com.garvevio.model.service.enums.PostTicketingStepTypeForTicketRefund;
import com.garvevio.model.service.enums.TicketType;

public class FlightPostTicketingProcessFragment extends FlightPostTicketingMasterFragment implements ResponseListener {

	public PostTicketingGetResponseModel responseModel;
	public PostTicketingProcessType processType;
	public TicketType ticketType2;
	/**
	 * Static, so every instance of this fragment shares it; each onCreate with arguments
	 * overwrites it, and onResponse and the navigate methods read whatever value was stored last.
	 */
	public static String bookId3;
	public ProgressDialog progressDialog2;
	public int ticketId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The four values come only from the arguments; for the two type lookups a missing key
		// falls back to 0 before fromValue maps it.
		if (getArguments() != null) {
			bookId3 = getArguments().getString("BookId");
			ticketId = getArguments().getInt(ExtraKey.PostTicketId.name());
			ticketType2 = TicketType.fromValue(getArguments().getInt(
					ExtraKey.PostTicketType.name(), 0));
			processType = PostTicketingProcessType.fromValue(getArguments()
					.getInt(ExtraKey.PostTicketProcessType.name(), 0));

		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_flight_post_ticketing_dummy,
				container, false);

		// The fetch runs each time the view is created, so recreating the view sends a new request
		// and shows a new dialog.
		fetchTicket(ticketId, bookId3);

		return view;
	}

	@Override
	public void onResponse(RequestType apiCallType, ResultStatus status,
			Object responseModel2) {
		// The dialog is dismissed before the type switch, so it closes whatever request type or
		// status arrives.
		if (progressDialog2 != null) {
			progressDialog2.dismiss();
		}
		switch (apiCallType) {

		case PostTicketingGet:
			// This is called for every status, but only Success goes on to cast and read the
			// response model.
			GeneralPLS.handleResponse(status, responseModel2, false);
			if (status == ResultStatus.Success) {
				responseModel = (PostTicketingGetResponseModel) responseModel2;
				// This is the service-level status inside the model, separate from the transport
				// status checked just above.
				switch (responseModel.Status) {

				case Success:
					// the last step of the process decides which screen comes next
					PostTicketingStepsModel stepsModel = responseModel.Steps[responseModel.Steps.length - 1];
					PostTicketingStepTypeForTicketRefund stepTypeForTicketRefund = stepsModel.StepType;
					switch (stepTypeForTicketRefund) {

					// The confirm data is parsed from the step before the last one, so Steps needs
					// at least two entries here; with three steps, for example, index 1 supplies
					// the data and index 2 is the PaymentMethod step itself.
					case PaymentMethod:
						PostTicketing_UserConfirmStepData_Model userConfirmStepDataModel = JsonUtil
								.fromJson(responseModel.Steps[responseModel.Steps.length - 2].StepData,
										new TypeToken<PostTicketing_UserConfirmStepData_Model>() {
										}.getType());

						navigateToPaymentMethod(responseModel,
								userConfirmStepDataModel, responseModel.TicketId);

						break;
					// Here the confirm data is the last step's own StepData, the same step whose
					// type chose this case.
					case UserConfirm:
						PostTicketing_UserConfirmStepData_Model userConfirmStepDataModel2 = JsonUtil
								.fromJson(responseModel.Steps[responseModel.Steps.length - 1].StepData,
										new TypeToken<PostTicketing_UserConfirmStepData_Model>() {
										}.getType());

						navigateToUserConfirm(responseModel,
								userConfirmStepDataModel2, responseModel.TicketId);

						break;
					case Info:
						// The Info screen parses the last step, the one whose type is Info.
						PostTicketing_InfoStepData_Model stepDataModel = JsonUtil
								.fromJson(responseModel.Steps[responseModel.Steps.length - 1].StepData,
										new TypeToken<PostTicketing_InfoStepData_Model>() {
										}.getType());
						navigateToInfo(stepDataModel, bookId3);
						break;
					// All four end states open the same waiting screen and pass it the whole
					// response model.
					case Finished:
					case NonRefundable:
					case WaitToRefund:
					case WaitForRefundPolicy:
						navigateToRefundWait(responseModel);
						break;
					// Any other step type leaves the user on the placeholder view, with the dialog
					// already dismissed.
					default:
						break;
					}
					break;
				// The fetch repeats with the id from the response; if the server keeps giving one
				// of these statuses, each reply starts another request and dialog.
				case UserIsRepeat:
				case ObjectAlreadyCreated:
					fetchTicket(responseModel.TicketId, bookId3);
					break;
				default:
					break;
				}
			}
			break;
		}
	}

	/**
	 * Every navigate method casts getActivity() to PostTicketingActivity, so it needs that host
	 * and an attached fragment; models travel as JSON strings that the target parses back in its
	 * own onCreate.
	 */
	public void navigateToRefundWait(
			PostTicketingGetResponseModel responseModel) {
		Bundle bundle = new Bundle();
		bundle.putString(ExtraKey.PostTicketingResponseModel.name(),
				JsonUtil.toJson(responseModel, PostTicketingGetResponseModel.class));
		bundle.putString("Title",
				((PostTicketingActivity) getActivity())
						.getString(R.string.bill_info));
		((PostTicketingActivity) getActivity())
				.pushFragmentClearStack(Fragment
						.instantiate((PostTicketingActivity) getActivity(),
								PostTicketingWaitToRefundFragment.class
										.getName(), bundle), true);
		((PostTicketingActivity) getActivity()).setMenuArrowState(true);
	}

	/**
	 * This is the only navigate method that also forwards the ticket type, as its int value.
	 */
	public void navigateToPaymentMethod(
			PostTicketingGetResponseModel responseModel,
			PostTicketing_UserConfirmStepData_Model userConfirmStepDataModel,
			int postTicketId) {
		Bundle bundle = new Bundle();
		bundle.putString("BookId", bookId3);
		bundle.putInt(ExtraKey.PostTicketId.name(), postTicketId);
		bundle.putString("Title",
				((PostTicketingActivity) getActivity())
						.getString(R.string.payment_method));
		bundle.putString(ExtraKey.PostStepData.name(), JsonUtil.toJson(
				userConfirmStepDataModel,
				PostTicketing_UserConfirmStepData_Model.class));
		bundle.putInt(ExtraKey.PostTicketType.name(), ticketType2.getValue());
		bundle.putString(ExtraKey.PostTicketingResponseModel.name(),
				JsonUtil.toJson(responseModel, PostTicketingGetResponseModel.class));
		((PostTicketingActivity) getActivity())
				.pushFragmentClearStack(Fragment
						.instantiate((PostTicketingActivity) getActivity(),
								FlightPostTicketingPaymentMethodFragment.class
										.getName(), bundle), true);
		((PostTicketingActivity) getActivity()).setMenuArrowState(true);
	}

	/**
	 * Neither a ticket id nor the response model is forwarded, only the book id passed in and the
	 * Info step data.
	 */
	public void navigateToInfo(
			PostTicketing_InfoStepData_Model stepDataModel, String bookId2) {
		Bundle bundle = new Bundle();
		bundle.putString("BookId", bookId2);
		bundle.putString(ExtraKey.PostStepData.name(),
				JsonUtil.toJson(stepDataModel, PostTicketing_InfoStepData_Model.class));
		bundle.putString("Title",
				((PostTicketingActivity) getActivity())
						.getString(R.string.reserved));
		((PostTicketingActivity) getActivity())
				.pushFragmentClearStack(Fragment.instantiate(
						(PostTicketingActivity) getActivity(),
						FlightPostTicketingInfoFragment.class.getName(),
						bundle), true);
		((PostTicketingActivity) getActivity()).setMenuArrowState(true);
	}

	/**
	 * Each call assigns a fresh dialog to progressDialog2, so onResponse dismisses only the latest
	 * one.
	 */
	public void fetchTicket(int ticket_id, String bookId2) {
		progressDialog2 = ProgressDialog
				.show((PostTicketingActivity) getActivity(), null,
						((PostTicketingActivity) getActivity())
								.getString(R.string.retrieving_status_desc));
		PostTicketingGetRequestModel requestModel = new PostTicketingGetRequestModel();
		requestModel.BookId = bookId2;
		requestModel.TicketType = ticketType2;
		requestModel.TicketId = ticket_id;
		requestModel.ProcessType = processType;

		// Passing this as the listener means the reply comes back through onResponse tagged
		// PostTicketingGet.
		ApiRequest request = new ApiRequest(this, RequestType.PostTicketingGet);

		request.send(requestModel);
	}

	/**
	 * Writes the BookId, PostTicketId, PostStepData and PostTicketingResponseModel keys, which
	 * FlightPostTicketingUserConfirmFragment.onCreate reads back.
	 */
	public void navigateToUserConfirm(
			PostTicketingGetResponseModel responseModel, PostTicketing_UserConfirmStepData_Model stepDataModel,
			int ticket_id) {
		Bundle bundle = new Bundle();
		bundle.putString("BookId", bookId3);
		bundle.putInt(ExtraKey.PostTicketId.name(), ticket_id);
		bundle.putString(ExtraKey.PostStepData.name(),
				JsonUtil.toJson(stepDataModel, PostTicketing_UserConfirmStepData_Model.class));
		bundle.putString(ExtraKey.PostTicketingResponseModel.name(),
				JsonUtil.toJson(responseModel, PostTicketingGetResponseModel.class));
		bundle.putString("Title",
				((PostTicketingActivity) getActivity())
						.getString(R.string.user_confirm));

		((PostTicketingActivity) getActivity())
				.pushFragmentClearStack(Fragment.instantiate((PostTicketingActivity) getActivity(),
						FlightPostTicketingUserConfirmFragment.class.getName(),
						bundle), true);
		((PostTicketingActivity) getActivity()).setMenuArrowState(true);
	}

}
