/*
 * Serializable holder for a logged-in user's token, name and phone number.
 */
package com.cydara.iFilmarts.model;

import java.io.Serializable;

public class UserLogin implements Serializable
{   
    private static final long serialVersionUID = -3027597719495138294L;
    public String tokenID;
    public String userName;
    public String phoneNum;

}
