package com.elviren.app.model;

import com.elviren.app.REST.model.GetGeoFencesResponseData;

/**
 * Only one geofence can be held at a time. It is null until assigned.
 */
public class SelectedGeofence {
    // Data object of the currently selected geofence

    public static GetGeoFencesResponseData data;
}
