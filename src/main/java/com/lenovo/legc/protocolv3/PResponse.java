/*
 * Simple response carrying a status code and a JSON string payload, typed by className like the
 * other IData classes.
 */
package com.lenovo.legc.protocolv3;

public class PResponse implements IData {
    public static final int CODE_OK = 200;
    public static final int CODE_REQUEST_ERR = 400;
    public static final int CODE_SERVER_EXCEPTION = 500;
    public static final int CODE_PROTOCOL_INVALID = 900;

    private int statusCode;
    /**
     * Kept as raw text, so this content is not run through DataDeserializer with the enclosing
     * object.
     */
    private String jsonContent;
    private String className = this.getClass().getName();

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

    public String getJsonContent() {
        return jsonContent;
    }

    public void setJsonContent(String jsonContent) {
        this.jsonContent = jsonContent;
    }

    @Override
    public Number getSortId() {
        // Returns 0, unlike the other IData classes shown, which return null.
        return 0;
    }
}
