package com.elviren.app.REST.model;

/**
 * Last report of one tracker. lat, lng and battery stay text, and all are null before it reports.
 */
public class RealTimeDataData
{
    private String lat;

    private String lng;

    private String battery;

    public String getLat ()
    {
        return lat;
    }

    public String getLng ()
    {
        return lng;
    }

    public String getBattery ()
    {
        return battery;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [lat = "+lat+", lng = "+lng+", battery = "+battery+"]";
    }
}
