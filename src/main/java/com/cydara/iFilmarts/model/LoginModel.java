/*
 * Holds the outcome of a login lookup: whether the user exists, two terms-and-conditions texts,
 * the logged-in user's details and an SMS string. It is Serializable so it can be passed or stored
 * whole, and every field is reached through a plain getter or setter.
 */
package com.cydara.iFilmarts.model;

import android.util.Log;

import java.io.Serializable;

public class LoginModel implements Serializable
{
    private static final long serialVersionUID = -863536742242090627L;
    /**
     * Boxed Boolean, so it starts false but setExist(null) can make getExist return null.
     */
    private Boolean _bExist = false;
    private String _strLoginTnC;
    private String _strUserTnC;
    private UserLogin _UserLogin;
    private String _strSMS;

    public Boolean getExist()
    {
        return _bExist;
    }

    public void setExist(Boolean mbExist)
    {
        _bExist = mbExist;
    }

    public String getLoginTnC()
    {
        return _strLoginTnC;
    }

    public void setLoginTnC(String mstrLoginTnC)
    {
        // Logs every value at error level; String.valueOf turns a null into the text "null" rather
        // than failing.
        Log.e("setLoginTnC", String.valueOf(mstrLoginTnC));
        _strLoginTnC = mstrLoginTnC;
    }

    public String getUserTnC()
    {
        return _strUserTnC;
    }

    public void setUserTnC(String mstrUserTnC)
    {
        _strUserTnC = mstrUserTnC;
    }

    public UserLogin getUserModel()
    {
        return _UserLogin;
    }

    public void setUserModel(UserLogin mUserModel)
    {
        _UserLogin = mUserModel;
    }

    public String getSMS()
    {
        return _strSMS;
    }

    public void setSMS(String mstrSMS)
    {
        _strSMS = mstrSMS;
    }

}
