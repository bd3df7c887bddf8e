package com.nd.dianjin;

import android.widget.TextView;
import android.widget.Toast;

import com.nd.dianjin.webservice.WebServiceListener;

final class BalanceResponseListener extends WebServiceListener<Float>
{
	private BalanceClickListener clickListener;
	private final TextView balanceView;
	
	BalanceResponseListener(BalanceClickListener clickListener, final TextView view)
	{	
		this.clickListener = clickListener;
		this.balanceView = view;
	}
	
	@Override
	public final void onResponse(int errorCode, Float f)
	{
		// A non-Float payload throws before the switch, even for error codes; on code 0 a null
		// value prints as "null".
		switch (errorCode)
		{
			case DianJinPlatform.DIANJIN_ERROR:
			Toast.makeText(clickListener.demo, "获取余额失败", Toast.LENGTH_SHORT).show();
			break;
			case DianJinPlatform.DIANJIN_SUCCESS:
			balanceView.setText("当前余额：" + f);
			break;
			default:
			Toast.makeText(clickListener.demo, "未知错误，错误码为:" + errorCode, Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
