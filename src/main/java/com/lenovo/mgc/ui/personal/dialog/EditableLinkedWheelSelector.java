/*
 * Links two wheels: the first lists item names and the second lists the sub-items of the selected
 * item. A change on the first wheel rebuilds the second wheel and resets it to its first entry.
 * Done returns a two-element String array of the item name and sub-item; Cancel dismisses with no
 * value. setItems must run before Done is pressed or any wheel change arrives, because items stays
 * null until then.
 */
package com.lenovo.mgc.ui.personal.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.OnWheelScrollListener;
import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

import com.lenovo.mgc.R;

import java.util.List;

public class EditableLinkedWheelSelector extends EditableWindow {
    private TextView vTitle;

    private AbstractWheel wheel1;
    private AbstractWheel wheel2;
    private int wheel1_visible_items = 5;
    private int whell2_visible_items = 5;

    /**
     * Shared by both wheels' listeners: while the first wheel is being dragged, change events from
     * both wheels are ignored, and the selection is read once scrolling finishes.
     */
    private boolean scrolling = false;
    private int selectItemIndex = 0;
    private int selectSubItemIndex = 0;

    private List<LinkedWheelSelectorItem> items;

    public EditableLinkedWheelSelector(Context context, ReturnListener returnListener) {
        super(context, R.layout.window_linked_wheel_selector, returnListener);

        vTitle = (TextView) getLayoutView().findViewById(R.id.title);

        wheel1 = (AbstractWheel) getLayoutView().findViewById(R.id.wheel_1);
        wheel1.setVisibleItems(wheel1_visible_items);

        wheel1.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(AbstractWheel wheel) {
                scrolling = true;
            }

            @Override
            public void onScrollingFinished(AbstractWheel wheel) {
                scrolling = false;
                // Reads the settled position after the drag and rebuilds the second wheel, which
                // also resets the sub-item index to 0.
                selectItemIndex = wheel.getCurrentItem();
                updateSubItems();
            }
        });

        wheel1.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                // Changes reported outside a first-wheel drag update the selection at once and
                // rebuild the second wheel.
                if (!scrolling) {
                    selectItemIndex = newValue;
                    updateSubItems();
                }
            }
        });

        wheel2 = (AbstractWheel) getLayoutView().findViewById(R.id.wheel_2);
        wheel2.setVisibleItems(whell2_visible_items);

        wheel2.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                if (!scrolling) {
                    // The second wheel has no scroll listener, so its index follows each change
                    // event it reports.
                    selectSubItemIndex = newValue;
                }
            }
        });

        View vDone = getLayoutView().findViewById(R.id.done);
        vDone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both indexes must be in range, so each item needs at least one sub-item; for an
                // item with an empty sub-item list, get(0) would throw when Done is pressed.
                LinkedWheelSelectorItem selectorItem = items.get(selectItemIndex);
                String name = selectorItem.getName();
                String subItem = selectorItem.getSubItems().get(selectSubItemIndex);
                returnValue(new String[] { name, subItem });
                dismiss();
            }
        });

        View vCancel = getLayoutView().findViewById(R.id.cancel);
        vCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setvTitle(String title) {
        vTitle.setText(title);
    }

    @SuppressWarnings("deprecation")
    public void setItems(List<LinkedWheelSelectorItem> items) {
        this.items = items;
        // A new list always starts at its first item.
        selectItemIndex = 0;
        String[] provices = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            provices[i] = items.get(i).getName();
        }
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(getContext(), provices);
        adapter.setTextColor(getContext().getResources().getColor(R.color.text_color_dark));
        adapter.setTextSize(22);
        adapter.setTextTypeface(Typeface.DEFAULT);

        wheel1.setViewAdapter(adapter);
        wheel1.setCurrentItem(selectItemIndex);

        // Rebuilds the second wheel directly so it shows the sub-items of item 0 whether or not
        // setCurrentItem triggers the change listener.
        updateSubItems();
    }

    @SuppressWarnings("deprecation")
    private void updateSubItems() {
        // Resetting to 0 keeps the sub-index inside the new list; for example, moving from an item
        // with 10 sub-items at index 8 to an item with 3 would otherwise point past the end.
        selectSubItemIndex = 0;
        LinkedWheelSelectorItem item = items.get(selectItemIndex);
        String[] cities = new String[item.getSubItems().size()];
        for (int i = 0; i < item.getSubItems().size(); i++) {
            cities[i] = item.getSubItems().get(i);
        }
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(getContext(), cities);
        adapter.setTextColor(getContext().getResources().getColor(R.color.text_color_dark));
        adapter.setTextSize(22);
        adapter.setTextTypeface(Typeface.DEFAULT);

        wheel2.setViewAdapter(adapter);
        wheel2.setCurrentItem(selectSubItemIndex);
    }
}
