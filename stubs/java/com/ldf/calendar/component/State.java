package com.ldf.calendar.component;

/** Stand-in for the calendar view library: how a day cell relates to its month card. */
public enum State {
    CURRENT_MONTH, PAST_MONTH, NEXT_MONTH, SELECT
}
