/*
 * Holds the result of a request as an event object: the list of IData items received, a class name
 * set at construction, and a success flag.
 */
package com.lenovo.mgc.ui.atmsg.event;

import com.lenovo.legc.protocolv3.IData;

import java.util.List;

public class AtMsgEvent {
    private List<IData> datas;
    private String className;
    /**
     * Starts true, so an event counts as successful unless setSuccessStatus(false) is called.
     */
    private boolean successStatus = true;

    public AtMsgEvent(String className) {
        this.className = className;
    }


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

    public boolean isSuccessStatus() {
        return successStatus;
    }

    public void setSuccessStatus(boolean successStatus) {
        this.successStatus = successStatus;
    }
}
