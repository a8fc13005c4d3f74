/*
 * IData that DataDeserializer returns when an object can't be parsed, keeping the raw JSON text
 * and the exception message.
 */
package com.lenovo.legc.protocolv3;

public class PDeserializeFail implements IData {

    private String              jsonData;
    private String              errInfo;

    /**
     * Taken from the runtime class, so a subclass reports its own name.
     */
    private String              className = this.getClass().getName();

    @Override
    public String getClassName() {
        return this.className;
    }

    public String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public String getErrInfo() {
        return errInfo;
    }

    public void setErrInfo(String errInfo) {
        this.errInfo = errInfo;
    }

    @Override
    public Number getSortId() {
        return null;
    }
}
