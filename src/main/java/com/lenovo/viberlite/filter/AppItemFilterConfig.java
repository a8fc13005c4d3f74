/*
 * Holds two mutable static settings: a boolean flag and a string set that starts null.
 */
package com.lenovo.viberlite.filter;

import java.util.HashSet;

public class AppItemFilterConfig {

	public static boolean INTEGRATE_SHOW_LATEST = true;
	public static HashSet<String> filterApps;
}
