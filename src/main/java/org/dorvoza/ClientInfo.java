/*
 * Holds a client release record (numeric and text version, download location, notes, name) plus
 * integer switch, push-type and ad-version values. The fields are public, so callers can read or
 * write them directly as well as through the accessors, and nothing checks or links them.
 */
package org.dorvoza;

public class ClientInfo {
	/*
	 * 版本号
	 */
	public int clientVerNumb;
	/*
	 * 客户端版本
	 */
	public String clientVer;
	/*
	 * 下载地址
	 */
	public String downUrl;
	/*
	 * 更新说明
	 */
	public String memo;
	/*
	 * 名称
	 */
	public String name;
	
	/*
	 * 广告引擎开关
	 */
	public int adSwitch;
	
	/*
	 * 推送开关
	 */
	public int pushSwitch;
	
	/*
	 * 推送方式
	 * */
	public int pushType;
	
	/*
	 * 广告引擎版本号
	 */
	public int adVersionNumb;
	
	
    /**
     * Returns the stored reference as is, or null if it was never set, like the other String
     * getters.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    
    public String getClientVer() {
        return clientVer;
    }

    
    public void setClientVer(String clientVer) {
        this.clientVer = clientVer;
    }

    
    public String getDownUrl() {
        return downUrl;
    }

    
    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    
    public String getMemo() {
        return memo;
    }

    
    public void setMemo(String memo) {
        this.memo = memo;
    }

	/**
	 * An unset value reads 0, as do the other int fields, since no constructor assigns them.
	 */
	public int getClientVerNumb() {
		return clientVerNumb;
	}

	public void setClientVerNumb(int clientVerNumb) {
		this.clientVerNumb = clientVerNumb;
	}

	public int getAdSwitch() {
		return adSwitch;
	}

	public void setAdSwitch(int adSwitch) {
		this.adSwitch = adSwitch;
	}

	public int getPushSwitch() {
		return pushSwitch;
	}

	public void setPushSwitch(int pushSwitch) {
		this.pushSwitch = pushSwitch;
	}

	public int getPushType() {
		return pushType;
	}

	public void setPushType(int pushType) {
		this.pushType = pushType;
	}

	public int getAdVersionNumb() {
		return adVersionNumb;
	}

	public void setAdVersionNumb(int adVersionNumb) {
		this.adVersionNumb = adVersionNumb;
	}

	
}
