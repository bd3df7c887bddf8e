/*
 * Opens the offer wall on each click through DianJinPlatform, with its orientation following the
 * device sensor.
 */
package com.nd.dianjin;

import android.view.View;

final class OfferWallClickListener implements View.OnClickListener
{
	private DianJinDemo demo;
	
	OfferWallClickListener(DianJinDemo demo)
	{
		this.demo = demo;
	}
	
	public final void onClick(View v)
	{
		/**
		 * 展示积分墙，方向跟随传感器
		 */
		DianJinPlatform.showOfferWall(demo, DianJinPlatform.Oriention.SENSOR);
	}
}
