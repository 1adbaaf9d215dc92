/*
 * Holds one set of tracker settings as fourteen String fields, each with a plain getter and setter
 * and no checks, so any value, null included, is stored and returned as is. toString joins every
 * field into one line for logging. Nothing here converts values, so callers must parse numbers or
 * flags themselves.
 */
package com.elviren.app.REST.model;

public class DeviceSettingResponseData
{
    private String sleepingMode;

    /**
     * The accessor pair is named getAGPS/setAGPS, so JavaBeans introspection reports the property
     * as AGPS while the field is aGPS; tools that match by field name and tools that match by
     * accessor see different keys.
     */
    private String aGPS;

    private String overSpeed;

    /**
     * The three numbers are stored separately with nothing linking them, so setting one leaves the
     * others unchanged.
     */
    private String numberA;
    private String numberB;
    private String numberC;

    private String timeInterval;

    private String listenIn;

    private String fallingDetection;

    private String reboot;

    private String movement;

    /**
     * As with aGPS, the accessors getLEDstatus/setLEDstatus give a JavaBeans property name of
     * LEDstatus, which differs from the field name lEDstatus.
     */
    private String lEDstatus;

    private String vibration;
    private String timeZone;
    public String getSleepingMode ()
    {
        return sleepingMode;
    }

    public void setSleepingMode (String sleepingMode)
    {
        this.sleepingMode = sleepingMode;
    }

    public String getAGPS ()
    {
        return aGPS;
    }

    public void setAGPS (String aGPS)
    {
        this.aGPS = aGPS;
    }

    public String getOverSpeed ()
    {
        return overSpeed;
    }

    public void setOverSpeed (String overSpeed)
    {
        this.overSpeed = overSpeed;
    }

    public String getNumberA() {
        return numberA;
    }

    public String getNumberB() {
        return numberB;
    }

    public String getNumberC() {
        return numberC;
    }

    public void setNumberA(String numberA) {

        this.numberA = numberA;
    }

    public void setNumberB(String numberB) {
        this.numberB = numberB;
    }

    public void setNumberC(String numberC) {
        this.numberC = numberC;
    }

    public String getTimeInterval ()
    {
        return timeInterval;
    }

    public void setTimeInterval (String timeInterval)
    {
        this.timeInterval = timeInterval;
    }

    public String getListenIn ()
    {
        return listenIn;
    }

    public void setListenIn (String listenIn)
    {
        this.listenIn = listenIn;
    }

    public String getFallingDetection ()
    {
        return fallingDetection;
    }

    public void setFallingDetection (String fallingDetection)
    {
        this.fallingDetection = fallingDetection;
    }

    public String getReboot ()
    {
        return reboot;
    }

    public void setReboot (String reboot)
    {
        this.reboot = reboot;
    }

    public String getMovement ()
    {
        return movement;
    }

    public void setMovement (String movement)
    {
        this.movement = movement;
    }

    public String getLEDstatus ()
    {
        return lEDstatus;
    }

    public void setLEDstatus (String lEDstatus)
    {
        this.lEDstatus = lEDstatus;
    }

    public String getVibration ()
    {
        return vibration;
    }

    public void setVibration (String vibration)
    {
        this.vibration = vibration;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    @Override
    public String toString()
    {
        // The text starts with the fixed label ClassPojo rather than the class name, and a null
        // field appears as the word null.
        return "ClassPojo [sleepingMode = "+sleepingMode+", aGPS = "+aGPS+", overSpeed = "+overSpeed+", numberA = "+numberA+", numberB = "+numberB+", numberC = "+numberC+", timeInterval = "+timeInterval+", listenIn = "+listenIn+", fallingDetection = "+fallingDetection+", reboot = "+reboot+", movement = "+movement+", lEDstatus = "+lEDstatus+", vibration = "+vibration+", timeZone = "+timeZone+"]";
    }
}
