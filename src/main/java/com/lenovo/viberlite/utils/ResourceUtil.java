/*
 * Looks up Android resource ids by name at runtime through reflection on the app's generated R
 * class, so code can reach resources without compile-time R constants. getIDByName finds the
 * nested class whose name matches the resource kind and reads its static int field. The typed
 * helpers only fix the kind. Failures are logged and return 0.
 */
package com.lenovo.viberlite.utils;

import android.content.Context;

/** 
* 按名称反射获取资源ID
*/
public class ResourceUtil {

	public static int getIDByName(Context context, String className, String resourceName) {
		String packageName = context.getPackageName();
		Class classObject;
		int id = 0;
		try {
			// R is loaded as context.getPackageName() + ".R", so this only works when the
			// application id equals the Java package of the generated R class.
			classObject = Class.forName(packageName + ".R");
			Class[] classes = (Class[]) classObject.getClasses();
			Class desireClass = null;
			int length = classes.length;
			int i = 0;
			while (true) {
				if (i >= length) {
					break;
				}
				Class cls = classes[i];
				// Nested class names have the form "pkg.R$kind", and splitting on "$" keeps the
				// part after it; for example, "a.b.R$drawable" gives "drawable".
				if (cls.getName().split("\\$")[1].equals(className)) {
					desireClass = cls;
					break;
				}
				i++;
			}
			if (desireClass != null) {
				// The field is static, so the object passed to getInt is ignored.
				id = desireClass.getField(resourceName).getInt(desireClass);
			}
		} catch (ClassNotFoundException e) {
			LogUtil.error(ResourceUtil.class, e.toString());
		} catch (IllegalArgumentException e) {
			LogUtil.error(ResourceUtil.class, e.toString());
		} catch (IllegalAccessException e) {
			LogUtil.error(ResourceUtil.class, e.toString());
		} catch (NoSuchFieldException e) {
			LogUtil.error(ResourceUtil.class, e.toString());
		}
		// 0 is returned when the kind or name is not found. 0 is never a valid resource id, so
		// callers such as getString will throw Resources.NotFoundException if they pass it on.
		return id;
	}

	public static int getUIIDByName(Context context, String resourceName) {
		return getIDByName(context, "id", resourceName);
	}

	public static int getStringIDByName(Context context, String resourceName) {
		return getIDByName(context, "string", resourceName);
	}

	public static int getDimenIDByName(Context context, String resourceName) {
		return getIDByName(context, "dimen", resourceName);
	}

	public static int getColorIDByName(Context context, String resourceName) {
		return getIDByName(context, "color", resourceName);
	}

	public static int getDrawableIDByName(Context context, String resourceName) {
		return getIDByName(context, "drawable", resourceName);
	}

	public static int getLayoutIDByName(Context context, String resourceName) {
		return getIDByName(context, "layout", resourceName);
	}
}
