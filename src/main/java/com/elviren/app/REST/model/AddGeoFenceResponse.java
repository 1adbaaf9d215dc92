/*
 * Exposes the addGeoFence status only through a getter, kept as a String rather than a number or
 * boolean.
 */
package com.elviren.app.REST.model;

/**
 * Reply of addGeoFence: successStatus is "1" or "0".
 */
public class AddGeoFenceResponse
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
