package io.melrevan.virtualapp.bean.event;

/** Posted on the EventBus when the user's game bookings are known again, for the lists that show them. */
public class ReservationUpdateEvent {
}
