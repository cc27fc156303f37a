/*
 * Wraps a backend call's outcome: an error code with text, SQL error details, affected rows, ten
 * free-form return strings and a map of typed results. Codes 0 to -9 name local outcomes such as
 * success, network failure, parse failure, missing login and cancellation. It is Serializable, so
 * its field types must stay serializable.
 */
package com.cydara.iFilmarts.model.base;

import java.io.Serializable;
import java.util.HashMap;

public class InterfaceResult<T> implements Serializable
{

    private static final long serialVersionUID = -3401578967534334167L;
    /**
     * Non-positive codes are the fixed outcomes; DATA_IS_OLD_ERROR below is the only positive one.
     */
    public final static int SUCCESS = 0;
    public final static int FAILED = -1;
    public final static int NETWORK_ERROR = -2;
    public final static int XML_PARSE_ERROR = -3;
    public final static int NO_LOGIN = -4;
    public final static int BILL_LOCK_ERROR = -9;
    // 传入的参数为空
    public final static int NO_SERVER_INFO = -6;
    // 后台返回错误信息
    public final static int BUSSINESS_ERROR = -7;
    // login cancel
    public final static int CANCEL = -5;
    
    /**
     * Positive, unlike the other codes, so a test like errCode < 0 does not catch it.
     */
    public final static int DATA_IS_OLD_ERROR = 197003;
    

    /**
     * Defaults to 0, which equals SUCCESS, so a result whose code is never set reads as
     * successful.
     */
    private int errCode;
    private String errText;
    private String affectRows;
    private String sqlErrCode;
    private String sqlErrText;
    /**
     * Ten untyped return slots whose meaning depends on the call that filled them.
     */
    private String returnValue1;
    private String returnValue2;
    private String returnValue3;
    private String returnValue4;
    private String returnValue5;
    private String returnValue6;
    private String returnValue7;
    private String returnValue8;
    private String returnValue9;
    private String returnValue10;

    /**
     * Starts as an empty map so getResult is non-null by default; setResult(null) removes that
     * guarantee.
     */
    private HashMap<String, T> result = new HashMap<String, T>();
    
    public int getErrCode()
    {
        return errCode;
    }

    public void setErrCode(int errCode)
    {
        this.errCode = errCode;
    }

    /**
     * Integer.valueOf throws NumberFormatException for null, blank or non-numeric text such as
     * "abc", and errCode is then left unchanged. An input of "-4" stores NO_LOGIN.
     */
    public void setErrCode(String errCode)
    {
        this.errCode = Integer.valueOf(errCode);
    }

    public String getErrText()
    {
        return errText;
    }

    public void setErrText(String errText)
    {
        this.errText = errText;
    }

    /**
     * Returns the live map, not a copy; callers that put entries change this result.
     */
    public HashMap<String, T> getResult()
    {
        return result;
    }

    public void setResult(HashMap<String, T> result)
    {
        this.result = result;
    }

    public String getAffectRows()
    {
        return affectRows;
    }

    public void setAffectRows(String affectRows)
    {
        this.affectRows = affectRows;
    }

    public String getSqlErrCode()
    {
        return sqlErrCode;
    }

    public void setSqlErrCode(String sqlErrCode)
    {
        this.sqlErrCode = sqlErrCode;
    }

    public String getSqlErrText()
    {
        return sqlErrText;
    }

    public void setSqlErrText(String sqlErrText)
    {
        this.sqlErrText = sqlErrText;
    }

    public String getReturnValue1()
    {
        return returnValue1;
    }

    public void setReturnValue1(String returnValue1)
    {
        this.returnValue1 = returnValue1;
    }

    public String getReturnValue2()
    {
        return returnValue2;
    }

    public void setReturnValue2(String returnValue2)
    {
        this.returnValue2 = returnValue2;
    }

    public String getReturnValue3()
    {
        return returnValue3;
    }

    public void setReturnValue3(String returnValue3)
    {
        this.returnValue3 = returnValue3;
    }

    public String getReturnValue4()
    {
        return returnValue4;
    }

    public void setReturnValue4(String returnValue4)
    {
        this.returnValue4 = returnValue4;
    }

    public String getReturnValue5()
    {
        return returnValue5;
    }

    public void setReturnValue5(String returnValue5)
    {
        this.returnValue5 = returnValue5;
    }

    public String getReturnValue6()
    {
        return returnValue6;
    }

    public void setReturnValue6(String returnValue6)
    {
        this.returnValue6 = returnValue6;
    }

    public String getReturnValue7()
    {
        return returnValue7;
    }

    public void setReturnValue7(String returnValue7)
    {
        this.returnValue7 = returnValue7;
    }

    public String getReturnValue8()
    {
        return returnValue8;
    }

    public void setReturnValue8(String returnValue8)
    {
        this.returnValue8 = returnValue8;
    }

    public String getReturnValue9()
    {
        return returnValue9;
    }

    public void setReturnValue9(String returnValue9)
    {
        this.returnValue9 = returnValue9;
    }

    public String getReturnValue10()
    {
        return returnValue10;
    }

    public void setReturnValue10(String returnValue10)
    {
        this.returnValue10 = returnValue10;
    }

    

}
