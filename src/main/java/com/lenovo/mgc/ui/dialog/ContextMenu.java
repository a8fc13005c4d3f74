/*
 * Builds a context menu window from the given items. Each item's view is added full width to the
 * list in array order, and each item gets a listener that returns that item through ReturnListener
 * and then dismisses the window.
 */
package com.lenovo.mgc.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.lenovo.mgc.R;

public class ContextMenu extends EditableWindow {
    public ContextMenu(Context context, ContextMenuItem[] menuItems, ReturnListener listener) {
        super(context, R.layout.window_context_menu, listener);
        LinearLayout list = (LinearLayout) getLayoutView().findViewById(R.id.context_menu_list);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        for (ContextMenuItem menuItem : menuItems) {
            // The listener has to be set before getView, because ContextMenuItem attaches it only
            // when it first inflates its view.
            menuItem.setOnClickListener(new ContextMenuItemOnClickListener(menuItem));
            list.addView(menuItem.getView(), layoutParams);
        }
    }

    private class ContextMenuItemOnClickListener implements View.OnClickListener {
        private ContextMenuItem item;

        public ContextMenuItemOnClickListener(ContextMenuItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            returnValue(item);
            dismiss();
        }

    }

}
