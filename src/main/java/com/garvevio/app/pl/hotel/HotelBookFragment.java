/*
 * Shows a hotel booking whose id comes from the fragment arguments, lets the user apply or remove
 * a discount code, and issues the voucher. onCreate reads the id, onCreateView binds the views,
 * and onActivityCreated sends the booking-result and balance requests. onResponse routes each
 * reply by request type: a loaded booking is drawn by fillBookResult, then resetContainer and
 * handleUrl run. A Timer ticking once a second posts to a Handler to count down to the last
 * voucher time; onPause stops it and onResume restarts it from the saved deadline. The discount
 * button's label "X" is the flag that picks between applying and removing a code.
 */
package com.garvevio.app.pl.hotel;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TableRow;
import android.widget.Toast;

import com.garvevio.app.infra.AppLogger;
import com.garvevio.app.bus.UsageEvents;
import com.garvevio.app.bus.UserSession;
import com.garvevio.app.bus.HashUtil;
import com.garvevio.app.bus.types.SyncCode;
import com.garvevio.app.infra.LogLevel;
import com.garvevio.app.bus.types.DocumentType;
import com.garvevio.app.bus.types.RequestType;
import com.garvevio.app.bus.types.ResultStatus;
import com.garvevio.app.bus.ApiRequest;
import com.garvevio.app.bus.ResponseListener;
import com.garvevio.app.bus.AppState;
import com.garvevio.app.bus.DateFormatter;

import com.garvevio.app.R;
import com.garvevio.app.activities.MasterActivity;
import com.garvevio.app.pl.MyButton;
import com.garvevio.app.pl.MyTextView;
import com.garvevio.app.pl.flight.FBookFragment;
import com.garvevio.app.pl.general.WebViewFragment;
import com.garvevio.app.pls.GeneralPLS;
import com.garvevio.model.bus.IUrlHandler;
import com.garvevio.model.service.BaseResponse;
import com.garvevio.model.service.DiscountCode.PromotionCodeCheckRequest;
import com.garvevio.model.service.DiscountCode.PromotionCodeRegisterResponse;
import com.garvevio.model.service.DiscountCode.PromotionCodeResultModel;
import com.garvevio.model.service.GenericResponse;
import com.garvevio.model.service.Hotel.CancelPolicy;
import com.garvevio.model.service.Hotel.CreateVoucherRequestModel;
import com.garvevio.model.service.Hotel.CreateVoucherResponseModel;
import com.garvevio.model.service.Hotel.GuestInformation;
import com.garvevio.model.service.Hotel.HotelBookResultInfoModel;
import com.garvevio.model.service.Hotel.HotelRoomInfo;
import com.garvevio.model.service.Hotel.HotelSearchLogRequest;
import com.garvevio.model.service.Hotel.RoomGuest;
import com.garvevio.model.service.enums.CancellationChargeTypeForHotel;
import com.garvevio.model.service.enums.GuestType;
import com.garvevio.model.service.enums.HotelType;
import com.garvevio.model.service.enums.PromotionCodeUsageReferenceType;
import com.garvevio.model.service.enums.ResponseStatus;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Each server reply arrives through onResponse, and every view click, including the deep-link
 * "create" action, comes through onClick.
 */
public class HotelBookFragment extends HotelMasterFragment implements ResponseListener, View.OnClickListener,IUrlHandler {
    /**
     * Booking id from the arguments; it is sent with the booking, discount and voucher requests
     * and passed on to the voucher screen and payment page.
     */
    public String FSLId;
    /**
     * Null until GetHotelBookResult succeeds; the phone link, discount removal, getGuestSummary
     * and resetContainer all dereference it.
     */
    public HotelBookResultInfoModel bookResult;
    public MyTextView countdownText;
    public Timer timer;
    public TimerTask timerTask;
    public Handler handler;
    public Date deadline;
    public MyTextView creditText;
    public EditText discountCodeInput;
    public MyButton discountButton;
    public TableRow discountRow;
    public MyTextView discountAmountText;
    public MyTextView invalidCodeText;
    public ProgressDialog progressDialog;
    /**
     * Overwritten by each new call, so it only refers to the most recent request.
     */
    public ApiRequest request;
    /**
     * Set to the summary total, never the discounted total, and reported as the purchase amount
     * after a voucher is issued.
     */
    public double totalChargeable=0.0;

    public HotelBookFragment() {

    }

    /**
     * Builds a full-width, centered text view whose links, phone numbers and addresses become
     * clickable; fillBookResult uses it for each cancellation-policy line.
     */
    public final MyTextView createTextView(CharSequence text) {
        MyTextView textView = new MyTextView(getContext());
        textView.setText(text);
        textView.setFont(getString(R.string.font_byekan));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setAutoLinkMask(Linkify.ALL);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    /**
     * One listener serves every request this fragment sends, so each branch casts the response to
     * the type its request returns.
     */
    @Override
    public void onResponse(RequestType callId,ResultStatus status, Object response) {
        switch (callId) {
            case GetHotelBookResult:
                // The loading dialog shown in onActivityCreated is closed before the result is
                // handled, so it disappears on failure too.
                progressDialog.dismiss();
                GeneralPLS.handleResult(getActivity(),status, response, false);
                if(status == ResultStatus.Success) {
                    // The booking model arrives wrapped in the Data field of a GenericResponse.
                    bookResult = (HotelBookResultInfoModel) ((GenericResponse) response).Data;
                    View fragmentView = getView();
                    fillBookResult(fragmentView);
                    resetContainer();
                    reset();
                }
                // Runs whether or not loading succeeded, so a pending deep link is processed once
                // the first reply arrives.
                handleUrl();
                break;

            case PostHotelVoucher:
                progressDialog.dismiss();
                GeneralPLS.handleResult(getActivity(),status, response, false);
                if(status == ResultStatus.Success) {
                    CreateVoucherResponseModel voucherResponse = (CreateVoucherResponseModel) response;
                    // Even with a successful call, the voucher response has its own status that
                    // decides what follows.
                    switch (voucherResponse.Status) {
                        case Success:
                            GeneralPLS.showMessage(getActivity(), getString(R.string.issue_was_successful));
                            Bundle itemBundle=new Bundle();
                            // The voucher web page is selected by the document type code plus the
                            // booking id as its parameter.
                            itemBundle.putInt("Code", DocumentType.HotelVoucher.getValue());
                            itemBundle.putString("Param",FSLId);
                            ((MasterActivity) getActivity()).pushFragmentWithOptions(Fragment.instantiate(getContext(),WebViewFragment.class.getName(),itemBundle), true, getString(R.string.voucher), true);
                            // The purchase changes the user's credit, so a credit update is
                            // broadcast.
                            GeneralPLS.sendSyncResponse(SyncCode.UpdateCredit, null);
                            UsageEvents usageEvents=new UsageEvents();
                            // The purchase is logged under the search's hotel type with the
                            // undiscounted total kept in totalChargeable.
                            if(search.hotelType == HotelType.Domestic){
                                usageEvents.logPurchase(HotelType.Domestic,totalChargeable);
                            }else {
                                usageEvents.logPurchase(HotelType.International,totalChargeable);
                            }
                            break;
                        case PriceChargeRequired:
                            // Locale.ENGLISH keeps the account type's digits ASCII in the query;
                            // the user id is encoded through HashUtil before it is added.
                            String url=String.format(Locale.ENGLISH, "https://booking.example//fa/PriceCharge/MobileGateway?SL_Id=%s&apiAccountType=%d&userId=%s", FSLId, UserSession.accountType, HashUtil.encode("" + UserSession.userId));

                            GeneralPLS.openCustomTab(getContext(),getString(R.string.pay_rest_of_stuff_title),url);
                            break;

                        case BookWithPriceChange:
                            // Only a toast is shown here; unlike Success, no voucher page is
                            // opened.
                            GeneralPLS.showToastText("Price changed", Toast.LENGTH_LONG);
                            break;
                        default:
                            GeneralPLS.showResponseStatus(getActivity(), voucherResponse.Status, voucherResponse.EndUserMessage);
                            break;
                    }
                }
                break;

            // No progress dialog belongs to this request; the one shown at load time is closed by
            // the booking-result branch.
            case GetUserBalance:
                if (status == ResultStatus.Success) {
                    try {
                        // The balance arrives as a Double; a cast or view failure is logged, not
                        // thrown.
                        UserSession.credit = ((Double) response).doubleValue();
                        // Shown divided by ten; e.g. a credit of 125000 displays as 12500.
                        creditText.setText(GeneralPLS.formatNumber(UserSession.credit / 10.0));
                    } catch (Exception ex) {
                        AppLogger.log("load user credit to view failed", ex.getMessage(), HotelBookFragment.class.getName(), LogLevel.Error);
                    }
                }
                break;
            case ApplyDiscountCode:
                progressDialog.dismiss();
                GeneralPLS.handleResult(getActivity(), status, response, false);
                if(status==ResultStatus.Success)
                {
                    showDiscountResult(((PromotionCodeRegisterResponse) response).CheckResult);
                }


                // Checked regardless of status: a register response with no check result still
                // flips the button label to "X", so the next click sends a removal.
                if(response instanceof PromotionCodeRegisterResponse && ((PromotionCodeRegisterResponse) response).CheckResult ==null)
                    discountButton.setText("X");
                break;

            case RemoveDiscountCode:
                progressDialog.dismiss();
                GeneralPLS.handleResult(getActivity(), status, response, false);
                if(status==ResultStatus.Success)
                {
                    onDiscountRemoved((BaseResponse)response);
                }
                break;
        }
    }

    /**
     * Only a response with Success status undoes the discount; the payment total goes back to the
     * undiscounted sum, scaled down by ten.
     */
    public void onDiscountRemoved(BaseResponse removeDiscountCode)
    {
        if(removeDiscountCode!=null && removeDiscountCode.Status==ResponseStatus.Success)
        {
            discountCodeInput.setText("");
            discountRow.setVisibility(View.GONE);
            ((MyTextView)getView().findViewById(R.id.txtPaymentTotal)).setText(
                    GeneralPLS.formatNumber(bookResult.HotelBookSummery.SumTotalChargeable / 10.0));
            discountCodeInput.setEnabled(true);
            // Resetting the label away from "X" makes the next button click apply a code again.
            discountButton.setText("اعمال");
        }
    }

    /**
     * A null result changes nothing. A non-null code locks the input and switches the button to
     * removal; validity then decides between the discount row and the invalid-code message.
     */
    public void showDiscountResult(PromotionCodeResultModel pResponse)
    {
        if(pResponse!=null)
        {
            if(pResponse.Code!=null)
            {
                discountCodeInput.setText(pResponse.Code);
                discountCodeInput.setEnabled(false);
                discountButton.setText("X");
            }

            if (pResponse.IsValid)
            {
                invalidCodeText.setVisibility(View.GONE);
                discountRow.setVisibility(View.VISIBLE);
                // Discount amount and discounted total are both scaled down by ten before
                // formatting.
                discountAmountText.setText(GeneralPLS.formatNumber(pResponse.AmountPrice / 10));
                ((MyTextView) getView().findViewById(R.id.txtPaymentTotal)).setText(GeneralPLS.formatNumber(pResponse.TotalChargeable / 10));
                discountCodeInput.setEnabled(false);
            } else
            {
                // On an invalid result the input stays locked if a code was returned, so the user
                // must remove it before trying another.
                discountRow.setVisibility(View.GONE);
                invalidCodeText.setVisibility(View.VISIBLE);

            }
        }
    }
    /**
     * Any earlier timer is cancelled first so only one ticks. The Handler binds to the calling
     * thread's looper, and every call site here runs on the main thread, so the posted runnables
     * can touch views.
     */
    public final void startCountdown(Date deadline) {
        this.deadline = deadline;
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        handler = new Handler();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // This runs on the timer thread, so UI updates are posted through the handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Milliseconds left; e.g. a deadline 90000 ms ahead shows about one
                            // and a half minutes, then 89000 on the next tick.
                            long diff = HotelBookFragment.this.deadline.getTime() - System.currentTimeMillis();
                            // At or past the deadline the text switches to the expiry message,
                            // emptyView is hidden and ticking stops.
                            if (diff <= 0) {
                                countdownText.setText(R.string.prereservation_time_expired);
                                emptyView.setVisibility(View.GONE);
                                timer.cancel();
                                return;
                            }

                            // The first fromHtml decodes entities in the string resource into
                            // markup text, and the second renders that markup.
                            countdownText.setText(Html.fromHtml(Html.fromHtml(getString(R.string.prereservation_time_remaining, DateFormatter.formatDuration(getContext(), diff))).toString()));
                        } catch (Exception ex) {
                            AppLogger.log("handle ltd timer failed", ex.getMessage(), FBookFragment.class.getName(), LogLevel.Error);
                            timer.cancel();
                        }
                    }
                });
            }
        };

        // No initial delay, so the first tick runs at once, then every 1000 ms.
        timer.schedule(timerTask, 0, 1000); // Starts Timer.
    }

    /**
     * Requires bookResult to be set; it fills every section of the layout from it and may start
     * the countdown.
     */
    public final void fillBookResult(View parent) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        MyTextView textView = (MyTextView) parent.findViewById(R.id.txtHotelName);
        textView.setText(bookResult.HotelBookSummery.HotelName);

        ((RatingBar) parent.findViewById(R.id.ratingBar)).setRating(bookResult.HotelBookSummery.HotelRating.getValue());

        ((MyTextView)parent.findViewById(R.id.txtCheckIn)).setText(DateFormatter.formatDate(bookResult.SearchLog.CheckInDate) + " (" + DateFormat.getDateInstance().format(bookResult.SearchLog.CheckInDate) + ")");
        ((MyTextView)parent.findViewById(R.id.txtCheckOut)).setText(DateFormatter.formatDate(bookResult.SearchLog.CheckOutDate) + " (" + DateFormat.getDateInstance().format(bookResult.SearchLog.CheckOutDate) + ")");

        parent.findViewById(R.id.linkHotelPhone).setOnClickListener(this);

        ((MyTextView)parent.findViewById(R.id.txttrackingNo)).setText(bookResult.HotelBookSummery.ConfirmationNo);

        ((MyTextView) parent.findViewById(R.id.txtPaymentTotal)).setText(
                GeneralPLS.formatNumber(bookResult.HotelBookSummery.SumTotalChargeable / 10.0));
        // Kept as the undiscounted sum even if a discount is already applied.
        totalChargeable = bookResult.HotelBookSummery.SumTotalChargeable;
        // Shows a code already registered on the booking, locking the input when one is present.
        showDiscountResult(bookResult.PromotionCodeResult);
        ViewGroup cancelPolicyContainer = (ViewGroup) parent.findViewById(R.id.containerCancellationPolicy);
        // Cleared so a reload does not append the policies a second time.
        cancelPolicyContainer.removeAllViews();
        if(bookResult.CancelPolicy!=null) {
            if(bookResult.CancelPolicy.CancelPolicies!=null) {
                if(bookResult.CancelPolicy.CancelPolicies.CancelPolicy!=null) {
                    for (CancelPolicy item : bookResult.CancelPolicy.CancelPolicies.CancelPolicy) {
                        String charge = "";
                        // Fixed charges are an amount scaled down by ten plus the currency name;
                        // others are a percentage with at most two decimals, e.g. 12.5 gives
                        // "12.5%" and 10.0 gives "10%".
                        if (item.ChargeType == CancellationChargeTypeForHotel.Fixed) {
                            charge = GeneralPLS.formatNumber(item.CancellationChargeIRR / 10.0) + getContext().getString(R.string.safar_currency);
                        } else {
                            DecimalFormat formatter = new DecimalFormat("#.##");
                            charge = formatter.format(item.CancellationCharge) + "%";
                        }
                        MyTextView cancelPolicy = createTextView(getResources().getString(R.string.free_cancellation_to, item.FromDate, charge));
                        cancelPolicyContainer.addView(cancelPolicy);
                    }
                }
            }
        }
        // Lines are added in this order: charge policies, supplier policies, hotel norms, then the
        // default policy.
        if(bookResult.CancelPolicy!=null) {
            if(bookResult.CancelPolicy.SupplierPolicy!=null) {
                for (String supplier : bookResult.CancelPolicy.SupplierPolicy) {
                    // Same double decoding as the countdown text: entities first, then the markup.
                    MyTextView textView1 = createTextView(Html.fromHtml(Html.fromHtml(supplier).toString()));
                    cancelPolicyContainer.addView(textView1);
                }
            }
        }
        if(bookResult.CancelPolicy!=null) {
            if(bookResult.CancelPolicy.HotelNorms!=null) {
                for (String supplier : bookResult.CancelPolicy.HotelNorms) {
                    MyTextView textView1 = createTextView(Html.fromHtml(Html.fromHtml(supplier).toString()));
                    cancelPolicyContainer.addView(textView1);
                }
            }
        }
        if(bookResult.CancelPolicy!=null) {
            if(bookResult.CancelPolicy.CancelPolicies!=null) {
                // The default policy is shown only when it has non-blank text.
                if(bookResult.CancelPolicy!=null &&  bookResult.CancelPolicy.CancelPolicies.DefaultPolicy!=null && bookResult.CancelPolicy.CancelPolicies.DefaultPolicy.trim().length()>0) {
                    MyTextView textView1 = createTextView(Html.fromHtml(Html.fromHtml(bookResult.CancelPolicy.CancelPolicies.DefaultPolicy).toString()));
                    cancelPolicyContainer.addView(textView1);
                }
            }
        }
        ViewGroup roomContainer = (ViewGroup) parent.findViewById(R.id.containerRooms);
        roomContainer.removeAllViews();
        if(bookResult.HoteRoomInfo!=null) {
            // i walks both the room list and SearchLog.RoomGuests in parallel, so both arrays are
            // expected in the same room order.
            int i = 0;
            for (HotelRoomInfo room : bookResult.HoteRoomInfo) {
                // The search's guest counts for the same room position supply the adult and child
                // numbers.
                RoomGuest guest = bookResult.SearchLog.RoomGuests[i];
                View roomView = inflater.inflate(R.layout.control_room_info, null);
                ((MyTextView) roomView.findViewById(R.id.lblAmount)).setText(GeneralPLS.formatCurrency(room.TotalChargeableIRR / 10.0));
                ((MyTextView) roomView.findViewById(R.id.name)).setText(room.RoomTypeName);
                ((MyTextView) roomView.findViewById(R.id.txtInclusion)).setText(room.Inclusion);
                ((MyTextView) roomView.findViewById(R.id.adultCount)).setText(String.valueOf(guest.AdultCount));
                // The child count and icon appear only when the room has at least one child.
                if (guest.ChildCount > 0) {
                    ((MyTextView) roomView.findViewById(R.id.childCount)).setText(String.valueOf(guest.ChildCount));
                    roomView.findViewById(R.id.imgChild1).setVisibility(View.VISIBLE);
                } else
                    roomView.findViewById(R.id.imgChild1).setVisibility(View.GONE);

                ViewGroup guestContainer = (ViewGroup) roomView.findViewById(R.id.containerGuestInfo);
                guestContainer.removeAllViews();
                if (bookResult.HotelBookSummery.GuestInformations != null) {
                    for (GuestInformation item : bookResult.HotelBookSummery.GuestInformations) {
                        // Guest room numbers are one-based: for the second room, i is 1 and guests
                        // with GuestInRoom 2 are listed.
                        if (item.GuestInRoom == (i + 1)) {
                            View guestView = inflater.inflate(R.layout.control_hotel_guest_info, null);
                            String val = item.Title + ". " + item.FirstName + " " + item.LastName;

                            String guestType = "";
                            if (item.GuestType == GuestType.Child) {
                                // Children get a label with their age; adults get only the adult
                                // label, and both end with the suffix string.
                                guestType = getString(R.string.guest_type_child)+getString(R.string.age)+" "+getString(R.string.number_years_old,item.Age);
                            } else {
                                guestType = getString(R.string.guest_type_adult);
                            }
                            guestType+=getString(R.string.guest_type_suffix);
                            ((MyTextView) guestView.findViewById(R.id.guestType)).setText(guestType);
                            ((MyTextView) guestView.findViewById(R.id.fullname)).setText(val);
                            // Only the lead guest shows the lead marker; the layout's default
                            // visibility applies otherwise.
                            if (item.LeadGuest) {
                                guestView.findViewById(R.id.txtLeadGuest).setVisibility(View.VISIBLE);
                            }
                            guestContainer.addView(guestView);
                        }
                    }
                }

                roomContainer.addView(roomView);
                i++;
            }
        }

        // Without a last voucher time no countdown runs and a fixed notice is shown instead.
        if (bookResult.HotelBookSummery.LastVoucherTime != null) {
            ((MyTextView)parent.findViewById(R.id.txtIssueTime)).setText(DateFormatter.formatDateTime(bookResult.HotelBookSummery.LastVoucherTime));
            startCountdown(bookResult.HotelBookSummery.LastVoucherTime);
        } else {
            countdownText.setText(R.string.alarm_expire_time);
        }
        countdownText.setVisibility(View.VISIBLE);
    }

    // Runs the action requested by an incoming deep link, if any.
    @Override
    public void handleUrl() {
        // Only the first path segment is read; other values are ignored.
        if (AppState.pathSegments != null && !AppState.pathSegments.isEmpty()) {
            String action = AppState.pathSegments.get(0);
            switch (action) {
                case "create":
                    // The segment is removed before the click so the voucher is not issued again
                    // on a later handleUrl call.
                    AppState.pathSegments.remove(0);
                    // Issues the voucher exactly as a tap on the action button would.
                    onClick(getView().findViewById(R.id.btn_no_result_action));
                    break;
                case "view":
                    if (AppState.urlParams != null && AppState.urlParams.containsKey("msg")) {
                        // Removing the parameter while reading it makes the message appear only
                        // once.
                        GeneralPLS.showMessage(getActivity(), AppState.urlParams.remove("msg"));
                    }
                    break;
            }
        }

    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((MasterActivity) getActivity()).setMenuArrowState(true);
        getActivity().setTitle(R.string.hotel_book);

        // Booking and balance requests go out together; afterwards request refers to the balance
        // call.
        request = new ApiRequest(this, RequestType.GetHotelBookResult);
        request.send(new HotelSearchLogRequest(FSLId));
        // Closed by the booking-result branch of onResponse.
        progressDialog = ProgressDialog.show(getContext(), null, getString(R.string.loading));

        request = new ApiRequest(this, RequestType.GetUserBalance);
        request.send(UserSession.userId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linkHotelPhone:
                GeneralPLS.dialPhone(bookResult.HotelBookSummery.HotelContactTel, getContext());
                break;

            case R.id.btnApplyDiscount:
                // An empty input does nothing; otherwise a button labelled "X" means a code is
                // applied, so the else branch sends a removal.
                if(!discountCodeInput.getText().toString().equals(""))
                if(!discountButton.getText().toString().equals("X")) {
                    invalidCodeText.setVisibility(View.GONE);
                    invalidCodeText.setVisibility(View.GONE);

                    // The apply request names the booking id, the hotel reference type and the
                    // typed code.
                    PromotionCodeCheckRequest discount = new PromotionCodeCheckRequest();
                    discount.RefrenceId = FSLId;
                    discount.RefrenceType = PromotionCodeUsageReferenceType.Hotel;
                    discount.Code = discountCodeInput.getText().toString();


                    request = new ApiRequest(this, RequestType.ApplyDiscountCode);
                    request.send(discount);
                    progressDialog = ProgressDialog.show(getContext(), null, getString(R.string.loading));
                }
                else
                {
                    // Removal sends the same request shape, carrying the code still shown in the
                    // locked input.
                    PromotionCodeCheckRequest discount = new PromotionCodeCheckRequest();
                    discount.RefrenceId = FSLId;
                    discount.RefrenceType = PromotionCodeUsageReferenceType.Hotel;
                    discount.Code = discountCodeInput.getText().toString();


                    request = new ApiRequest(this, RequestType.RemoveDiscountCode);
                    request.send(discount);
                    progressDialog = ProgressDialog.show(getContext(), null, getString(R.string.loading));
                }
                break;
            case R.id.btn_no_result_action:
                // The voucher request carries the booking id and the signed-in user's id; the
                // dialog stays up until onResponse handles the reply.
                request = new ApiRequest(this, RequestType.PostHotelVoucher);
                CreateVoucherRequestModel vRequest = new CreateVoucherRequestModel();
                vRequest.HSL_Id = FSLId;
                vRequest.UserId = UserSession.userId;
                request.send(vRequest);
                progressDialog = ProgressDialog.show(getContext(), null, getString(R.string.hotel_loading_end));
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The booking id must be supplied under the "FSLId" argument key.
        FSLId = getArguments().getString("FSLId");
    }

    /**
     * Static accessors that return the fragment's timer, handler, countdown view and deadline
     * fields.
     */
    public static Timer getTimer(HotelBookFragment fragment) {
        return fragment.timer;
    }
    public static Handler getHandler(HotelBookFragment fragment) {
        return fragment.handler;
    }
    public static MyTextView getCountdownText(HotelBookFragment fragment) {
        return fragment.countdownText;
    }
    public static Date getDeadline(HotelBookFragment fragment) {
        return fragment.deadline;
    }

    /**
     * Room count comes from the room list length; adults and children are summed across all search
     * room guests, e.g. rooms of (2 adults, 1 child) and (1 adult, 0) give 2 rooms, 3 adults, 1
     * child. The child part is left out when the total is zero.
     */
    @Override
    public String getGuestSummary() {
        String msg=bookResult.HoteRoomInfo.length + getResources().getString(R.string.room)+" ";
        int adults=0;
        int child=0;
        for(RoomGuest item:bookResult.SearchLog.RoomGuests){
            adults+=item.AdultCount;
            child+=item.ChildCount;
        }
        msg+=" "+adults+ getResources().getString(R.string.adult);
        if(child >0){
            msg+=" "+child+ getResources().getString(R.string.child);
        }
        return msg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_hotel_book, container, false);

        // Runs before the lines below, which rely on actionButton being available.
        this.initViews(view);

        this.countdownText = view.findViewById(R.id.txtTimer);
        this.actionButton.setText(R.string.issue_voucher);
        this.creditText = view.findViewById(R.id.myCredit);
        view.findViewById(R.id.lblGiftCreditActiveBtn);

        discountButton = (MyButton) view.findViewById(R.id.btnApplyDiscount);
        discountButton.setOnClickListener(this);
        discountCodeInput = (EditText) view.findViewById(R.id.txtDiscountCode);
        invalidCodeText = (MyTextView) view.findViewById(R.id.txtInvalidCode);

        discountRow = (TableRow) view.findViewById(R.id.discountRow);
        discountAmountText = (MyTextView) view.findViewById(R.id.txtDiscountAmount);

        // Both stay hidden until a discount result arrives.
        discountRow.setVisibility(View.GONE);
        invalidCodeText.setVisibility(View.GONE);

        return view;
    }

    /**
     * Cancelling the timer and dropping already posted runnables stops any tick from updating
     * views while paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (timer != null) {
            timer.cancel();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // deadline is set only by startCountdown, so a countdown resumes only if one was started
        // before.
        if (deadline != null) {
            startCountdown(deadline);
        }
    }

    @Override
    public void reset() {
    }

    @Override
    public void resetContainer() {
        // Called after each successful load, so totalChargeable is refreshed from the summary.
        totalChargeable = bookResult.HotelBookSummery.SumTotalChargeable;
        Date now = new Date(System.currentTimeMillis());
        // emptyView is revealed only while the last voucher time is still ahead; the countdown
        // hides it again once that time passes.
        if(bookResult.HotelBookSummery.LastVoucherTime != null && bookResult.HotelBookSummery.LastVoucherTime.compareTo(now) > 0) {
            Animation fadeOut = AnimationUtils.loadAnimation(getContext(), R.anim.reveal_bottom);
            fadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Made visible as the reveal animation starts so the animation is seen.
                    emptyView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            emptyView.startAnimation(fadeOut);
        }
    }

}
