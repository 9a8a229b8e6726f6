/*
 * Shows the support conversation for one booking and sends new tickets for it. onCreate reads the
 * booking id, reference type, support type and PNR from the arguments and builds a cache key.
 * onActivityCreated then embeds a ListFragment, configured with those values, in the ticketList
 * container. When the list reports a load, onListLoaded reads the cached ticket list and asks the
 * server to mark unseen tickets from other creators as seen. It then renders a flight, train,
 * hotel or bus summary chosen by the reference type. The submit button posts a ticket, and a
 * successful response clears the text and refreshes the list.
 */
package com.garvevio.app.pl.user;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.garvevio.app.infra.AppLogger;
import com.garvevio.app.bus.UserSession;
import com.garvevio.app.bus.types.DisplayMode;
import com.garvevio.app.infra.LogLevel;
import com.garvevio.app.bus.types.RequestType;
import com.garvevio.app.bus.types.ResultStatus;
import com.garvevio.app.bus.ContentCacheManager;
import com.garvevio.app.bus.ApiRequest;
import com.garvevio.app.bus.JsonUtil;
import com.garvevio.app.bus.ResponseListener;
import com.garvevio.app.bus.ItemRenderer;
import com.garvevio.app.bus.DateFormatter;
import com.garvevio.app.bus.HotelRowHolder;
import com.garvevio.app.bus.ListItem;
import com.garvevio.app.bus.ListCallback;
import com.garvevio.app.bus.ItemActionListener;

import com.garvevio.app.R;
import com.garvevio.app.pl.ListConfig;
import com.garvevio.app.pl.ListFragment;
import com.garvevio.app.pl.MyEditText;
import com.garvevio.app.pl.MyTextView;
import com.garvevio.app.pl.TrackedFragment;
import com.garvevio.app.pls.GeneralPLS;
import com.garvevio.model.bus.enums.ContentType;
import com.garvevio.model.data.ContentCache;
import com.garvevio.model.service.BaseInfo.EndUserCreateRequestModel;
import com.garvevio.model.service.BaseInfo.EndUserTicketingListModel;
import com.garvevio.model.service.BaseInfo.EndUserTicketingListResponseModel;
import com.garvevio.model.service.BaseInfo.SetTicketSeenRequest;
import com.garvevio.model.service.Hotel.HotelInformationSidebarModel;
import com.garvevio.model.service.Train.TrainItemModel;
import com.garvevio.model.service.enums.ResponseStatus;
import com.garvevio.model.service.enums.TicketingCreator;
import com.garvevio.model.service.enums.TicketingRefrenceType;
import com.garvevio.model.service.enums.TicketingSupportType;

import java.util.ArrayList;

public class SupportTicketFragment extends TrackedFragment implements ResponseListener, ItemActionListener, ListCallback {

    /**
     * Set in onCreateView. onClick validates and reads it, and onResponse clears it after a
     * successful post.
     */
    public MyEditText descriptionField;

    public String bookId;
    public TicketingRefrenceType refrenceType;
    public TicketingSupportType supportType;
    /**
     * Built in onCreate as user id, booking id, reference type value and support type value joined
     * by colons. It stays null when the fragment has no arguments.
     */
    public String cacheKey;
    /**
     * Reused for both PostEndUserTicketing and SetTicketSeen; each send replaces the previous
     * instance.
     */
    public ApiRequest request;
    public ProgressDialog progressDialog;
    /**
     * Created by setupList; onResponse refreshes it after a ticket is posted.
     */
    public ListFragment listFragment;
    /**
     * Read from the PNR argument and passed only to the bus renderer.
     */
    public String pnr;

    @Override
    public void onResponse(RequestType type, ResultStatus status, Object result) {
        switch (type) {
            case PostEndUserTicketing:
                progressDialog.dismiss();

                GeneralPLS.handleResult(getActivity(), status, result, false);

                // Success needs both a successful call and a result equal to
                // ResponseStatus.Success. Otherwise the typed description is kept and the list is
                // not refreshed.
                if (status == ResultStatus.Success && result == ResponseStatus.Success) {
                    GeneralPLS.showErrorDialog(getActivity(), R.string.ok, R.string.msg_tick_sent);
                    descriptionField.setText("");
                    listFragment.onRefresh();
                }
                break;
        }
    }

    @Override
    public void onListLoaded(int pageNo, ListFragment fragment) {
        try {
            // Scrolls to the last position so the end of the list is in view.
            fragment.getListView().scrollToPosition(fragment.getItemCount() - 1);

            // The ticket list is read back from the content cache under cacheKey, the same string
            // given to the list config as subtitle. A missing or empty entry ends the method
            // before any seen request or rendering.
            ContentCache cache = ContentCacheManager.getCache(ContentType.SupportTickets, cacheKey);
            if (cache == null || cache.Content == null || cache.Content.isEmpty())
                return;

            // The cached content is JSON; the anonymous TypeToken subclass carries the full
            // generic type to the parser.
            EndUserTicketingListResponseModel listModel = (EndUserTicketingListResponseModel) JsonUtil.fromJson(cache.Content,
                    new com.google.gson.reflect.TypeToken<EndUserTicketingListResponseModel>() {
                    }.getType());

            requestSeenTickets(listModel);

            renderByType(listModel);
        } catch (Exception e) {
            AppLogger.log("do after load support ticket list failed", e.getMessage(), LogLevel.Error);
        }
    }

    /**
     * Collects tickets without a SeenDate whose creator is not the user. No request is sent when
     * none qualify. SetTicketSeen has no case in onResponse, so its result is ignored.
     */
    public final void requestSeenTickets(EndUserTicketingListResponseModel listModel) {
        request = new ApiRequest(this, RequestType.SetTicketSeen);

        SetTicketSeenRequest seenRequest = new SetTicketSeenRequest();

        // CreatorType is always set to Admin, whichever non-user creators the collected tickets
        // have.
        seenRequest.CreatorType = TicketingCreator.Admin;
        seenRequest.Usr_Id = UserSession.userId;
        seenRequest.TicketIds = new ArrayList<>();

        // Example: an unseen Admin ticket, an unseen User ticket and a seen Admin ticket give a
        // list holding only the first ticket's id.
        for (EndUserTicketingListModel ticket : listModel.ListModel) {
            if (ticket.SeenDate == null && ticket.ITR_CreatorType != TicketingCreator.User) {
                seenRequest.TicketIds.add(ticket.ITR_Id);
            }
        }

        if (seenRequest.TicketIds.size() > 0)
            request.send(seenRequest);
    }

    public final void renderByType(EndUserTicketingListResponseModel listModel) {
        // refrenceType is set only from the arguments in onCreate. A switch on null throws, and
        // onListLoaded catches that.
        switch (refrenceType) {
            // F, T, H and B pick the flight, train, hotel and bus views; any other value renders
            // nothing.
            case F:
                showFlightSection(listModel);
                break;
            case T:
                showTrainSection(listModel);
                break;
            case H:
                showHotelSection(listModel);
                break;
            case B:
                showBusSection(listModel);
                break;
            default:
                break;
        }
    }

    /**
     * Bus and flight details share the tripSection view; a given reference type shows only one of
     * them.
     */
    public final void showBusSection(EndUserTicketingListResponseModel listModel) {
        View busSection = getView().findViewById(R.id.tripSection);
        busSection.setVisibility(View.VISIBLE);

        renderBus(busSection, listModel);
    }

    public final void showFlightSection(EndUserTicketingListResponseModel listModel) {
        View flightSection = getView().findViewById(R.id.tripSection);
        flightSection.setVisibility(View.VISIBLE);

        renderFlight(flightSection, listModel);
    }

    /**
     * Reads HotelDetail for the date range, guest count and city before renderHotel draws the
     * hotel row.
     */
    public final void showHotelSection(EndUserTicketingListResponseModel listModel) {
        View hotelSection = getView().findViewById(R.id.hotelSection);
        hotelSection.setVisibility(View.VISIBLE);

        MyTextView daysCountField = (MyTextView) hotelSection.findViewById(R.id.daysCountField);
        daysCountField.setText(DateFormatter.formatRange(listModel.HotelDetail.CheckInDate, listModel.HotelDetail.CheckOutDate));

        MyTextView tvSelectedGuestCount = (MyTextView) hotelSection.findViewById(R.id.tvSelectedGuestCount);
        // Java evaluates + left to right, so numeric counts are added before the text is appended:
        // 2 adults and 1 child show as 3 followed by the passengers string.
        tvSelectedGuestCount.setText(listModel.HotelDetail.AdultCount + listModel.HotelDetail.ChildCount + " " + getResources().getString(R.string.passengers));

        MyTextView cityNameField = (MyTextView) hotelSection.findViewById(R.id.cityNameField);
        cityNameField.setText(listModel.HotelDetail.CityName);

        renderHotel(hotelSection, listModel);
    }


    /**
     * Reads SearchDetailsTrain for the dates, passenger count and coupe label, then lists
     * SelectedTrain below them.
     */
    public final void showTrainSection(EndUserTicketingListResponseModel listModel) {
        View trainSection = getView().findViewById(R.id.trainSection);
        trainSection.setVisibility(View.VISIBLE);

        MyTextView trainSearchDateField = (MyTextView) trainSection.findViewById(R.id.trainSearchDateField);
        trainSearchDateField.setText(DateFormatter.formatSearchDates(listModel.SearchDetailsTrain));

        MyTextView trainPassengerCountField = (MyTextView) trainSection.findViewById(R.id.trainPassengerCountField);
        trainPassengerCountField.setText(listModel.SearchDetailsTrain.TSL_PassengerCount + " " + getResources().getString(R.string.passengers));

        MyTextView trainPassengerTypeField = (MyTextView) trainSection.findViewById(R.id.trainPassengerTypeField);
        trainPassengerTypeField.setText(GeneralPLS.getCoupeLabel(getActivity(), listModel.SearchDetailsTrain.TSL_PassengerType));

        renderTrains(trainSection, listModel);
    }

    /**
     * Clears the container first so that repeated loads do not stack rows. Each train gets its
     * position, starting at 0, as the last argument.
     */
    public final void renderTrains(View trainSection, EndUserTicketingListResponseModel listModel) {
        LinearLayout trainContainer = (LinearLayout) trainSection.findViewById(R.id.detailContainer);
        trainContainer.removeAllViews();

        int index = 0;
        for (TrainItemModel train : listModel.SelectedTrain) {
            ItemRenderer.renderTrainDetail(train, getContext(), trainContainer, index++);
        }
    }

    /**
     * Renders the single BusDetail into a cleared container, with the PNR from the arguments and
     * index 0.
     */
    public void renderBus(View busSection, EndUserTicketingListResponseModel listModel) {
        LinearLayout busContainer = (LinearLayout) busSection.findViewById(R.id.detailContainer);
        busContainer.removeAllViews();

        ItemRenderer.renderBusDetail(listModel.BusDetail, getContext(), busContainer, pnr, 0);

    }

    /**
     * Renders SelectedFlight at index 0 into a freshly cleared container.
     */
    public void renderFlight(View flightSection, EndUserTicketingListResponseModel listModel) {
        LinearLayout flightContainer = (LinearLayout) flightSection.findViewById(R.id.detailContainer);
        flightContainer.removeAllViews();

        ItemRenderer.renderFlightDetail(listModel.SelectedFlight, getContext(), flightContainer, 0);
    }

    /**
     * Builds one hotel row from HotelDetail. The sidebar hotel layout is inflated into a
     * HotelRowHolder and given the hotel name, rating and background. The row is then added to the
     * cleared container and animated.
     */
    public final void renderHotel(View hotelSection, EndUserTicketingListResponseModel listModel) {
        LinearLayout hotelContainer = (LinearLayout) hotelSection.findViewById(R.id.hotelContainer);
        hotelContainer.removeAllViews();

        final LayoutInflater inflater = LayoutInflater.from(getContext());

        View holderView = hotelContainer.findViewWithTag(0);
        if (holderView != null) {
            hotelContainer.removeView(holderView);
        }

        final HotelRowHolder viewHolder = new HotelRowHolder(inflater.inflate(R.layout.master_list_sidebar_hotel, null));
        HotelInformationSidebarModel info = listModel.HotelDetail;

        Animation animationLoaded = AnimationUtils.loadAnimation(getContext(), R.anim.flip_in);
        final Animation flipOut = AnimationUtils.loadAnimation(getContext(), R.anim.flip_in);

        viewHolder.nameText.setText(info.HotelName);

        // The rating bar takes its value from HotelRating through getValue.
        viewHolder.ratingBar.setRating(info.HotelRating.getValue());

        viewHolder.rowView.startAnimation(flipOut);

        viewHolder.rowView.setBackgroundResource(R.drawable.hotel_result_shape);

        hotelContainer.addView(viewHolder.rowView);

        viewHolder.rowView.startAnimation(animationLoaded);
    }

    @Override
    public void onItemAction(int position, ListItem handler, int pageNumber) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the view exists, because setupList places the list into the ticketList
        // container of that view.
        setupList();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submitButton:
                // An invalid description stops here, before any dialog or request.
                if (!descriptionField.validate())
                    return;

                // Shown before sending and dismissed in onResponse.
                progressDialog = ProgressDialog.show(getContext(), null, getString(R.string.msg_sending_tickets));

                // This local shadows the request field, so the ApiRequest below is assigned
                // through this.request.
                EndUserCreateRequestModel request = new EndUserCreateRequestModel();

                request.ITR_Description = descriptionField.getText().toString().trim();
                request.ITR_RefrenceId = bookId;
                request.RefrenceType = refrenceType;
                request.SupportType = supportType;
                request.Usr_Id = UserSession.userId;

                this.request = new ApiRequest(this, RequestType.PostEndUserTicketing);

                this.request.send(request);
                break;
            default:
                // Other ids go to the base class handler; onCreateView wires only submitButton to
                // this listener.
                super.onClick(view);
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, bookId, both types, cacheKey and pnr all stay null.
        if (getArguments() != null) {
            bookId = getArguments().getString("BookId");
            refrenceType = TicketingRefrenceType.fromValue(getArguments().getInt("BookType"));
            supportType = TicketingSupportType.fromValue(getArguments().getInt("SupportType"));

            // Example: user 7, booking B12, reference value 1 and support value 2 give 7:B12:1:2.
            cacheKey = UserSession.userId + ":" + bookId + ":" + refrenceType.getValue() + ":" + supportType.getValue();
            pnr = getArguments().getString("PNR");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_support_ticket, container, false);

        // Only the submit button is wired here; the description field is kept for onClick and
        // onResponse.
        view.findViewById(R.id.submitButton).setOnClickListener(this);

        descriptionField = (MyEditText) view.findViewById(R.id.descriptionField);

        return view;
    }

    public final void setupList() {
        // The config carries the booking id and both types as extras, the item_support_ticket
        // layout, cacheKey as subtitle, a single-column list mode and this fragment as sorter.
        ListConfig config = new ListConfig(R.string.title_autocomplete_user_ticketing_support);

        config.setExtras(bookId, refrenceType, supportType);
        config.setPageSize(R.layout.item_support_ticket);
        config.setSubtitle(cacheKey);
        config.setDisplayMode(DisplayMode.LIST);
        config.setPage(R.string.ok);
        config.setSpanCount(1);
        config.setSorter(this);

        Bundle arguments = new Bundle();
        arguments.putParcelable("ListTabConfig", config);
        arguments.putString("Title", config.getTitle());

        // The config reaches the ListFragment as the parcelable ListTabConfig argument, along with
        // its title.
        listFragment = (ListFragment) Fragment.instantiate(getContext(), ListFragment.class.getName(), arguments);

        // The new list is placed into the ticketList container of this fragment's layout.
        replaceFragment(listFragment, R.id.ticketList, false);
    }

}
