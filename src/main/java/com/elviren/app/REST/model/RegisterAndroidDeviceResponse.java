/*
 * Reply of API.registerAndroidDevice, carrying only a public message string.
 */
package com.elviren.app.REST.model;

public class RegisterAndroidDeviceResponse {
    public String message;
}
