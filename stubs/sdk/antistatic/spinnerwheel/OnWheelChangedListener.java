// Stand-in for the android-spinnerwheel library's OnWheelChangedListener: told when the current
// item of a wheel changes.
package antistatic.spinnerwheel;

public interface OnWheelChangedListener {
	void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
