/*
 * Holds the app's custom permission name used for JPush messages.
 */
package com.cn7782.allbank;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.cn7782.allbank.permission.JPUSH_MESSAGE";
    }
}
