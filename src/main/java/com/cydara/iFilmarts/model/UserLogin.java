package com.cydara.iFilmarts.model;

/**
 * Plain public fields and no constructor logic, so every field starts null.
 */
public class UserLogin
{   
    private static final long serialVersionUID = -3027597719495138294L;
    public String tokenID;
    public String userName;
    public String phoneNum;

}
