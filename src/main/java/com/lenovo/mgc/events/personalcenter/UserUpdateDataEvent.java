/*
 * Pairs PersonalCenterRawData with the fully qualified name of a class, both set by the
 * constructor and replaceable through setters.
 */
package com.lenovo.mgc.events.personalcenter;

import com.lenovo.mgc.ui.personalcenter.items.PersonalCenterRawData;

public class UserUpdateDataEvent {

    private String metaClassName;
    private PersonalCenterRawData rawData;

    public UserUpdateDataEvent(PersonalCenterRawData rawData, Class<?> metaDataClass) {
        this.rawData = rawData;
        // Stores Class.getName rather than the Class itself, so String.class yields
        // java.lang.String; passing null leaves metaClassName null.
        if (metaDataClass != null)
            metaClassName = metaDataClass.getName();
    }

    public PersonalCenterRawData getRawData() {
        return rawData;
    }

    public void setRawData(PersonalCenterRawData rawData) {
        this.rawData = rawData;
    }

    public String getMetaClassName() {
        return metaClassName;
    }

    public void setMetaClassName(String metaClassName) {
        this.metaClassName = metaClassName;
    }
}
