/*
 * Holds a snapshot of a device's build and runtime details. String key constants name entries of a
 * free-form info map, and typed fields carry release, model, network type, IMEI and memory
 * figures. Nothing here fills in any value: callers use the setters and put entries into the map
 * from getInfos. The key names match the field names of Android's Build and Build.VERSION classes.
 */
package com.lenovo.viberlite.network;

import java.util.HashMap;
import java.util.Map;

public class DeviceInfo {


	/**
	 * Keys for the infos map. INCREMENTAL, RELEASE, CODENAME and SDK are the names of
	 * Build.VERSION fields; the others are names of Build fields.
	 */
	public static final String INFO_NAME_BOARD = "BOARD";
	public static final String INFO_NAME_BOOTLOADER = "BOOTLOADER";
	public static final String INFO_NAME_BRAND = "BRAND";
	public static final String INFO_NAME_CPU_ABI = "CPU_ABI";
	public static final String INFO_NAME_CPU_ABI2 = "CPU_ABI2";
	public static final String INFO_NAME_DEVICE = "DEVICE";
	public static final String INFO_NAME_DISPLAY = "DISPLAY";
	public static final String INFO_NAME_FINGERPRINT = "FINGERPRINT";
	public static final String INFO_NAME_HARDWARE = "HARDWARE";
	public static final String INFO_NAME_HOST = "HOST";
	public static final String INFO_NAME_ID = "ID";
	public static final String INFO_NAME_MANUFACTURER = "MANUFACTURER";
	public static final String INFO_NAME_MODEL = "MODEL";
	public static final String INFO_NAME_PRODUCT = "PRODUCT";
	public static final String INFO_NAME_RADIO = "RADIO";
	public static final String INFO_NAME_SERIAL = "SERIAL";
	public static final String INFO_NAME_TAGS = "TAGS";
	public static final String INFO_NAME_TYPE = "TYPE";
	public static final String INFO_NAME_USER = "USER";
	public static final String INFO_NAME_INCREMENTAL = "INCREMENTAL";
	public static final String INFO_NAME_RELEASE = "RELEASE";
	public static final String INFO_NAME_CODENAME = "CODENAME";
	public static final String INFO_NAME_SDK = "SDK";
	
    //系统版本号
    private String releaseVersion;
    private String product;
    private String brand;
    /**
     * Defaults to 0 until setSdkInt is called; the string fields default to null.
     */
    private int sdkInt;
    //手机类型
    private String model;
    //设置中显示的版本号
    private String display;
    //网络为wifi或者等与网络有关的
    private String netType;
    //手机的imei
    private String imei;
    
    /**
     * Both memory values start at 0. Nothing here checks that the available amount does not exceed
     * the total, or fixes a unit for either.
     */
    private long totalMem;
    private long availableMem;
    
    /**
     * Taken from getClass() when the object is built, so a subclass instance reports the subclass
     * name.
     */
    private String className = getClass().getName();
	
	/**
	 * Starts empty. Entries are added only through the map that getInfos returns.
	 */
	private Map<String, String> infos = new HashMap<String, String>();
	
	public String getClassName() {
		return className;
	}

	/**
	 * Returns the live map rather than a copy, so a caller's put or remove changes this object's
	 * contents directly.
	 */
	public Map<String, String> getInfos() {
		return infos;
	}

	
	/**
	 * Stays null until setImei is called; nothing here reads the device for it.
	 */
	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getReleaseVersion() {
		return releaseVersion;
	}

	public void setReleaseVersion(String releaseVersion) {
		this.releaseVersion = releaseVersion;
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getNetType() {
		return netType;
	}

	public void setNetType(String netType) {
		this.netType = netType;
	}

	public long getTotalMem() {
		return totalMem;
	}

	public void setTotalMem(long totalMem) {
		this.totalMem = totalMem;
	}

	public long getAvailableMem() {
		return availableMem;
	}

	public void setAvailableMem(long availableMem) {
		this.availableMem = availableMem;
	}

	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public int getSdkInt() {
		return sdkInt;
	}

	public void setSdkInt(int sdkInt) {
		this.sdkInt = sdkInt;
	}    
	
}
