/*
 * Clicking asks DianJinPlatform for the balance; each click builds a new BalanceResponseListener,
 * which reads this listener's package-visible demo for toasts and fills the given TextView.
 */
package com.nd.dianjin;

import android.view.View;
import android.widget.TextView;

final class BalanceClickListener implements View.OnClickListener
{
	DianJinDemo demo = null;
	private final TextView balanceView;
	
	BalanceClickListener(DianJinDemo demo, final TextView view)
	{
		this.demo = demo;
		this.balanceView = view;
	}
	
	public final void onClick(View v)
	{
		/**
		 * 查询积分接口
		 */
		DianJinPlatform.getBalance(this.demo, new BalanceResponseListener(this, balanceView));
	}
}
