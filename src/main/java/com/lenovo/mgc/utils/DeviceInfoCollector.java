/*
 * Builds a PDeviceInfo that describes the device from Build values. getDeviceInfo fills only a few
 * fixed fields and never uses its context. collectDeviceInfo fills the same fields apart from
 * incremental, then adds the IMEI and the memory and display figures. It also copies the String
 * constants of Build and Build.VERSION into the object's info map, keyed by field name.
 */
package com.lenovo.mgc.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.lenovo.legc.protocolv3.login.PDeviceInfo;

import java.lang.reflect.Field;

public final class DeviceInfoCollector {
    private DeviceInfoCollector() {
    }

    public static PDeviceInfo getDeviceInfo(Context context) {
        PDeviceInfo deviceInfo = new PDeviceInfo();
        deviceInfo.setModel(Build.MODEL);
        deviceInfo.setReleaseVersion(Build.VERSION.RELEASE);
        deviceInfo.setSdkInt(Build.VERSION.SDK_INT);
        deviceInfo.setProduct(Build.PRODUCT);
        deviceInfo.setBrand(Build.BRAND);
        deviceInfo.setIncremental(Build.VERSION.INCREMENTAL);

        return deviceInfo;
    }
		
   public static PDeviceInfo collectDeviceInfo(Context context) {
        PDeviceInfo deviceInfo = new PDeviceInfo();
        deviceInfo.setModel(Build.MODEL);
        deviceInfo.setReleaseVersion(Build.VERSION.RELEASE);
        deviceInfo.setSdkInt(Build.VERSION.SDK_INT);
        deviceInfo.setProduct(Build.PRODUCT);
        deviceInfo.setBrand(Build.BRAND);
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // The telephony service is looked up through the context on every call, and its device id
        // is stored exactly as returned.
        String imei = tm.getDeviceId();
        deviceInfo.setImei(imei);
        deviceInfo.setTotalMem(ReportUtils.getTotalInternalMemorySize());
        deviceInfo.setAvailableMem(ReportUtils.getAvailableInternalMemorySize());
        deviceInfo.setDisplay(ReportUtils.getDisplayDetails(context));
        // copy every public String field of Build and Build.VERSION into the info map
        Field[] buildFields = Build.class.getFields();
        for (Field field : buildFields) {
            // Matching the simple name "String" keeps java.lang.String fields and leaves out
            // arrays such as String[] as well as int fields.
            if (field.getType().getSimpleName().equals("String")) {
                // A field that cannot be read is skipped silently and leaves no map entry.
                try {
                    deviceInfo
                            .getInfos()
                            .put(field.getName(), (String) field.get(Build.class));
                } catch (IllegalArgumentException e) {
                } catch (IllegalAccessException e) {
                }
            }
        }
        Field[] versionFields = Build.VERSION.class.getFields();
        for (Field field : versionFields) {
            if (field.getType().getSimpleName().equals("String")) {
                try {
                    // For static fields the object passed to get is ignored, so Build.class works
                    // here for Build.VERSION too. These entries are added after the Build ones, so
                    // a repeated name would keep the VERSION value.
                    deviceInfo
                            .getInfos()
                            .put(field.getName(), (String) field.get(Build.class));
                } catch (IllegalArgumentException e) {
                } catch (IllegalAccessException e) {
                }
            }
        }

        return deviceInfo;
    }

}
