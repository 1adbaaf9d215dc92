/*
 * Static credentials and time zone shared across the process, matching the three query values of
 * API.loginKey.
 */
package com.elviren.app.model;

public class User {

    public static String userName;
    public static String password;
    public static String timeZone;
}
