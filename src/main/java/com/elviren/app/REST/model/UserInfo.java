package com.elviren.app.REST.model;

/**
 * Reply of userInfo. data holds the user's details.
 */
public class UserInfo
{
    private UserInfoData data;

    public UserInfoData getData ()
    {
        return data;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [data = "+data+"]";
    }
}
