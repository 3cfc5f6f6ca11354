package com.torvodor.executivecars;

import android.os.Bundle;

/**
 * Values shared by the booking screens.
 */
public class Constants {
    /** Address types sent to the office service as address_type. */
    public static final String HOME = "HOME";
    public static final String AIRPORT = "AIRPORT";
    public static final String HISTORY = "HISTORY";
    public static final String OTHERS = "OTHERS";
    /** The office service's request type for favourite addresses. */
    public static final String GET_FAV_ADDRESSES = "GET_FAV_ADDRESSES";

    /** The booking date; month is 0-based as in Calendar. */
    public static int year, month, day;
    /** True while the hourly-hire tab is selected. */
    public static boolean IS_DURATION = false;
    /** Pickup and drop-off open the map until their pencils switch them to typing. */
    public static boolean isMapPickup = true;
    public static boolean isMapdropoff = true;
    public static double MILES;
    /** The office number that a call waiting for CALL_PHONE dials. */
    public static String NUMBER = "";
    public static String hours = "";
    public static String MINUTES = "";
    /** The values of a return trip, handed to SelectVehicle. */
    public static Bundle bundleReturn = new Bundle();
}
