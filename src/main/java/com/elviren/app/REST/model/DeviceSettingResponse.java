/*
 * Pairs the deviceSetting status string with a nested DeviceSettingResponseData object, whose own
 * toString supplies the data part of this toString.
 */
package com.elviren.app.REST.model;

/**
 * Reply of deviceSetting. data is only filled for request_status.
 */
public class DeviceSettingResponse
{
    private String successStatus;

    private DeviceSettingResponseData data;

    public String getSuccessStatus ()
    {
        return successStatus;
    }

    public DeviceSettingResponseData getData ()
    {
        return data;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [successStatus = "+successStatus+", data = "+data+"]";
    }
}
