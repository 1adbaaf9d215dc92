/*
 * Holds a user's name, mobile number, country and email as plain strings with getters only;
 * because the mobile is text, leading zeros or a plus sign are kept.
 */
package com.elviren.app.REST.model;

/**
 * Details of one user as userInfo reports them.
 */
public class UserInfoData
{
    private String name;

    private String mobile;

    private String country;

    private String email;

    public String getName ()
    {
        return name;
    }

    public String getMobile ()
    {
        return mobile;
    }

    public String getCountry ()
    {
        return country;
    }

    public String getEmail ()
    {
        return email;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [name = "+name+", mobile = "+mobile+", country = "+country+", email = "+email+"]";
    }
}
