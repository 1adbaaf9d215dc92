/*
 * Wraps a history reply as a loginStatus string and an array of GetHistorysResponseData.
 * Concatenating the array in toString prints its type and hash code, not the entries.
 */
package com.elviren.app.REST.model;

public class GetHistorysResponse
{
    private String loginStatus;

    private GetHistorysResponseData[] data;

    public String getLoginStatus ()
    {
        return loginStatus;
    }

    public void setLoginStatus (String loginStatus)
    {
        this.loginStatus = loginStatus;
    }

    public GetHistorysResponseData[] getData ()
    {
        return data;
    }

    public void setData (GetHistorysResponseData[] data)
    {
        this.data = data;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [loginStatus = "+loginStatus+", data = "+data+"]";
    }
}
