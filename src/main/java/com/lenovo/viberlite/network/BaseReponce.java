/*
 * Common status fields inherited by parsed replies such as ChangelogInfoList.
 */
package com.lenovo.viberlite.network;

public class BaseReponce {
    public String code;
    public String result;
    public String error;
}
