/*
 * Reports whether a resource URL can be used: status holds AVAILABLE (1) or UNAVAILABLE (2), url
 * and info start as empty strings, and setUnavailableInfo fills info with a refusal message chosen
 * from a required level. getSortId returns 0 for every instance.
 */
package com.lenovo.legc.protocolv3.resource;

import com.lenovo.legc.protocolv3.IData;

public class PResourceUrl implements IData {
	
	public static final int AVAILABLE = 1;
	public static final int UNAVAILABLE = 2;
	
	private String className = getClass().getName();
	/**
	 * Reads 0 until setStatus runs, and 0 matches neither AVAILABLE nor UNAVAILABLE.
	 */
	private int status;
	private String url = "";
	private String info = "";

	@Override
	public String getClassName() {
		return className;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}
	
	/**
	 * Maps each minLevel from 1 to 5 to its own fixed message naming that certification level, and
	 * any other value, such as 0, -1 or 6, to a generic refusal. It changes only info, so the
	 * caller sets status separately.
	 */
	public void setUnavailableInfo(int minLevel) {
		if(minLevel == 1) {
			info = "您不是初级认证会员(红钻)，不能下载此版本";
		} else if(minLevel == 2) {
			info = "您不是中级认证用户(黄钻)，不能下载此版本";
		} else if(minLevel == 3) {
			info = "您不是高级认证用户(绿钻)，不能下载此版本";
		} else if(minLevel == 4) {
			info = "您不是资深认证用户(蓝钻)，不能下载此版本";
		} else if(minLevel == 5) {
			info = "您不是精英认证用户(紫钻)，不能下载此版本";
		} else {
			info = "您不能下载此版本";
		}
	}

    @Override
    public Number getSortId() {
        return 0;
    }
}
