/*
 * Records the name of a class and an IData result; the no-argument constructor leaves both null,
 * while the other stores Class.getName of its argument.
 */
package com.lenovo.mgc.events.personalcenter;

import com.lenovo.legc.protocolv3.IData;

public class SubmitFinishEvent {
    private String metaClassName;
    private IData resultData;

    public SubmitFinishEvent(){
    }

    public SubmitFinishEvent(Class<?> metaData){
        // A null class leaves metaClassName null instead of throwing.
        if (metaData != null)
            metaClassName = metaData.getName();
    }

    public String getMetaClassName() {
        return metaClassName;
    }

    public void setMetaClassName(String metaClassName) {
        this.metaClassName = metaClassName;
    }

    public IData getResultData() {
        return resultData;
    }

    public void setResultData(IData resultData) {
        this.resultData = resultData;
    }
}
