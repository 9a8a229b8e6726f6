package com.garvevio.app.bus.types;

/**
 * Keys of the intent and bundle extras passed between screens; used by name().
 */
public enum ExtraKey {
    Adult, Age, CabinType, Child, CoupeType, GuestIndex, Index, Infant, IsCompartment, Latitude,
    Longitude, Mode, Model, PassengerType, Passengers, PostStepData, PostTicketId,
    PostTicketProcessType, PostTicketType, PostTicketingResponseModel, RoomIndex, RoomTitle,
    SearchType, Title;
}
