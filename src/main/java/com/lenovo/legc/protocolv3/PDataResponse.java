/*
 * Paged response holding a status code, a list of IData items and paging counters. Its className
 * defaults to this class's name, so after toJson and a parse through DataDeserializer it is
 * rebuilt as PDataResponse, with each item rebuilt by its own className.
 */
package com.lenovo.legc.protocolv3;

import java.util.ArrayList;
import java.util.List;

public class PDataResponse implements IData {

    /**
     * Codes 200 to 203 are success variants; 400 and above are failures, with 900 and 901 beyond
     * the usual HTTP range.
     */
    public static final int     CODE_OK = 200;
    public static final int     CODE_OK_NOMORE = 201;
    public static final int     CODE_OK_NOUPDATE = 202;
    public static final int     CODE_OK_NOBEFORE = 203;
    public static final int     CODE_REQUEST_ERR = 400;
    public static final int     CODE_UNAUTHORIZED = 401;
    public static final int     CODE_NO_PERMISSION = 402;
    public static final int     CODE_SERVER_EXCEPTION = 500;
    public static final int     CODE_SESSION_INVALID = 901;
    public static final int     CODE_PROTOCOL_INVALID = 900;

    private int                 statusCode;
    private int                 pageIndex = 1;
    /**
     * Starts empty and has no setter, so callers fill it through the list returned by getData; a
     * JSON null for data replaces it with null.
     */
    private List<IData>         data = new ArrayList<IData>();
    private String              className = this.getClass().getName();
    /**
     * Both counters start at 0 rather than null, so unboxing them is safe unless JSON sets them to
     * null.
     */
    private Long                maxId = 0l;
    private Long                newDataCount = 0l;

    @Override
    public String getClassName() {
        return this.className;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public List<IData> getData() {
        return data;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public Long getMaxId() {
        return maxId;
    }

    public void setMaxId(Long maxId) {
        this.maxId = maxId;
    }

    public Long getNewDataCount() {
        return newDataCount;
    }

    public void setNewDataCount(Long newDataCount) {
        this.newDataCount = newDataCount;
    }

    @Override
    public Number getSortId() {
        return null;
    }

}
