/*
 * Holds one history point with latitude, longitude and time all as strings, so the coordinates
 * must be parsed before they can be used as numbers.
 */
package com.elviren.app.REST.model;

/**
 * One history point; createTime is "yyyy-MM-dd HH:mm:ss".
 */
public class GetHistorysResponseData
{
    private String lat;

    private String lng;

    private String createTime;

    public String getLat ()
    {
        return lat;
    }

    public String getLng ()
    {
        return lng;
    }

    public String getCreateTime ()
    {
        return createTime;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [lat = "+lat+", lng = "+lng+", createTime = "+createTime+"]";
    }
}
