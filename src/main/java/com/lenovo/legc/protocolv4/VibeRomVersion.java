/*
 * Lists ROM versions, each with a display label and a one-bit code, so a set of versions can be
 * held as one bitmask.
 */
package com.lenovo.legc.protocolv4;

public enum VibeRomVersion{
	/**
	 * ALL is 2^20 - 1 = 1048575, with the low 20 bits set, so it covers every other code (1, 2, 4,
	 * 8, 16).
	 */
	ALL("不限制",(int) Math.pow(2,20) - 1),
	NOT_VIBEUI("非VIBEROM",1),
	VIBEROM_V10("VIBEROM_V1.0",2),
	VIBEUI_V15("VIBEUI_V1.5",4),
	VIBEUI_V20("VIBEUI_V2.0",8),
	VIBEUI_V25("VIBEUI_V2.5",16);

	private String name;
	private int code;

	private VibeRomVersion(String name, int code) {
		this.name = name;
		this.code = code;
	}

	public int getCode(){
		return code;
	}

	public String getName(){
		return name;
	}
}
