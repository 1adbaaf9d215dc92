package com.elviren.app.model;

/**
 * Dates and times are held as four separate strings, all null until assigned.
 */
public class SelectedTimesForHistory {
    // The selected time filter values for the history


    public static String startTime, endTime, startDate, endDate;

}
