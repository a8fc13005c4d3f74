/*
 * Wraps the group-category list for the group home page as a single list item. The sort id is
 * always 0, and the class name comes from the runtime class, so a subclass reports its own name.
 */
package com.lenovo.mgc.ui.main.items;

import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.group.PGroupClazz;

import java.util.List;

/**
 * @ClassName: GroupCategoryData.java
 * @Description: 圈子首页数据
 */
public class GroupCategoryData implements IData {

    private List<PGroupClazz> pGroupClazzes;

    private String className = getClass().getName();

    @Override
    public String getClassName() {
        return className;
    }

    @Override
    public Number getSortId() {
        return 0;
    }

    public List<PGroupClazz> getpGroupClazzes() {
        return pGroupClazzes;
    }

    public void setpGroupClazzes(List<PGroupClazz> pGroupClazzes) {
        this.pGroupClazzes = pGroupClazzes;
    }
}
