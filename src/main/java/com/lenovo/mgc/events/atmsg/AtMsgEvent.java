/*
 * Event carrying a list of IData, the name of the class it is meant for, and a success flag.
 */
package com.lenovo.mgc.events.atmsg;

import com.lenovo.legc.protocolv3.IData;

import java.util.List;

public class AtMsgEvent {
    /**
     * Defaults to true, so an event counts as successful unless setSuccessStatus(false) is called.
     */
    private boolean successStatus = true;

    public boolean isSuccessStatus() {
        return successStatus;
    }

    public AtMsgEvent(String className) {
        this.className = className;
    }

    public void setSuccessStatus(boolean successStatus) {
        this.successStatus = successStatus;
    }

    private String className;
    /**
     * Null until setDatas is called, since the constructor sets only className.
     */
    private List<IData>  datas;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public List<IData> getDatas() {
        return datas;
    }

    public void setDatas(List<IData> datas) {
        this.datas = datas;
    }

}
