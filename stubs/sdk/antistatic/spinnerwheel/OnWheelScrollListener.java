// Stand-in for the android-spinnerwheel library's OnWheelScrollListener: told when the user starts
// and stops dragging a wheel.
package antistatic.spinnerwheel;

public interface OnWheelScrollListener {
	void onScrollingStarted(AbstractWheel wheel);

	void onScrollingFinished(AbstractWheel wheel);
}
