// Stand-in for the android-spinnerwheel library's ArrayWheelAdapter: the items of a wheel from an
// array, with the text colour, size (sp) and typeface the wheel draws them in.
package antistatic.spinnerwheel.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

public class ArrayWheelAdapter<T> {

	private final T[] items;
	private int textColor = Color.BLACK;
	private int textSize = 24;
	private Typeface textTypeface = Typeface.DEFAULT;

	/**
	 * The context is ignored in this stub, but the library's adapter keeps it to inflate the item
	 * views.
	 */
	public ArrayWheelAdapter(Context context, T[] items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items == null ? 0 : items.length;
	}

	public CharSequence getItemText(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		T item = items[index];
		return item == null ? "" : item.toString();
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public int getTextSize() {
		return textSize;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public Typeface getTextTypeface() {
		return textTypeface;
	}

	public void setTextTypeface(Typeface textTypeface) {
		this.textTypeface = textTypeface;
	}
}
