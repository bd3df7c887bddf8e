/*
 * Mutable set of ARGB colors for the banner (background, name, detail, reward, overlay), each with
 * a default value and a plain getter and setter.
 */
package com.nd.dianjin.utility;

/**
 * 焦点大图配色类
 *
 */
public class BannerColorConfig
{
	/**
	 * Values are 0xAARRGGBB ints; every default uses alpha 0xFF, which is fully opaque.
	 */
	private int backgroundColor = 0xFF1673B1; 	//背景色
	private int nameColor = 0xFFFFFFFF;			//名字颜色
	private int detailColor = 0xFFffff66;		//详细描述颜色
	private int rewardColor = 0xFF66CCFF; 		//奖励颜色
	private int overlayColor = 0xFF6EADD8; 		//覆盖颜色

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public int getNameColor() {
		return nameColor;
	}

	public void setNameColor(int nameColor) {
		this.nameColor = nameColor;
	}

	public int getDetailColor() {
		return detailColor;
	}

	public void setDetailColor(int detailColor) {
		this.detailColor = detailColor;
	}

	public int getRewardColor() {
		return rewardColor;
	}

	public void setRewardColor(int rewardColor) {
		this.rewardColor = rewardColor;
	}

	public int getOverlayColor() {
		return overlayColor;
	}

	public void setOverlayColor(int overlayColor) {
		this.overlayColor = overlayColor;
	}
	
}
