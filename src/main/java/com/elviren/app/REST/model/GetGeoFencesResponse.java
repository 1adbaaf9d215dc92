/*
 * Wraps a geofence list reply as a loginStatus string beside a List of GetGeoFencesResponseData.
 * Because data is a List, toString prints each element through its own toString, and data may be
 * null when it is unset.
 */
package com.elviren.app.REST.model;

import java.util.List;

public class GetGeoFencesResponse
{
    private String loginStatus;

    private List<GetGeoFencesResponseData> data;

    public String getLoginStatus ()
    {
        return loginStatus;
    }

    public void setLoginStatus (String loginStatus)
    {
        this.loginStatus = loginStatus;
    }

    public List<GetGeoFencesResponseData> getData ()
    {
        return data;
    }

    public void setData (List<GetGeoFencesResponseData> data)
    {
        this.data = data;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [loginStatus = "+loginStatus+", data = "+data+"]";
    }
}
