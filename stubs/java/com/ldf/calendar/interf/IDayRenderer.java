package com.ldf.calendar.interf;

/** Stand-in for the calendar view library: draws one day cell; each cell holds its own copy. */
public interface IDayRenderer {
    void refreshContent();

    IDayRenderer copy();
}
