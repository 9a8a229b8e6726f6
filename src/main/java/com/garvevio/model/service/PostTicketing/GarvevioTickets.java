/*
 * Holds one page of ticket items along with the total item count, the page index and the page
 * size.
 */
package com.garvevio.model.service.PostTicketing;

import java.util.List;

public class GarvevioTickets {

    public int TotalItemSize;
    public int PageIndex;
    public int PageSize;

    public List<GarvevioTicketItemList> ItemList;

}
