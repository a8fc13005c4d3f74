/*
 * Converts a dp value to pixels through the platform TypedValue conversion, using the display
 * metrics of the given Context's resources.
 */
package com.lenovo.mgc.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * 尺寸单位转换
 */
public class DimeTypeConvert {

	/**
	 * dp 转 px
	 */
	public static float Dp2Px(Context context, float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}
}
