package com.ldf.calendar.component;

/** Stand-in for the calendar view library: the card type, of which the app uses month cards. */
public class CalendarAttr {
    public enum CalendayType {
        MONTH
    }
}
