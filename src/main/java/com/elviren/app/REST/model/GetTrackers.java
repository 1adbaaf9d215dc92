/*
 * Reply of API.getTrackers: a loginStatus string plus an array of GetTrackersData. toString shows
 * the array's type and hash code rather than its elements.
 */
package com.elviren.app.REST.model;

public class GetTrackers
{
    private String loginStatus;

    private GetTrackersData[] data;

    public String getLoginStatus ()
    {
        return loginStatus;
    }

    public void setLoginStatus (String loginStatus)
    {
        this.loginStatus = loginStatus;
    }

    public GetTrackersData[] getData ()
    {
        return data;
    }

    public void setData (GetTrackersData[] data)
    {
        this.data = data;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [loginStatus = "+loginStatus+", data = "+data+"]";
    }
}
