package com.nd.dianjin;

import android.widget.Toast;

import com.nd.dianjin.listener.AppActivatedListener;

final class AppActivatedToastListener implements AppActivatedListener
{
	private DianJinDemo demo;
	
	AppActivatedToastListener(DianJinDemo demo)
	{
		this.demo = demo;
	}
	
	public final void onAppActivatedResponse(int errorCode, Float reward)
	{
		switch (errorCode)
		{
		// Success carries a reward amount to show; an error shows zero and every other code shows ERROR.
		case DianJinPlatform.APP_ACTIVATED_SUCESS:
			Toast.makeText(demo, "奖励M币:" + String.valueOf(reward), Toast.LENGTH_SHORT).show();
			break;
		case DianJinPlatform.APP_ACTIVATED_ERROR:
			Toast.makeText(demo, "奖励M币:" + "0", Toast.LENGTH_SHORT).show();
			break;
		default:
			Toast.makeText(demo, "奖励M币:" + "ERROR", Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
