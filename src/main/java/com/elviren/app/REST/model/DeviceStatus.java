package com.elviren.app.REST.model;

/**
 * Reply of deviceOnlineStatus: deviceStatus is "1" once the tracker has reported, else "0".
 */
public class DeviceStatus
{
    private String deviceStatus;

    public String getDeviceStatus ()
    {
        return deviceStatus;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [deviceStatus = "+deviceStatus+"]";
    }
}
