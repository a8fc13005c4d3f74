/*
 * Describes the client device: release version, product, brand, network type, IMEI, total and
 * available memory, display, model, SDK level and an incremental build string, plus a map of
 * further named properties. The typed fields are filled through setters. The map has no setter, so
 * it is filled by writing into the live map that getInfos returns. getSortId returns a constant 0.
 */
package com.lenovo.legc.protocolv3.login;

import com.lenovo.legc.protocolv3.IData;

import java.util.HashMap;
import java.util.Map;

public class PDeviceInfo implements IData {
    private String className;
    private String releaseVersion;
    private String product;
    private String brand;
    private String netType;
    private String imei;
    private long totalMem;
    private long availableMem;
    private String display;
    private String model;
    /**
     * A numeric API level, kept apart from any SDK string entry; nothing in this class copies
     * values between the typed fields and infos.
     */
    private int sdkInt;   //ro Build SDK Version

    /**
     * Each constant's value equals the text after INFO_NAME_, and together they match field names
     * of Android's Build and Build.VERSION classes, with CODENAME, INCREMENTAL, RELEASE and SDK
     * coming from Build.VERSION.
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
    public static final String INFO_NAME_CODENAME = "CODENAME";
    public static final String INFO_NAME_INCREMENTAL = "INCREMENTAL";
    public static final String INFO_NAME_RELEASE = "RELEASE";
    public static final String INFO_NAME_SDK = "SDK";

    /**
     * Created empty in the constructor and never replaced, so it is non-null for any instance
     * built through that constructor; putting a key that is already present overwrites its value,
     * as a HashMap does.
     */
    private Map<String, String> infos;
    /**
     * Independent of any INCREMENTAL entry in infos, so setting one leaves the other unchanged.
     */
    private String incremental;

    public PDeviceInfo(){
        className = this.getClass().getName();
        infos = new HashMap<String, String>();
    }


    public void setIncremental(String incremental){
        this.incremental = incremental;
    }


    public String getIncremental(){
        return incremental;
    }

    @Override
    public String getClassName() {
        return className;
    }

    @Override
    public Number getSortId() {
        return 0;
    }

    /**
     * Returns the map itself, not a copy, so a call such as getInfos().put(INFO_NAME_MODEL, value)
     * is how entries are added.
     */
    public Map<String, String> getInfos() {
        return infos;
    }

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
