/*
 * Builds a popup menu in an EditableWindow by stacking each ContextMenuItem's view, full width, in
 * the layout's menu list container. Clicking a row hands that ContextMenuItem object itself to the
 * return listener and then dismisses the window.
 */
package com.lenovo.mgc.ui.personal.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.lenovo.mgc.R;

public class ContextMenu extends EditableWindow {

    public ContextMenu(Context context, ContextMenuItem[] items, ReturnListener returnListener) {
        super(context, R.layout.window_context_menu, returnListener);
        LinearLayout menuListContainer = (LinearLayout) getLayoutView().findViewById(R.id.context_menu_list);
        LinearLayout.LayoutParams layoutParamsWC = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        for (ContextMenuItem item : items) {
            // The listener has to be set before getView is called, because ContextMenuItem
            // attaches its listener only when it first inflates its row view.
            item.setOnClickListener(new ContextMenuItemOnClickListener(item));
            menuListContainer.addView(item.getView(), layoutParamsWC);
        }

    }

    private class ContextMenuItemOnClickListener implements View.OnClickListener {

        private ContextMenuItem item;

        public ContextMenuItemOnClickListener(ContextMenuItem item) {
            this.item = item;
        }

        public void onClick(View v) {
            // The caller gets the clicked item object back, so it can tell rows apart by identity
            // or by getText.
            returnValue(item);
            dismiss();
        }

    }
}
