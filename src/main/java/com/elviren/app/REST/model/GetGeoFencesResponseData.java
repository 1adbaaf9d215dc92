package com.elviren.app.REST.model;

/**
 * The public field is Name with a capital N. Code reading it must use that exact spelling.
 */
public class GetGeoFencesResponseData {
    public String Name;

    private String alarmId;

    /**
     * Four "lng,lat" corners separated by ';'.
     */
    private String data;

    public String getName ()
    {
        return Name;
    }

    public String getAlarmId ()
    {
        return alarmId;
    }

    public String getData ()
    {
        return data;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [Name = "+Name+", alarmId = "+alarmId+", data = "+data+"]";
    }
}
