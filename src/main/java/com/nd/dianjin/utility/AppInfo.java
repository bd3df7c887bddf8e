/*
 * Plain data holder for one app listing. It carries identity (id, package name, name, version,
 * update time), text (description, detail, operate text), download and icon URLs, grade and size,
 * and a reward made of an amount, a name and a unit. Each field has a matching getter and setter
 * that stores or returns the value as given, with no validation or conversion. Apart from id, the
 * fields are declared after all the accessors.
 */
package com.nd.dianjin.utility;

public class AppInfo
{

    //ID
    private int id;
    public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

    public String getPackageName() {
        return packageName;
    }

    /**
     * Stored exactly as given; nothing here normalizes case or checks the format.
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getMoneyName() {
		return moneyName;
	}
	public void setMoneyName(String moneyName) {
		this.moneyName = moneyName;
	}

    
    public String getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

	public String getMoneyUnit() {
		return moneyUnit;
	}

	public void setMoneyUnit(String moneyUnit) {
		this.moneyUnit = moneyUnit;
	}

	public String getOperate() {
        return operate;
    }

    public void setOperate(String operate) {
        this.operate = operate;
    }

	/**
	 * The reward amount is a float, while its name and unit are separate strings.
	 */
	public float getMoney() {
		return money;
	}

	public void setMoney(float money) {
		this.money = money;
	}

    /**
     * Returned exactly as set; no unit conversion happens in this class.
     */
    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
    

	/**
	 * Stored as a plain int, with no range enforced here.
	 */
	public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }	
	
    public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}
	
	//包名
	private String packageName;						
	
	//应用名称
	private String name;

    //版本号
	private String version;
	
	//更新时间
	private String updateTime;
	
	//描述
	private String desc;
	
	//详细
	private String detail;
	
	//运营描述
	private String operate;
	
	//下载地址
	private String downloadUrl;
	
	//评分
	private int grade;
	
	//大小
	private int size;
	
	//奖励积分名称
	private String moneyName;
	
	//奖励积分单位
	private String moneyUnit;
	
	//奖励积分金额
	private float money;

	//图标Uri
	private String iconUrl;
}
