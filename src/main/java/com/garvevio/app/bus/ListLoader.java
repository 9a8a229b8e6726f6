/*
 * Loads one list's rows in the background with the support AsyncTaskLoader. loadInBackground
 * either reads the selected data file or calls loadCached, which picks a branch by the list type's
 * resource entry name. That branch reads the cached JSON reply through read and JsonUtil, checks
 * that it is the requested page, and turns each entry into a ListItem with add. It then stores the
 * total and the selected positions in fields that the caller reads after delivery. page and extras
 * must be set before the load starts, because loadInBackground reads them, and the last result is
 * kept so that a restart delivers it again without reloading.
 */
package com.garvevio.app.bus;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.AsyncTaskLoader;
import android.util.SparseArray;

import com.garvevio.app.infra.AppLogger;
import com.garvevio.app.infra.LogLevel;
import com.garvevio.app.pl.hotel.HotelDetailFragment;
import com.garvevio.model.bus.enums.ContentType;
import com.garvevio.model.data.ContentCache;
import com.garvevio.model.service.Account.PaymentItems;
import com.garvevio.model.service.Account.TravelerItemModel;
import com.garvevio.model.service.Account.UserRewardItemModel;
import com.garvevio.model.service.BaseInfo.EndUserTicketingListModel;
import com.garvevio.model.service.PostTicketing.GarvevioTicketItemList;
import com.garvevio.model.service.Account.UserFlightBookModel;
import com.garvevio.model.service.Account.UserFlightBookResponse;
import com.garvevio.model.service.Account.UserPaymentResponseModel;
import com.garvevio.model.service.Account.UserRewardListResponseModel;
import com.garvevio.model.service.Account.UserTrainBookModel;
import com.garvevio.model.service.Account.UserTrainBookResponse;
import com.garvevio.model.service.BaseInfo.EndUserTicketingListResponseModel;
import com.garvevio.model.service.Bus.BusBookListResponse;
import com.garvevio.model.service.Bus.BusItemModel;
import com.garvevio.model.service.Bus.BusSearchResponseModel;
import com.garvevio.model.service.GenericListResponse;
import com.garvevio.model.service.Hotel.HotelInfoResult;
import com.garvevio.model.service.Hotel.HotelLocationsResponse;
import com.garvevio.model.service.Hotel.HotelLocationsResultModel;
import com.garvevio.model.service.Hotel.HotelRoomAvailabilityResponseModel;
import com.garvevio.model.service.Hotel.HotelRoomInfo;
import com.garvevio.model.service.Hotel.RoomCombination;
import com.garvevio.model.service.Hotel.SearchHotelResponseModel;
import com.garvevio.model.service.Hotel.UserHotelBookGetListResponse;
import com.garvevio.model.service.PagedList;
import com.garvevio.model.service.PostTicketing.PostTicketingGetListResponseModel;
import com.garvevio.model.service.SearchFlight.FlightItemModel;
import com.garvevio.model.service.SearchFlight.FlightSearchResultModel;
import com.garvevio.model.service.Train.TrainItemModel;
import com.garvevio.model.service.Train.TrainSearchResultModel;
import com.garvevio.model.service.enums.TicketingRefrenceType;
import com.garvevio.model.service.enums.TicketingSupportType;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the rows of one list type. The airport, city and station lists read the data file
 * DataFileHelper has selected. The other lists show the page of the server's reply that ApiRequest
 * keeps in the content cache (a search's results under its search id, the user's lists under an
 * empty tag); a cached page other than the one asked for gives no rows, so the list fetches it.
 * List types are the string resources ListFragment switches on, matched here by resource name.
 */
public class ListLoader extends AsyncTaskLoader<List<ListItem>> {

    /**
     * A string resource id whose entry name picks the branch in loadCached.
     */
    public final int listType;
    /**
     * Passed as the cache tag for the search-result, hotel and map lists and as the filter to
     * DataFileHelper.load.
     */
    public final String query;
    public long sortMode;
    /**
     * One-based; compared with a cached reply's page index and turned into the cache tag by
     * pageTag.
     */
    public int page = 1;
    public int pageSize;
    /**
     * Index 1 is the leg tag read by otherLeg; the support-ticket list reads a reference id, a
     * TicketingRefrenceType and a TicketingSupportType from indices 0 to 2.
     */
    public Object[] extras;
    public long searchCid;

    /**
     * Set at the end of loadInBackground, so they describe the last finished load.
     */
    public int totalCount;
    public SparseArray<ListItem> selectedItems = new SparseArray<>();
    /**
     * The last delivered rows; null before the first delivery and after a reset.
     */
    public List<ListItem> result;

    public ListLoader(Context context, int listType, String query) {
        super(context);
        this.listType = listType;
        this.query = query;
    }

    /**
     * Server lists come sorted by the request; kept for the list's own bookkeeping.
     */
    public void setSortMode(long sortMode) {
        this.sortMode = sortMode;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setExtras(Object[] extras) {
        this.extras = extras;
    }

    /**
     * The id of the saved search the list belongs to.
     */
    public void setSearchCid(long searchCid) {
        this.searchCid = searchCid;
    }

    /**
     * How many rows the whole list has (on the server, for a paged list).
     */
    public int getTotalCount() {
        return totalCount;
    }

    /**
     * Positions of the loaded rows that are selected.
     */
    public SparseArray<ListItem> getSelectedItems() {
        return selectedItems;
    }

    @Override
    protected void onStartLoading() {
        // A kept result is delivered again at once; only without one does forceLoad run
        // loadInBackground.
        if (result != null)
            deliverResult(result);
        else
            forceLoad();
    }

    @Override
    public void deliverResult(List<ListItem> data) {
        // Results that arrive after a reset are dropped; a result that arrives while stopped is
        // still kept, so the next start delivers it.
        if (isReset())
            return;
        result = data;
        if (isStarted())
            super.deliverResult(data);
    }

    @Override
    protected void onReset() {
        // Clearing the result makes the next start load again instead of delivering stale rows.
        cancelLoad();
        result = null;
    }

    @Override
    public List<ListItem> loadInBackground() {
        List<ListItem> items = new ArrayList<>();
        int total = 0;
        try {
            // The non-zero check keeps an unset list type from matching a selectedFile of 0.
            if (listType != 0 && listType == DataFileHelper.selectedFile) {
                items.addAll(DataFileHelper.load(getContext(), query));
                total = items.size();
            } else {
                total = loadCached(items);
            }
        } catch (Resources.NotFoundException e) {
            // not a list type this loader knows
        } catch (Exception e) {
            // Any other failure is logged, and the list comes out empty with a total of 0, so a
            // partly filled list is never shown.
            AppLogger.log("load list failed", e.toString(), ListLoader.class.getName(), LogLevel.Error);
            items.clear();
            total = 0;
        }

        // Rows made by add start unselected, so only rows that arrive already selected, as data
        // file rows may, end up in this map.
        SparseArray<ListItem> selected = new SparseArray<>();
        for (int i = 0; i < items.size(); i++)
            if (items.get(i).isSelected())
                selected.put(i, items.get(i));
        totalCount = total;
        selectedItems = selected;
        return items;
    }

    /**
     * Fills items from the cached reply of this list type; returns the list's total.
     */
    private int loadCached(List<ListItem> items) {
        // Several entry names can share one branch; an id with no resource entry throws
        // NotFoundException, which loadInBackground turns into an empty list.
        switch (getContext().getResources().getResourceEntryName(listType)) {
            case "title_autocomplete_flight_journey_type_online": {
                FlightSearchResultModel reply = read(ContentType.FlightAvailability, query, FlightSearchResultModel.class);
                if (reply == null || !isPage(reply.ResultModel))
                    return 0;
                for (FlightItemModel flight : reply.ResultModel.ItemList)
                    if (!otherLeg(flight.Tag))
                        add(items, title(flight), PriceFormatter.format(flight.TotalChargeable / 10), flight);
                // The server total counts both legs, so when otherLeg drops rows the total becomes
                // the number of rows kept: 20 entries of which 10 are kept gives 10, and if none
                // are dropped the server's TotalItemSize is used.
                return items.size() < reply.ResultModel.ItemList.size() ? items.size() : reply.ResultModel.TotalItemSize;
            }
            case "title_autocomplete_train_type_online": {
                TrainSearchResultModel reply = read(ContentType.TrainAvailability, query, TrainSearchResultModel.class);
                if (reply == null || !isPage(reply.ResultModel))
                    return 0;
                for (TrainItemModel train : reply.ResultModel.ItemList)
                    if (!otherLeg(train.Tag))
                        add(items, train.TSP_Name + " " + DateFormatter.formatTime(train.ExitTime),
                                train.Cost != null ? PriceFormatter.format(train.Cost / 10) : null, train);
                return items.size() < reply.ResultModel.ItemList.size() ? items.size() : reply.ResultModel.TotalItemSize;
            }
            case "hotel_list":
            case "title_autocomplete_hotel_type_online": {
                SearchHotelResponseModel reply = read(ContentType.HotelAvailability, query, SearchHotelResponseModel.class);
                if (reply == null || !isPage(reply.HotelResultPagedList))
                    return 0;
                for (HotelInfoResult hotel : reply.HotelResultPagedList.ItemList)
                    add(items, hotel.HotelName, PriceFormatter.format(hotel.TotalChargeable / 10), hotel);
                // Hotels have no leg filter, so the server's total is always used.
                return reply.HotelResultPagedList.TotalItemSize;
            }
            case "title_autocomplete_bus_type_offline": {
                BusSearchResponseModel reply = read(ContentType.BusAvailability, query, BusSearchResponseModel.class);
                // The same page rule as isPage, applied to a boxed index: a null or non-positive
                // pageIndex counts as the page asked for.
                if (reply == null || reply.items == null || reply.items.itemList == null
                        || (reply.items.pageIndex != null && reply.items.pageIndex > 0 && reply.items.pageIndex != page))
                    return 0;
                for (BusItemModel bus : reply.items.itemList)
                    add(items, (bus.busCompany != null ? bus.busCompany.name + " " : "") + DateFormatter.formatTime(bus.departureDate),
                            bus.busFinancial != null && bus.busFinancial.perPassengerTotalPrice != null
                                    ? PriceFormatter.format(bus.busFinancial.perPassengerTotalPrice / 10) : null, bus);
                // A reply without a total falls back to the number of rows read.
                return reply.items.totalItemSize != null ? reply.items.totalItemSize : items.size();
            }
            case "title_avilable_rooms": {
                // one row per room combination of the hotel's availability reply; its position is the combination index
                HotelRoomAvailabilityResponseModel reply = read(ContentType.HotelRoomsRootModel, IdGenerator.currentSearchId(), HotelRoomAvailabilityResponseModel.class);
                if (reply == null || reply.HotelRooms == null || reply.OptionsForBooking == null || reply.OptionsForBooking.RoomCombination == null)
                    return 0;
                for (RoomCombination combination : reply.OptionsForBooking.RoomCombination) {
                    StringBuilder names = new StringBuilder();
                    double total = 0;
                    // Each room whose RoomIndex equals one of the combination's indices adds its
                    // description (or its type name if it has none) after " + " and adds its fare
                    // to the sum; fares of 3,000,000 and 2,000,000 give 5,000,000, shown as
                    // 500,000.
                    for (String index : combination.RoomIndex)
                        for (HotelRoomInfo room : reply.HotelRooms)
                            if (index.equals(room.RoomIndex)) {
                                names.append(names.length() > 0 ? " + " : "").append(room.Description != null ? room.Description : room.RoomTypeName);
                                total += room.TotalFareIRR;
                            }
                    add(items, names.toString(), PriceFormatter.format(total / 10), combination);
                }
                return items.size();
            }
            case "all_image_text": {
                // Each image URL serves as both the row's title and its data; with no URLs the
                // list is empty.
                String[] urls = HotelDetailFragment.getImageUrls();
                if (urls == null)
                    return 0;
                for (String url : urls)
                    add(items, url, null, url);
                return items.size();
            }
            case "hotel_map_list": {
                // The map list is not paged, so its total is simply the number of hotels.
                HotelLocationsResponse reply = read(ContentType.HotelsLocations, query, HotelLocationsResponse.class);
                if (reply == null || reply.Hotels == null)
                    return 0;
                for (HotelLocationsResultModel hotel : reply.Hotels)
                    add(items, hotel.HotelTitle, null, hotel);
                return items.size();
            }
            case "title_autocomplete_user_all_flight_books":
            case "title_autocomplete_user_upcoming_flight_books":
            case "title_autocomplete_user_completed_flight_books":
            case "title_autocomplete_user_flight_books": {
                // All four flight-book lists read the same cached reply under the page tag, so
                // they show the same rows here.
                UserFlightBookResponse reply = read(ContentType.UserFlightBooks, pageTag(), UserFlightBookResponse.class);
                if (reply == null || !isPage(reply.Result))
                    return 0;
                for (UserFlightBookModel book : reply.Result.ItemList)
                    add(items, book.FB_PNR + (book.SelectedFlight != null ? "  " + title(book.SelectedFlight) : ""),
                            book.BookUserStatus + "  " + PriceFormatter.format(book.FB_TotalChargeable / 10), book);
                return reply.Result.TotalItemSize;
            }
            case "title_autocomplete_user_train_books": {
                UserTrainBookResponse reply = read(ContentType.UserTrainBooks, pageTag(), UserTrainBookResponse.class);
                if (reply == null || !isPage(reply.Result))
                    return 0;
                for (UserTrainBookModel book : reply.Result.ItemList)
                    add(items, book.TB_Source + " - " + book.TB_Destination, book.TB_Number + "  " + PriceFormatter.format(book.TB_TotalChargeable / 10), book);
                return reply.Result.TotalItemSize;
            }
            case "title_autocomplete_user_hotel_books": {
                UserHotelBookGetListResponse reply = read(ContentType.UserHotelBooks, pageTag(), UserHotelBookGetListResponse.class);
                // Hotel-book rows carry only their data object, with no title or subtitle.
                return reply == null ? 0 : addPage(items, reply.ItemList);
            }
            case "title_autocomplete_user_bus_books": {
                BusBookListResponse reply = read(ContentType.UserBusBooks, pageTag(), BusBookListResponse.class);
                if (reply == null || reply.Books == null || reply.Books.itemList == null
                        || (reply.Books.pageIndex != null && reply.Books.pageIndex > 0 && reply.Books.pageIndex != page))
                    return 0;
                for (Object book : reply.Books.itemList)
                    add(items, null, null, book);
                return reply.Books.totalItemSize != null ? reply.Books.totalItemSize : items.size();
            }
            case "title_autocomplete_user_payments": {
                UserPaymentResponseModel reply = read(ContentType.PaymentList, pageTag(), UserPaymentResponseModel.class);
                if (reply == null || !isPage(reply.Result))
                    return 0;
                for (PaymentItems payment : reply.Result.ItemList)
                    add(items, payment.Description, PriceFormatter.format(payment.Amount / 10), payment);
                return reply.Result.TotalItemSize;
            }
            case "title_autocomplete_user_travelers": {
                GenericListResponse<TravelerItemModel> reply = read(ContentType.TravelerList, pageTag(),
                        new TypeToken<GenericListResponse<TravelerItemModel>>() {
                        }.getType());
                if (reply == null || !isPage(reply.Items))
                    return 0;
                for (TravelerItemModel traveler : reply.Items.ItemList)
                    add(items, traveler.DisplayName, traveler.NationalCode != null && !traveler.NationalCode.isEmpty() ? traveler.NationalCode : traveler.PassportNumber, traveler);
                return reply.Items.TotalItemSize;
            }
            case "title_autocomplete_user_rewards": {
                UserRewardListResponseModel reply = read(ContentType.UserRewardList, pageTag(), UserRewardListResponseModel.class);
                if (reply == null || reply.Items == null || reply.Items.ItemList == null
                        || (reply.Items.PageIndex != null && reply.Items.PageIndex > 0 && reply.Items.PageIndex != page))
                    return 0;
                for (UserRewardItemModel reward : reply.Items.ItemList)
                    add(items, reward.Book_Destination, reward.TotalRewardAmount != null ? PriceFormatter.format(reward.TotalRewardAmount / 10) : null, reward);
                return reply.Items.TotalItemSize != null ? reply.Items.TotalItemSize : items.size();
            }
            case "title_autocomplete_user_ticketing": {
                PostTicketingGetListResponseModel reply = read(ContentType.UserRefundList, pageTag(), PostTicketingGetListResponseModel.class);
                // This page index is compared as a plain number; 0 or less counts as the page
                // asked for.
                if (reply == null || reply.GarvevioTickets == null || reply.GarvevioTickets.ItemList == null
                        || (reply.GarvevioTickets.PageIndex > 0 && reply.GarvevioTickets.PageIndex != page))
                    return 0;
                for (GarvevioTicketItemList ticket : reply.GarvevioTickets.ItemList)
                    add(items, ticket.ReferenceType + " " + ticket.ReferenceID, ticket.CurrentDescription, ticket);
                return reply.GarvevioTickets.TotalItemSize;
            }
            case "title_autocomplete_user_ticketing_support": {
                // filed under user:reference:reference type:support type, as the request was sent
                String tag = UserSession.userId + ":" + extras[0] + ":" + ((TicketingRefrenceType) extras[1]).getValue()
                        + ":" + ((TicketingSupportType) extras[2]).getValue();
                EndUserTicketingListResponseModel reply = read(ContentType.SupportTickets, tag, EndUserTicketingListResponseModel.class);
                if (reply == null || reply.ListModel == null)
                    return 0;
                for (EndUserTicketingListModel message : reply.ListModel)
                    add(items, message.ITR_Description, null, message);
                return items.size();
            }
            default:
                // A resource list type without a branch gives no rows and a total of 0.
                return 0;
        }
    }

    /**
     * A round trip's reply holds both legs; a list whose second extra names one ("DE" departure,
     * "RE" return) shows only the rows of that leg.
     */
    private boolean otherLeg(String tag) {
        // A row with no tag, or a list with fewer than two extras, is always kept; with extras[1]
        // "DE", a row tagged "RE" is dropped.
        return tag != null && extras != null && extras.length > 1 && !extras[1].equals(tag);
    }

    /** The tag the user's lists file a page under (ApiRequest.cacheTag): none for the first, the number for later ones. */
    private String pageTag() {
        // Page 1 gives "", page 3 gives "3".
        return page > 1 ? String.valueOf(page) : "";
    }

    private <T> T read(ContentType type, String tag, Type replyType) {
        ContentCache cache = ContentCacheManager.getCache(type, tag);
        // A missing cache entry or empty content gives null, which every branch treats as no rows.
        if (cache == null || cache.Content == null)
            return null;
        return JsonUtil.fromJson(cache.Content, replyType);
    }

    /**
     * Whether the cached page is the one asked for (a reply without a page index counts as it).
     */
    private boolean isPage(PagedList<?> list) {
        // Asking for page 2 while page 1 is cached gives false; a cached PageIndex of 0 gives
        // true.
        return list != null && list.ItemList != null && (list.PageIndex <= 0 || list.PageIndex == page);
    }

    private int addPage(List<ListItem> items, PagedList<?> list) {
        // A wrong or missing page gives no rows and a total of 0.
        if (!isPage(list))
            return 0;
        for (Object data : list.ItemList)
            add(items, null, null, data);
        return list.TotalItemSize;
    }

    private static void add(List<ListItem> items, String title, String subtitle, Object data) {
        // The position is the index within this load's rows, so it starts again at 0 on each page.
        ListItem item = new ListItem(items.size(), title, data);
        item.subtitle = subtitle;
        items.add(item);
    }

    /**
     * Airline and departure time of the first leg.
     */
    private static String title(FlightItemModel flight) {
        // Without a first leg or segment, the flight's Airlines text stands alone as the title.
        if (flight.Items == null || flight.Items.length == 0 || flight.Items[0].Segments == null || flight.Items[0].Segments.length == 0)
            return flight.Airlines;
        return flight.Items[0].Segments[0].OperatingAirlineName + " " + DateFormatter.formatTime(flight.Items[0].Segments[0].DepartTime);
    }
}
