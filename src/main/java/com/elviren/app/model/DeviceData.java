/*
 * Mutable tracker record of public Strings: the seven GetTrackersData values plus online status,
 * position, address and battery. Coordinates stay strings and must be parsed before use.
 */
package com.elviren.app.model;

public class DeviceData {

    public String trackerName;
    public String mailEnabled;
    public String userId;
    public String trackerIMEI;
    public String simNumber;
    public String trackerId;
    public String carmodelId;
    public String onlineStatus;
    public String latitude;
    public String longitude;
    public String address;
    public String battery;
}
