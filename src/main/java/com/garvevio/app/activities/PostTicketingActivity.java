/*
 * Opens a post-ticketing flow: it reads a booking id, ticket id, ticket type and process type from
 * its launch intent and pushes the matching flight or train process fragment with those values as
 * arguments. The toolbar stays in back-arrow mode throughout.
 */
package com.garvevio.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.garvevio.app.bus.types.ExtraKey;

import com.garvevio.app.R;
import com.garvevio.app.pl.postticketing.flight.FlightPostTicketingProcessFragment;
import com.garvevio.app.pl.postticketing.train.TrainPostTicketingProcessFragment;
import com.garvevio.model.service.enums.PostTicketingProcessType;
import com.garvevio.model.service.enums.TicketType;

public class PostTicketingActivity extends MasterActivity {

	/**
	 * Static, so it is shared by all instances; onCreate overwrites it from each launch intent.
	 */
	public static String bookId;
	public int ticketId;
	public TicketType ticketType;
	public PostTicketingProcessType processType;

	/**
	 * Only Flight and Train push a fragment; any other type pushes nothing. The arguments carry no
	 * ShowBack, so the push stores false and its updateTitle sets the burger icon, which the last
	 * line turns back into the arrow.
	 */
	public final void startPostTicketing(String bookId, int ticketId, TicketType ticketType, PostTicketingProcessType processType) {

		Bundle B = new Bundle();
		B.putString("BookId", bookId);
		B.putInt(ExtraKey.PostTicketId.name(), ticketId);
		B.putInt(ExtraKey.PostTicketType.name(), ticketType.getValue());
		B.putInt(ExtraKey.PostTicketProcessType.name(), processType.getValue());
		B.putString("Title", getString(R.string.title_post_ticketing));

		switch (ticketType) {
			case Flight:
				pushFragment(Fragment.instantiate(this, FlightPostTicketingProcessFragment.class.getName(), B));
				break;
			case Train:
				pushFragment(Fragment.instantiate(this, TrainPostTicketingProcessFragment.class.getName(), B));
				break;
			default:
				break;
		}
		setMenuArrowState(true);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout and toolbar must exist before any push, so that updateTitle can set the title
		// and icon.
		setContentView(R.layout.activity_garvevio_post_ticket_search);
		initToolbar();
		setMenuArrowState(true);

		String titleText = getIntent().getStringExtra("Title");
		if (titleText != null)
			setTitle(titleText);

		Intent intent = getIntent();
		if (intent != null) {

			bookId = intent.getStringExtra("BookId");
			// Missing extras default to 0 before the enum lookups.
			ticketId = intent.getIntExtra(ExtraKey.PostTicketId.name(), 0);
			ticketType = TicketType.fromValue(intent.getIntExtra(ExtraKey.PostTicketType.name(), 0));
			processType = PostTicketingProcessType.fromValue(intent.getIntExtra(ExtraKey.PostTicketProcessType.name(), 0));

			startPostTicketing(bookId, ticketId, ticketType, processType);
		}
	}
}
