/*
 * A name plus a list of sub-entries. getSubItems returns the live list, which starts empty and is
 * filled by adding to it.
 */
package com.lenovo.mgc.ui.personal.dialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：联动滚轮选择器的一项（如省份及其下的城市）
 */
public class LinkedWheelSelectorItem {

    private String name;
    private List<String> subItems = new ArrayList<String>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getSubItems() {
        return subItems;
    }

}
