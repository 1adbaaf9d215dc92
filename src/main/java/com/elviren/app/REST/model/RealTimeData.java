/*
 * Reply of API.getRealTimeData: a loginStatus string and a single RealTimeDataData object rather
 * than an array, matching a call that names one trackerId. toString relies on that object's own
 * toString.
 */
package com.elviren.app.REST.model;

public class RealTimeData
{
    private String loginStatus;

    private RealTimeDataData data;

    public String getLoginStatus ()
    {
        return loginStatus;
    }

    public void setLoginStatus (String loginStatus)
    {
        this.loginStatus = loginStatus;
    }

    public RealTimeDataData getData ()
    {
        return data;
    }

    public void setData (RealTimeDataData data)
    {
        this.data = data;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [loginStatus = "+loginStatus+", data = "+data+"]";
    }
}
