package com.elviren.app.REST.model;

/**
 * Reply of addUser: successStatus is "true", or "false" when the user name is taken.
 */
public class AddUserResponse
{
    private String loginStatus;

    private String successStatus;

    public String getLoginStatus ()
    {
        return loginStatus;
    }

    public String getSuccessStatus ()
    {
        return successStatus;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [loginStatus = "+loginStatus+", successStatus = "+successStatus+"]";
    }
}
