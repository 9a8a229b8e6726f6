/*
 * Acts as a generic page host: onCreate reads the Code extra, turns it into an ActivityCode, and
 * then does one of two things. For the four booking lists it builds a ListConfig and shows it. For
 * every other code it instantiates a fragment class with the intent extras. Booking lists open
 * only after ensureLoggedIn passes. onItemAction switches on the same string resource id the
 * ListConfig was built with and pushes a further page on top. A UserBooksFragment registered in
 * the static field makes a back press flag HomeFragment for reload.
 */
package com.garvevio.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.garvevio.app.bus.UserSession;
import com.garvevio.app.bus.types.ActivityCode;
import com.garvevio.app.bus.types.DocumentType;
import com.garvevio.app.bus.types.DisplayMode;
import com.garvevio.app.bus.BookFragmentHolder;
import com.garvevio.app.bus.types.ExtraKey;
import com.garvevio.app.bus.ListItem;
import com.garvevio.app.bus.ItemActionListener;

import com.garvevio.app.R;
import com.garvevio.app.pl.ListConfig;
import com.garvevio.app.pl.bus.BusBookFragment;
import com.garvevio.app.pl.bus.BusFilterFragment;
import com.garvevio.app.pl.bus.BusPassengerInfoInputFragment;
import com.garvevio.app.pl.flight.FBookFragment;
import com.garvevio.app.pl.flight.FlightBookDetailsFragment;
import com.garvevio.app.pl.flight.FlightFilterFragment;
import com.garvevio.app.pl.flight.FlightPassengerCountFragment;
import com.garvevio.app.pl.flight.PassengerInfoInputFragment;
import com.garvevio.app.pl.general.FragPageView;
import com.garvevio.app.pl.general.FragWebView;
import com.garvevio.app.pl.general.HomeFragment;
import com.garvevio.app.pl.general.WebViewFragment;
import com.garvevio.app.pl.hotel.HotelBookFragment;
import com.garvevio.app.pl.hotel.HotelFilterFragment;
import com.garvevio.app.pl.hotel.HotelPassengerInfoInputFragment;
import com.garvevio.app.pl.hotel.HotelSearchPassengerFragment;
import com.garvevio.app.pl.train.TrainBookDetailsFragment;
import com.garvevio.app.pl.train.TrainBookFragment;
import com.garvevio.app.pl.train.TrainFilterFragment;
import com.garvevio.app.pl.train.TrainPassengerCountFragment;
import com.garvevio.app.pl.train.TrainPassengerInfoInputFragment;
import com.garvevio.app.pl.user.SupportTicketFragment;
import com.garvevio.app.pl.user.TravelerListFragment;
import com.garvevio.app.pl.user.UserBooksFragment;
import com.garvevio.app.pl.user.UserPaymentListFragment;
import com.garvevio.app.pl.user.UserRefundListFragment;
import com.garvevio.app.pl.user.UserRewardFragment;
import com.garvevio.model.service.Account.UserFlightBookModel;
import com.garvevio.model.service.Account.UserTrainBookModel;
import com.garvevio.model.service.Bus.BusBookListResponseItem;
import com.garvevio.model.service.Hotel.HotelBookSummeryUserModel;
import com.garvevio.model.service.enums.TicketType;
import com.garvevio.model.service.enums.TicketingRefrenceType;
import com.garvevio.model.service.enums.TicketingSupportType;

/**
 * Hosts a single fragment chosen by the ActivityCode in the "Code" extra. It also handles button taps
 * from the booking lists it opens, pushing the detail, e-ticket or support page for the tapped
 * booking.
 */
public class BlankActivity extends MasterActivity implements ItemActionListener, BookFragmentHolder {

    /**
     * Set once in onCreate from the Code extra. An intent without Code is read as 0 before the
     * conversion.
     */
    public ActivityCode pageType;
    /**
     * Static, so it is shared by every BlankActivity instance. setBookFragment writes it, and
     * onBackPressed only checks it for null.
     */
    public static UserBooksFragment bookFragment;

    /**
     * when clicked on items in Book List
     */
    @Override
    public void onItemAction(int v, ListItem item, int position) {
        // v is the string resource id of the list and picks the booking type. position carries the
        // view id of the tapped button, not a list index. Each branch fills a Bundle for the
        // target fragment and sets fragmentClass. A button or list not handled returns before
        // anything is pushed, so no path reaches the instantiate call with a null class.
        Fragment fragment = null;
        Class fragmentClass = null;
        Bundle bundle = null;
        switch (v) {
            case R.string.title_autocomplete_user_flight_books:
            case R.string.title_autocomplete_user_all_flight_books:
            case R.string.title_autocomplete_user_upcoming_flight_books:
            case R.string.title_autocomplete_user_completed_flight_books:
                // All four flight list ids share this branch and cast the item data to
                // UserFlightBookModel. An item of another type here throws ClassCastException.
                switch (position) {
                    // The ticket button opens the booking page, passing FSL_Id under the key
                    // FSLId.
                    case R.id.btnTicket:
                        bundle = new Bundle();
                        bundle.putString("FSLId", ((UserFlightBookModel) item.getData()).FSL_Id);
                        fragmentClass = FBookFragment.class;
                        break;
                    // btnPath shows the document in a web view: Param carries the id, Code the
                    // DocumentType value, and Title the page title.
                    case R.id.btnPath:
                        bundle = new Bundle();
                        bundle.putString("Param", ((UserFlightBookModel) item.getData()).FSL_Id);
                        bundle.putInt("Code", DocumentType.FlightETicket.getValue());
                        bundle.putString("Title", getString(R.string.ticket));
                        fragmentClass = WebViewFragment.class;
                        break;
                    // Details and support both send FB_Id as BookId, with reference type F and a
                    // support request type. Only the details page also gets the ticket type, keyed
                    // by the PostTicketType constant's name.
                    case R.id.btnDetails:
                        bundle = new Bundle();
                        bundle.putString("BookId", ((UserFlightBookModel) item.getData()).FB_Id);
                        bundle.putInt("BookType", TicketingRefrenceType.F.getValue());
                        bundle.putInt("SupportType", TicketingSupportType.SupportReq.getValue());
                        bundle.putInt(ExtraKey.PostTicketType.name(), TicketType.Flight.getValue());
                        bundle.putString("Title", getString(R.string.TitleTicketInfo));
                        fragmentClass = FlightBookDetailsFragment.class;
                        break;
                    case R.id.btnSupport:
                        bundle = new Bundle();
                        bundle.putString("BookId", ((UserFlightBookModel) item.getData()).FB_Id);
                        bundle.putInt("BookType", TicketingRefrenceType.F.getValue());
                        bundle.putInt("SupportType", TicketingSupportType.SupportReq.getValue());
                        bundle.putString("Title", getString(R.string.TicketSupport));
                        fragmentClass = SupportTicketFragment.class;
                        break;
                    default:
                        return;
                }
                break;

            case R.string.title_autocomplete_user_train_books:
                // Train mirrors flight, reading TSL_Id and TB_Id with reference type T. The ticket
                // id still goes under the key FSLId.
                switch (position) {
                    case R.id.btnTicket:
                        bundle = new Bundle();
                        bundle.putString("FSLId", ((UserTrainBookModel) item.getData()).TSL_Id);
                        fragmentClass = TrainBookFragment.class;
                        break;
                    case R.id.btnPath:
                        bundle = new Bundle();
                        bundle.putString("Param", ((UserTrainBookModel) item.getData()).TSL_Id);
                        bundle.putInt("Code", DocumentType.TrainETicket.getValue());
                        bundle.putString("Title", getString(R.string.ticket));
                        fragmentClass = WebViewFragment.class;
                        break;
                    case R.id.btnDetails:
                        bundle = new Bundle();
                        bundle.putString("BookId", ((UserTrainBookModel) item.getData()).TB_Id);
                        bundle.putInt("BookType", TicketingRefrenceType.T.getValue());
                        bundle.putInt("SupportType", TicketingSupportType.SupportReq.getValue());
                        bundle.putInt(ExtraKey.PostTicketType.name(), TicketType.Train.getValue());
                        bundle.putString("Title", getString(R.string.TitleTicketInfo));
                        fragmentClass = TrainBookDetailsFragment.class;
                        break;
                    case R.id.btnSupport:
                        bundle = new Bundle();
                        bundle.putString("BookId", ((UserTrainBookModel) item.getData()).TB_Id);
                        bundle.putInt("BookType", TicketingRefrenceType.T.getValue());
                        bundle.putInt("SupportType", TicketingSupportType.SupportReq.getValue());
                        bundle.putString("Title", getString(R.string.TrainTicketSupport));
                        fragmentClass = SupportTicketFragment.class;
                        break;
                    default:
                        return;
                }
                break;

            case R.string.title_autocomplete_user_bus_books:
                // Bus has no details branch, so btnDetails falls to default and nothing opens. Its
                // ticket page gets both BSL_Id and BookID, and its e-ticket uses BookID as Param
                // rather than BSL_Id.
                switch (position) {
                    case R.id.btnTicket:
                        bundle = new Bundle();
                        bundle.putString("FSLId", ((BusBookListResponseItem) item.getData()).BSL_Id);
                        bundle.putString("BookId", ((BusBookListResponseItem) item.getData()).BookID);
                        fragmentClass = BusBookFragment.class;
                        break;
                    case R.id.btnPath:
                        bundle = new Bundle();
                        bundle.putString("Param", ((BusBookListResponseItem) item.getData()).BookID);
                        bundle.putInt("Code", DocumentType.BusETicket.getValue());
                        bundle.putString("Title", getString(R.string.BUS_BOOK_TICKET));
                        fragmentClass = WebViewFragment.class;
                        break;
                    case R.id.btnSupport:
                        bundle = new Bundle();
                        // Unlike the other types, the bus support page also receives the PNR
                        // beside the booking id.
                        String pnr = ((BusBookListResponseItem) item.getData()).PNR;
                        bundle.putString("BookId", ((BusBookListResponseItem) item.getData()).BookID);
                        bundle.putInt("BookType", TicketingRefrenceType.B.getValue());
                        bundle.putInt("SupportType", TicketingSupportType.SupportReq.getValue());
                        bundle.putString("PNR", pnr);
                        bundle.putString("Title", getString(R.string.SupportRequestInfo));
                        fragmentClass = SupportTicketFragment.class;
                        break;
                    default:
                        return;
                }

                break;

            case R.string.title_autocomplete_user_hotel_books:
                // Hotel, like bus, has no details branch. The voucher uses HSL_ID as Param, while
                // support uses HotelBookID with reference type H.
                switch (position) {
                    case R.id.btnTicket:
                        bundle = new Bundle();
                        bundle.putString("FSLId", ((HotelBookSummeryUserModel) item.getData()).HSL_ID);
                        fragmentClass = HotelBookFragment.class;
                        break;
                    case R.id.btnPath:
                        bundle = new Bundle();
                        bundle.putString("Param", ((HotelBookSummeryUserModel) item.getData()).HSL_ID);
                        bundle.putInt("Code", DocumentType.HotelVoucher.getValue());
                        bundle.putString("Title", getString(R.string.HOTEL_BOOK_VOUCHER));
                        fragmentClass = WebViewFragment.class;
                        break;
                    case R.id.btnSupport:


                        bundle = new Bundle();
                        bundle.putString("BookId", ((HotelBookSummeryUserModel) item.getData()).HotelBookID);
                        bundle.putInt("BookType", TicketingRefrenceType.H.getValue());
                        bundle.putInt("SupportType", TicketingSupportType.SupportReq.getValue());
                        bundle.putString("Title", getString(R.string.HOTEL_BOOK_TITLE_TICKET_INFO));
                        fragmentClass = SupportTicketFragment.class;
                        break;
                    default:
                        return;
                }
                break;

            // A list id not listed here is ignored.
            default:
                return;
        }

        // Fragment.instantiate creates the class through its no-argument constructor and attaches
        // bundle as its arguments.
        fragment = Fragment.instantiate(this, fragmentClass.getName(), bundle);
        pushFragment(fragment);
        setMenuArrowState(true);
    }

    @Override
    public void setBookFragment(UserBooksFragment fragment) {
        // Called through the BookFragmentHolder interface. The value lands in the static field, so
        // every instance sees the latest registration.
        bookFragment = fragment;
    }

    @Override
    public void onBackPressed() {
        // The reload flag is raised before super.onBackPressed, which may finish the activity.
        if (bookFragment != null) {
            HomeFragment.reloadPending = true;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blank);
        initToolbar();
        setMenuArrowState(true);
        // A Title extra sets the toolbar title. Without one, the current activity title is copied
        // into the extras below so the hosted fragment still receives a Title.
        String toolbarTitle = getIntent().getStringExtra("Title");

        if (toolbarTitle != null)
            setTitle(toolbarTitle);
        // Unlike Title, a missing Code is not skipped; it goes through fromValue as 0.
        int code = getIntent().getIntExtra("Code", 0);
        pageType = ActivityCode.fromValue(code);

        ListConfig listConfig = null;
        Fragment fragment = null;
        Class fragmentClass = null;
        // The intent extras become the fragment's arguments directly, so every extra the caller
        // sent, Code and Title included, reaches the fragment.
        Bundle bundle = getIntent().getExtras();
        if (!bundle.containsKey("Title"))
            bundle.putString("Title", getTitle().toString());
        switch (pageType) {
            case ShowPage:
                fragmentClass = FragPageView.class;
                break;
            case ShowWebView:
                fragmentClass = FragWebView.class;
                break;
            case UserBooks:
                fragmentClass = UserBooksFragment.class;
                break;
            case UserFBooks:
                // On false the activity is already finishing and LoginActivity is starting, so
                // returning here adds no page.
                if (ensureLoggedIn() == false)
                    return;
                // The string id passed here is the one onItemAction switches on. Keep the two in
                // step when adding a list.
                listConfig = new ListConfig(getString(R.string.MyFlight), R.string.title_autocomplete_user_flight_books);

                // One column, selectable rows, a per-type layout id and list display. The four
                // list cases differ only in title, string id and that layout id.
                listConfig.setSpanCount(1);
                listConfig.setSelectable(true);
                listConfig.setPageSize(R.layout.item_flight_books);
                listConfig.setDisplayMode(DisplayMode.LIST);
                break;
            case UserTBooks:
                if (ensureLoggedIn() == false)
                    return;
                listConfig = new ListConfig(getString(R.string.MyTrain), R.string.title_autocomplete_user_train_books);

                listConfig.setSpanCount(1);
                listConfig.setSelectable(true);
                listConfig.setPageSize(R.layout.item_train_books);
                listConfig.setDisplayMode(DisplayMode.LIST);
                break;
            case UserBBooks:
                if (ensureLoggedIn() == false)
                    return;
                listConfig = new ListConfig(getString(R.string.MyBus), R.string.title_autocomplete_user_bus_books);

                listConfig.setSpanCount(1);
                listConfig.setSelectable(true);
                listConfig.setPageSize(R.layout.item_bus_books);
                listConfig.setDisplayMode(DisplayMode.LIST);
                break;
            case UserHotelBooks:
                if (ensureLoggedIn() == false)
                    return;
                listConfig = new ListConfig(getString(R.string.MyHotel), R.string.title_autocomplete_user_hotel_books);

                listConfig.setSpanCount(1);
                listConfig.setSelectable(true);
                listConfig.setPageSize(R.layout.item_hotel_books);
                listConfig.setDisplayMode(DisplayMode.LIST);
                break;
            case FlightSearchPassenger:
                fragmentClass = FlightPassengerCountFragment.class;
                break;
            case FlightFilter:
                fragmentClass = FlightFilterFragment.class;
                break;
            case FlightPassengerInfo:
                fragmentClass = PassengerInfoInputFragment.class;
                break;
            case HotelSearchPassenger:
                fragmentClass = HotelSearchPassengerFragment.class;
                break;
            case HotelFilter:
                fragmentClass = HotelFilterFragment.class;
                break;
            // Both codes open the same hotel passenger input fragment.
            case HotelPassengerInfo:
            case DatePicker:
                fragmentClass = HotelPassengerInfoInputFragment.class;
                break;
            case TrainSearchPassenger:
                fragmentClass = TrainPassengerCountFragment.class;
                break;
            case TrainPassengerInfo:
                fragmentClass = TrainPassengerInfoInputFragment.class;
                break;
            case TrainFilter:
                fragmentClass = TrainFilterFragment.class;
                break;
            case BusFilter:
                fragmentClass = BusFilterFragment.class;
                break;
            case BusPassengerInfo:
                fragmentClass = BusPassengerInfoInputFragment.class;
                break;
            case TravelerList:
                fragmentClass = TravelerListFragment.class;
                break;
            case PaymentList:
                fragmentClass = UserPaymentListFragment.class;
                break;
            case UserRewardList:
                fragmentClass = UserRewardFragment.class;
                break;
            case UserRefundList:
                fragmentClass = UserRefundListFragment.class;
                break;
            // An unmapped code returns with no fragment pushed.
            default:
                return;
        }
        // listConfig is set only in the four booking list cases, and every other case sets
        // fragmentClass instead, so exactly one of the two is non-null here.
        if (listConfig != null) {
            listConfig.setFilter(this);
            showListFragmentWithOptions(listConfig, true, true);
        } else {
            fragment = Fragment.instantiate(this, fragmentClass.getName(), bundle);
            pushFragmentWithOptions(fragment, false, null, true);
        }

    }


    /**
     * Returns true when a user session exists. Otherwise it starts LoginActivity and finishes this
     * activity, and the caller must return at once without building any page.
     */
    public final boolean ensureLoggedIn() {
        if (UserSession.isLoggedIn() == false) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return false;
        }
        return true;
    }
}
