package com.elviren.app.REST.model;

/**
 * Reply of addTracker: successStatus is "1", or "0" when the IMEI is taken.
 */
public class AddTrackerResponse
{
    private String successStatus;

    public String getSuccessStatus ()
    {
        return successStatus;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [successStatus = "+successStatus+"]";
    }
}
