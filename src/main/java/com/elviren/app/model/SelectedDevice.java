/*
 * Static fields hold one selected tracker for the whole process; any code may read or overwrite
 * them, and the values persist until reassigned.
 */
package com.elviren.app.model;

public class SelectedDevice {

    public static String trackerName;
    public static String userId;
    public static String trackerIMEI;
    public static String simNumber;
    public static String trackerId;
    public static String onlineStatus;
    public static String latitude;
    public static String longitude;
}
