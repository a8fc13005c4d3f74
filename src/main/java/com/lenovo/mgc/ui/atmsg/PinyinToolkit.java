package com.lenovo.mgc.ui.atmsg;

/**
 * 汉字转拼音，即 com.lenovo.mgc.utils.PinyinToolkit（静态方法 cn2FirstSpell、cn2Spell）。
 */
public class PinyinToolkit extends com.lenovo.mgc.utils.PinyinToolkit {
}
