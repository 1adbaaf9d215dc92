package com.elviren.app.REST.model;

/**
 * Reply of userLogin. Both fields are public and read as fields: loginStatus is "1" with a fresh
 * loginKey for a right user and password, else "0" and no key.
 */
public class LoginKey
{
    public String loginStatus;

    public String loginKey;

    @Override
    public String toString()
    {
        return "ClassPojo [loginStatus = "+loginStatus+", loginKey = "+loginKey+"]";
    }
}
