/*
 * Shows a single wheel of item names and returns the selected name as a String when Done is
 * pressed; Cancel dismisses with no value. It reuses LinkedWheelSelectorItem and uses only each
 * item's name; sub-items are ignored. setItems must be called before Done, because items is null
 * until then and Done indexes into it.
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

public class EditableLinkedWheelSelector2 extends EditableWindow {
    private TextView vTitle;

    private AbstractWheel wheel1;

    private int wheel1_visible_items = 5;

    /**
     * While the wheel is dragged, change events are ignored, and the index is taken from the
     * wheel's position once scrolling finishes.
     */
    private boolean scrolling = false;
    private int selectItemIndex = 0;

    private List<LinkedWheelSelectorItem> items;

    public EditableLinkedWheelSelector2(Context context, ReturnListener returnListener) {
        super(context, R.layout.window_linked_wheel_selector_2, returnListener);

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
                // The final position is read here because the change events fired during the drag
                // were skipped.
                selectItemIndex = wheel.getCurrentItem();
            }
        });

        wheel1.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                // Changes that arrive outside a drag update the index directly.
                if (!scrolling) {
                    selectItemIndex = newValue;
                }
            }
        });

        View vDone = getLayoutView().findViewById(R.id.done);
        vDone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // selectItemIndex has to be valid for items; an empty list would make this get(0)
                // throw.
                LinkedWheelSelectorItem selectorItem = items.get(selectItemIndex);
                String name = selectorItem.getName();
                returnValue(name);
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
        // Each new list starts with its first name selected, and the wheel is moved to match.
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
    }
}
