package com.elviren.app.REST.model;

/**
 * The public field is Name with a capital N. Code reading it must use that exact spelling.
 */
public class GeoFenceData {
    public String Name;
}
