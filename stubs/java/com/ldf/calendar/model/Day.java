package com.ldf.calendar.model;

import com.ldf.calendar.component.State;

/** Stand-in for the calendar view library: what one day cell shows. */
public class Day {
    private final State state;
    private final CalendarDate date;

    public Day(State state, CalendarDate date) {
        this.state = state;
        this.date = date;
    }

    public State getState() {
        return state;
    }

    public CalendarDate getDate() {
        return date;
    }
}
