/*
 * Reads the amount typed into an EditText and asks DianJinPlatform to consume it, reporting
 * through a ConsumeResultListener that gets this listener.
 */
package com.nd.dianjin;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

final class ConsumeClickListener implements View.OnClickListener
{
	DianJinDemo demo = null;
	
	private final EditText amountInput;

	ConsumeClickListener(DianJinDemo demo, final EditText amountInput)
	{
		this.demo = demo;
		this.amountInput = amountInput;
	}
	
	public final void onClick(View v)
	{
		String am = String.valueOf(amountInput.getText());
		
		if (am.equals(""))
		{
			Toast.makeText(demo, "消费金额或者消费act为空", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Only empty text is rejected above; other non-numeric text makes parseFloat throw
		// NumberFormatException.
		float amount = Float.parseFloat(am);
		DianJinPlatform.consume(demo, amount, new ConsumeResultListener(this));
	}
}
