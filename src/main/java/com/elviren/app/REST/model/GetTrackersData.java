/*
 * Describes one tracker as seven Strings with plain accessors. Five of them (trackerName,
 * trackerIMEI, simNumber, carmodelId and mailEnabled) have query keys of the same name in
 * API.addTracker, and trackerId is the value the tracker-specific API calls take. DeviceData
 * repeats all seven as public fields and adds status, position, address and battery, so a change
 * here usually needs a matching change there.
 */
package com.elviren.app.REST.model;

public class GetTrackersData
{
    private String trackerName;

    /**
     * Kept as a String rather than a boolean, so whatever text the reply carries passes through
     * unchanged.
     */
    private String mailEnabled;

    private String userId;

    private String trackerIMEI;

    private String simNumber;

    private String trackerId;

    private String carmodelId;

    public String getTrackerName ()
    {
        return trackerName;
    }

    public void setTrackerName (String trackerName)
    {
        this.trackerName = trackerName;
    }

    public String getMailEnabled ()
    {
        return mailEnabled;
    }

    public void setMailEnabled (String mailEnabled)
    {
        this.mailEnabled = mailEnabled;
    }

    public String getUserId ()
    {
        return userId;
    }

    public void setUserId (String userId)
    {
        this.userId = userId;
    }

    public String getTrackerIMEI ()
    {
        return trackerIMEI;
    }

    public void setTrackerIMEI (String trackerIMEI)
    {
        this.trackerIMEI = trackerIMEI;
    }

    public String getSimNumber ()
    {
        return simNumber;
    }

    public void setSimNumber (String simNumber)
    {
        this.simNumber = simNumber;
    }

    public String getTrackerId ()
    {
        return trackerId;
    }

    public void setTrackerId (String trackerId)
    {
        this.trackerId = trackerId;
    }

    public String getCarmodelId ()
    {
        return carmodelId;
    }

    public void setCarmodelId (String carmodelId)
    {
        this.carmodelId = carmodelId;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [trackerName = "+trackerName+", mailEnabled = "+mailEnabled+", userId = "+userId+", trackerIMEI = "+trackerIMEI+", simNumber = "+simNumber+", trackerId = "+trackerId+", carmodelId = "+carmodelId+"]";
    }
}
