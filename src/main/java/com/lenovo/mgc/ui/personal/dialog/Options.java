/*
 * Holds two input limits that both start at -1. This class offers only getters for them.
 */
package com.lenovo.mgc.ui.personal.dialog;

/**
 * 类描述：文本编辑窗口的输入限制，-1 表示沿用布局里的设置
 */
public class Options {

    private int inputType = -1;
    private int inputLength = -1;

    public int getInputType() {
        return inputType;
    }

    public int getInputLength() {
        return inputLength;
    }

}
