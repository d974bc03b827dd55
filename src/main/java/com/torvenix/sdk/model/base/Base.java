/*
 * Response envelope carrying a message, a status code, an IData payload, a string passed from the
 * backend and a list of BubbleMenu entries. It is a plain holder with getters and setters and no
 * logic; a code equal to STATUS_OK marks success.
 */
package com.torvenix.sdk.model.base;

import com.torvenix.sdk.model.BubbleMenu;
import com.torvenix.sdk.model.IData;

import java.util.List;

/**
 * 基类，所有接口都返回以下信息:
 * private String msg;
 * private String code;
 * private IData iData;
 */
public class Base {
    public static final String STATUS_OK = "1";
    /**
     * 接口返回信息
     */
    private String msg;
    /**
     * 状态码
     * 1-成功
     */
    private String code;
    private IData iData;
    /**
     * 后台传递的参数
     */
    private String gbData;
    /**
     * 十字菜单
     */
    private List<BubbleMenu> bmList;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * The accessors drop the field's leading "i", so the bean property seen through them is named
     * "data", not "iData".
     */
    public IData getData() {
        return iData;
    }

    public void setData(IData iData) {
        this.iData = iData;
    }

    /**
     * Static accessor for the same constant, so callers can read the success code through a method
     * instead of the field.
     */
    public static String getStatusOk() {
        return STATUS_OK;
    }

    public String getGbData() {
        return gbData;
    }

    public void setGbData(String gbData) {
        this.gbData = gbData;
    }

    public List<BubbleMenu> getBmList() {
        return bmList;
    }

    public void setBmList(List<BubbleMenu> bmList) {
        this.bmList = bmList;
    }
}
