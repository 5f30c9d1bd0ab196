package com.talteno.movieonlinefree;

/**
 * The second value that the hidden request URLs carry. The first commit does not give it, so it
 * is empty and every request built with it fails as a network error (see README).
 */
public class ApiSettings {

    private static final String VALUE = "";

    public static String value() {
        return VALUE;
    }

    public static String get() {
        return VALUE;
    }

    public static String getValue() {
        return VALUE;
    }

    public static String a() {
        return VALUE;
    }

    public static String getSettings() {
        return VALUE;
    }
}
