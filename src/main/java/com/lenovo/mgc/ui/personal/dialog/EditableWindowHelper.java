/*
 * Factory methods that build each dialog type, apply an optional title, content or item list, and
 * return it as an EditableWindow for the caller to show. Null title or content arguments are
 * skipped so the layout's own text stays. Each dialog hands its result to the given
 * ReturnListener, and the value's type depends on the dialog, e.g. a String for the list and text
 * dialogs and an Integer position for the menu.
 */
package com.lenovo.mgc.ui.personal.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.InputType;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：可编辑窗口辅助类，用于快速创建几个典型窗口
 */
public class EditableWindowHelper {
    
    /**
     * Spinner（仅文本）
     * @param string title      显示于顶上
     * @param items             选项数组
     * @param listener          返回监听器
     */
    public static EditableWindow getStringSpinner(Context context, String string,
                                                  String[] items, ReturnListener listener) {
        // The listener receives the tapped item string; closing without a tap returns nothing.
        EditableSelector editableSelector = new EditableSelector(context, listener);
        if (string != null)
            editableSelector.setvTitle(string);
        if (items != null)
            editableSelector.setItems(items);
        return editableSelector;
    }

    /**
     * Spinner（仅文本，ActionBar版）
     * @param string title      显示于顶上
     * @param items             选项数组
     * @param listener          返回监听器
     */
    public static EditableWindow getActionBarStringSpinner(Context context, String string,
                                                           String[] items, ReturnListener listener) {
        // Same as getStringSpinner, plus a back area that closes the popup without a result.
        EditableSelectorWithActionBar editableSelector = new EditableSelectorWithActionBar(context, listener);
        if (string != null)
            editableSelector.setvTitle(string);
        if (items != null)
            editableSelector.setItems(items);
        return editableSelector;
    }

    /**
     * Spinner（仅文本，以√标识）
     * @param string title      显示于顶上
     * @param items             选项数组
     * @param listener          返回监听器
     * @param defaultItems      预选数组
     */
    public static EditableWindow getMultiSpinner(Context context, String string,
                                                 String[] items, ReturnListener listener, String[] defaultItems) {
        EditableMultiSelector editableSelector = new EditableMultiSelector(context, listener);
        if (string != null)
            editableSelector.setvTitle(string);
        // Defaults are set before items so they are present while setItems builds the rows.
        if (defaultItems != null) {
            editableSelector.setDefaultItems(defaultItems);
        }
        if (items != null)
            editableSelector.setItems(items);
        // Outside touches are left unable to close the popup, the same setting the base
        // constructor applies.
        editableSelector.getWindow().setOutsideTouchable(false);
        return editableSelector;
    }
    public static EditableWindow getMultiSpinner2(Context context, String string,
            String[] items, ReturnListener listener, String[] defaultItems) {
        EditableMultiSelector2 editableSelector = new EditableMultiSelector2(context, listener);
        if (string != null)
            editableSelector.setvTitle(string);
        // Order matters: EditableMultiSelector2 checks rows and seeds its selection while setItems
        // builds them, so defaults set afterwards would show no marks.
        if (defaultItems != null) {
            editableSelector.setDefaultItems(defaultItems);
        }
        if (items != null)
            editableSelector.setItems(items);
        // The listener gets the comma-joined checked items plus any typed text when confirm is
        // tapped.
        editableSelector.getWindow().setOutsideTouchable(false);
        return editableSelector;
    }
    
    /**
     * Spinner（菜单）
     * @param items             选项数组
     * @param listener          返回监听器
     */
    public static EditableWindow getStringSpinner(Context context, String[] items, ReturnListener listener) {
        // Menu variant: the listener receives the tapped row's position as an Integer, not the
        // string, and the popup drops directly below the view passed to show.
        MenuListSelector menuListSelector = new MenuListSelector(context, listener);
        if (items != null)
            menuListSelector.setItems(items);
        return menuListSelector;
    }
    
    /**
     * 文本编辑器
     * @param title     标题
     * @param content   内容
     * @Param listener  完成按钮监听
     * @return
     */
    public static EditableWindow getTextEditor(Context context, String title, String content, ReturnListener listener) {
        // A fresh Options object is passed, so any limits come from its defaults.
        EditableText editableText = new EditableText(context, listener, new Options());
        if (title != null)
            editableText.setTitle(title);
        if (content != null)
            editableText.setContent(content);
        return editableText;
    }
    public static EditableWindow getDialog(Context context, String title, String content, ReturnListener listener) {
    	EditableDialog editableText = new EditableDialog(context, listener, new Options());
    	if (title != null)
    		editableText.setTitle(title);
    	if (content != null)
    		editableText.setContent(content);
    	return editableText;
    }
    public static EditableWindow getTextEditor(Context context, String title, String content,
                                               Options options, ReturnListener listener) {
        // Options may be null, in which case EditableText applies no input type or length limit.
        EditableText editableText = new EditableText(context, listener, options);
        if (title != null)
            editableText.setTitle(title);
        if (content != null)
            editableText.setContent(content);
        return editableText;
    }
    
    /**
     * 数字编辑器
     * @param title     标题
     * @param content   内容
     * @Param listener  完成按钮监听
     * @param options   设置选项
     * @return
     */
    public static EditableWindow getNumericEditor(Context context, String title, String content,
                                                  Options options, ReturnListener listener) {
        EditableText editableText = new EditableText(context, listener, options);
        if (title != null)
            editableText.setTitle(title);
        if (content != null)
            editableText.setContent(content);
        // Runs after the constructor applied the options, so number input replaces any input type
        // set there.
        editableText.setInputType(InputType.TYPE_CLASS_NUMBER);
        return editableText;
    }

    /**
     * 联动单排滚轮选择器（两列）
     * @param context
     * @param wheelTitle
     * @param items 条目集合
     * @param listener
     * @return
     */
    public static EditableWindow getLinkedWheelSelector(Context context, String wheelTitle,
                                                        List<LinkedWheelSelectorItem> items,
                                                        ReturnListener listener) {
        EditableLinkedWheelSelector editableLinkedWheelSelector = new EditableLinkedWheelSelector(context, listener);
        if (wheelTitle != null)
            editableLinkedWheelSelector.setvTitle(wheelTitle);
        // A null list is replaced with an empty one, so setItems always receives a list.
        if (items == null)
            items = new ArrayList<LinkedWheelSelectorItem>();
        editableLinkedWheelSelector.setItems(items);
        return editableLinkedWheelSelector;
    }

    /**
     * 联动单排两列滚轮选择器
     * @param context
     * @param wheelTitle
     * @param items
     * @param listener
     * @return
     */
    public static EditableWindow getLinkedWheelSelector2(Context context, String wheelTitle,
        List<LinkedWheelSelectorItem> items,
        ReturnListener listener) {
        EditableLinkedWheelSelector2 editableLinkedWheelSelector = new EditableLinkedWheelSelector2(context, listener);
        if (wheelTitle != null)
            editableLinkedWheelSelector.setvTitle(wheelTitle);
        // Same null handling as getLinkedWheelSelector.
        if (items == null)
            items = new ArrayList<LinkedWheelSelectorItem>();
        editableLinkedWheelSelector.setItems(items);
        return editableLinkedWheelSelector;
    }
    
    /**
     * 全屏图片
     * @param icon
     * @param listener
     * @return
     */
    public static EditableWindow getFullScreenImage(Context context, Bitmap icon, ReturnListener listener) {
        EditableImage editableImage = new EditableImage(context, listener);
        // The bitmap is passed through without a null check.
        editableImage.setImageBitmap(icon);
        return editableImage;
    }
    
    /**
     * 上下文菜单
     * @param context
     * @param items
     * @param listener
     * @return
     */
    public static EditableWindow getContextMenu(Context context, ContextMenuItem[] items, ReturnListener listener) {
        // The items go straight to the constructor and no title is set.
        ContextMenu editableContextMenu = new ContextMenu(context, items, listener);
        return editableContextMenu;
    }
    /**
     * 全部清除
     * @param context
     * @param items
     * @param listener
     * @return
     */
    public static EditableWindow getClearAllDialog(Context context, String items, ReturnListener listener) {
        EditableClearAllDialog editableClearAllDialog = new EditableClearAllDialog(context,listener);
        // The single string argument is used as the title, and refresh is called only after it is
        // set.
        editableClearAllDialog.setTitle(items);
        editableClearAllDialog.refresh();
        return editableClearAllDialog;
    }
    /**
     * 删除提示
     * @param context
     * @param listener
     * @return
     */
    public static EditableWindow getDelpop(Context context, ReturnListener listener) {
        EditableDelPop editableDelPop = new EditableDelPop(context,listener);
        return editableDelPop;
    }
}
