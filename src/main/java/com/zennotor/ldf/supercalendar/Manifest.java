/*
 * Declares one permission name constant inside a nested permission class.
 */
package com.zennotor.ldf.supercalendar;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "tw.com.phonebot.myrefdiary.permission.C2D_MESSAGE";
    }
}
