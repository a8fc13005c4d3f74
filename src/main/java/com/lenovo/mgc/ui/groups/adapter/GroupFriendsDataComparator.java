package com.lenovo.mgc.ui.groups.adapter;

import com.lenovo.mgc.ui.atmsg.PinyinComparator;

/**
 * 按拼音首字母排序，"#"排在最后（同 @某人列表）
 */
public class GroupFriendsDataComparator extends PinyinComparator {
}
