/*
 * Wraps Java reflection so callers can, by name, check for classes, methods and fields, call a
 * method whose parameter types and values are given as strings, and read or write fields,
 * including non-public ones. The checking, calling and field helpers catch Exception, log it and
 * return false or null (or just return), so their failures do not reach callers. Load relies on
 * getMethodTypesClass and getMethodParamObject to turn parallel string arrays into a signature and
 * an argument list. isBGDataEnable chains isMethodExisted and Load to read a system property.
 */
package com.lenovo.viberlite.filter;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StaticMethod {
	/**
	 * Class.forName also initializes the class, so its static initializers run on the first
	 * successful check.
	 */
	public static boolean isClassExisted(String cName) {
		boolean bExisted = false;
		try {
			Class c = Class.forName(cName);
			if (c != null) {
				bExisted = true;
			}
		} catch (Exception nme) {
			System.err.println(nme);
		}
		return bExisted;
	}

	/**
	 * Finds only a parameterless method declared on the class itself; inherited methods and
	 * overloads that take parameters give false.
	 */
	public static boolean isMethodExisted(String cName, String methodName) {
		boolean bExisted = false;
		try {
			Class<?> c = Class.forName(cName);
			c.getDeclaredMethod(methodName);
			bExisted = true;
		} catch (Exception nme) {
			System.err.println(nme);
		}
		return bExisted;
	}

	public static boolean isFieldExisted(String cName, String fieldName) {
		boolean bExisted = false;
		try {
			Class<?> c = Class.forName(cName);
			c.getDeclaredField(fieldName);
			bExisted = true;
		} catch (Exception nme) {
			System.err.println(nme);
		}
		return bExisted;
	}

	/**
	 * The parameter types must match exactly; isBGDataEnable, for example, passes (String.class,
	 * String.class).
	 */
	public static boolean isMethodExisted(String cName, String methodName,
			Class... argClass) {
		boolean bExisted = false;
		try {
			Class<?> c = Class.forName(cName);
			c.getDeclaredMethod(methodName, argClass);
			bExisted = true;
		} catch (Exception nme) {
			System.err.println(nme);
		}
		return bExisted;
	}

	/**
	 * types[i] names the i-th parameter type and params[i] holds its value as text. For example,
	 * types {"int"} with params {"5"} looks up m(int) and passes 5. Returns the method's result,
	 * or null on any failure, which looks the same as a method that returned null.
	 */
	public static Object Load(Object invokeObj, String cName,
			String methodName, String[] types, String[] params) {
		Object retObject = null;
		try {
			// 加载指定的Class
			Class c = Class.forName(cName);
			// 根据类型名获取方法的参数类型，再获取该方法
			Class[] paramClass = getMethodTypesClass(types);
			// getDeclaredMethod sees only methods declared on this class, so cName must name the
			// declaring class, not a subclass.
			Method meth = c.getDeclaredMethod(methodName, paramClass);
			// 将字符串参数转换为对应类型的参数
			Object[] argList = getMethodParamObject(types, params);
			// 使用反射调用方法的步骤
			// 1.获取反射所必须的Method对象（该对象对应一个方法）
			// 2.如果需要强行调用非public方法，则需要setAccessible(true);
			// 3.调用Method的invoke()来执行方法。
			// 4.invoke()的第一个参数为执行类。后面的参数，用于传给所执行的方法
			meth.setAccessible(true);
			retObject = meth.invoke(invokeObj, argList);
		} catch (Exception nme) {
			System.err.println(nme);
		}
		return retObject;
	}

	/**
	 * 向指定类的指定属性设值
	 * 
	 * @param invokeObj
	 *            执行类的实例
	 * @param cName
	 *            类名
	 * @param fieldName
	 *            成员变量的属性名
	 * @param value
	 *            成员变量的属性值
	 */
	public static void setBooleanValue(Object invokeObj, String cName,
			String fieldName, boolean value) {
		// setBoolean needs a boolean field; for a static field invokeObj may be null.
		try {
			// 加载指定的Class
			Class c = Class.forName(cName);
			// 通过getDeclaredField获取到指定属性的Field
			Field field = c.getDeclaredField(fieldName);
			// 将该Field设为可访问
			field.setAccessible(true);
			// 设置该field的值
			field.setBoolean(invokeObj, value);
		} catch (Exception nme) {
			System.err.println(nme);
		}
	}

	/**
	 * 获取指定类的指定属性值
	 * 
	 * @param invokeObj
	 *            执行类的实例
	 * @param cName
	 *            类名
	 * @param fieldName
	 *            成员变量的属性名
	 * @return 返回获取到的属性值
	 */
	public static Object getObject(Object invokeObj, String cName,
			String fieldName) {
		Object object = null;
		try {
			// 加载指定的Class
			Class c = Class.forName(cName);
			// 通过getDeclaredField获取到指定属性的Field
			Field field = c.getDeclaredField(fieldName);
			// 将该Field设为可访问
			field.setAccessible(true);
			// 获取该field的值
			object = field.get(invokeObj);
		} catch (Exception nme) {
			System.err.println(nme);
		}
		return object;
	}

	/**
	 * 获取指定类的指定属性值
	 * 
	 * @param cName
	 *            类名
	 * @param fieldName
	 *            成员变量的属性名
	 * @return 返回获取到的属性值
	 */
	public static Object getObject(String cName, String fieldName) {
		// This overload creates a fresh instance through the class's no-argument constructor and
		// reads the field from it. It therefore returns null for classes without an accessible
		// no-argument constructor.
		Object object = null;
		try {
			// 加载指定的Class
			Class c = Class.forName(cName);

			//建立相应的实例
            Object newInstance = c.newInstance();

			// 通过getDeclaredField获取到指定属性的Field
			Field field = c.getDeclaredField(fieldName);
			// 将该Field设为可访问
			field.setAccessible(true);
			// 获取该field的值
			object = field.get(newInstance);
		} catch (Exception nme) {
			System.err.println(nme);
		}
		return object;
	}

	/**
	 * 向指定类的指定属性设值
	 * 
	 * @param invokeObj
	 *            执行类的实例
	 * @param cName
	 *            类名
	 * @param fieldName
	 *            成员变量的属性名
	 * @param obj
	 *            成员变量的属性值
	 */
	public static void setObjectValue(Object invokeObj, String cName,
			String fieldName, Object obj) {
		// obj must be assignable to the field's type, or unboxable for a primitive field;
		// otherwise the failure is only logged.
		try {
			// 加载指定的Class
			Class c = Class.forName(cName);
			// 通过getDeclaredField获取到指定属性的Field
			Field field = c.getDeclaredField(fieldName);
			// 将该Field设为可访问
			field.setAccessible(true);
			// 设置该field的值
			field.set(invokeObj, obj);
		} catch (Exception nme) {
			System.err.println(nme);
		}
	}

	/**
	 * "int"/"Integer", "float"/"Float", "double"/"Double" and "boolean"/"Boolean" each map to the
	 * primitive class. Every other name maps to String.class.
	 */
	public static Class[] getMethodTypesClass(String[] types) {
		Class[] cs = new Class[types.length];
		for (int i = 0; i < cs.length; i++) {
			if (types[i] != null || !types[i].trim().equals("")) {
				if (types[i].equals("int") || types[i].equals("Integer")) {
					cs[i] = int.class;
				} else if (types[i].equals("float") || types[i].equals("Float")) {
					cs[i] = float.class;
				} else if (types[i].equals("double")
						|| types[i].equals("Double")) {
					cs[i] = double.class;
				} else if (types[i].equals("boolean")
						|| types[i].equals("Boolean")) {
					cs[i] = boolean.class;
				} else {
					cs[i] = String.class;
				}
			}
		}
		return cs;
	}

	/**
	 * Converts params[i] according to types[i] by the same rules. For example, ("double", "1.5")
	 * gives a Double 1.5. Text that is not a number throws NumberFormatException, which Load
	 * catches. The loop indexes types by the length of params.
	 */
	public static Object[] getMethodParamObject(String[] types, String[] params) {
		Object[] retObjects = new Object[params.length];
		for (int i = 0; i < retObjects.length; i++) {
			if (!params[i].trim().equals("") || params[i] != null) {
				if (types[i].equals("int") || types[i].equals("Integer")) {
					retObjects[i] = new Integer(params[i]);
				} else if (types[i].equals("float") || types[i].equals("Float")) {
					retObjects[i] = new Float(params[i]);
				} else if (types[i].equals("double")
						|| types[i].equals("Double")) {
					retObjects[i] = new Double(params[i]);
				} else if (types[i].equals("boolean")
						|| types[i].equals("Boolean")) {
					retObjects[i] = new Boolean(params[i]);
				} else {
					retObjects[i] = params[i];
				}
			}
		}
		return retObjects;
	}

	/**
	 * 使用系统设置，判断"数据流量总开关"是否打开
	 */
	public static boolean isBGDataEnable(Context context) {
		// Reads persist.backgrounddata.enable through android.os.SystemProperties.get(String,
		// String) with a default of "false". Returns true only for "true" in any letter case; a
		// missing method or any reflection failure gives false.
		boolean bEnable = false;
		try {
			String enable = null;
			boolean isSystemPropertiesGet = isMethodExisted(
					"android.os.SystemProperties", "get", String.class,
					String.class);
			if (isSystemPropertiesGet) {
				// get is static, so Method.invoke ignores the context passed as the target object.
				enable = (String) Load(
						context,
						"android.os.SystemProperties",
						"get",
						new String[] { "String", "String" },
						new String[] { "persist.backgrounddata.enable", "false" });
			}
			if (enable != null && enable.equalsIgnoreCase("true")) {
				bEnable = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bEnable;
	}

	/**
	 * Loads the class through targetContext's class loader and creates an instance with its
	 * no-argument constructor, made accessible. Returns the instance's mProject field; any
	 * failure, including a value that is not a String, returns null.
	 */
	public static String getSusKeyFromCode(Context targetContext,
			String className, String fieldname) {
		String susKey = null;
		try {
			Class<?> targetClass = targetContext.getClassLoader().loadClass(
					"com.lenovo.appfeature.LenovoAppFeature");

			Constructor<?> constructorFirst = targetClass
					.getDeclaredConstructor();

			constructorFirst.setAccessible(true);

			Object object = constructorFirst.newInstance();
			Field field = targetClass
					.getDeclaredField("mProject");

			field.setAccessible(true);
			susKey = (String) field.get(object);

		} catch (Exception e) {
			e.printStackTrace();

		}

		return susKey;

	}


}
