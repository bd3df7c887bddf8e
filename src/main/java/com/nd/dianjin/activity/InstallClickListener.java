/*
 * Handles a tap on a row's install button: it checks the adapter's ready and dialogShown flags,
 * the external storage state and the network, then opens the install dialog, leaving ready false
 * so the dialog's listeners know a flow is open.
 */
package com.nd.dianjin.activity;

import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.nd.dianjin.utility.AppInfo;
import com.nd.dianjin.utility.AppManager;
import com.nd.dianjin.webservice.NetwrokAssistant;

final class InstallClickListener implements View.OnClickListener {
	private OfferAppAdapter adapter;
	private final AppInfo info;

	InstallClickListener(OfferAppAdapter adapter, AppInfo info) {
		this.adapter = adapter;
		this.info = info;
	}

	public final void onClick(View v) {
		// A click stops here only if the app is installed or ready is false, and dialogShown is
		// still false.
		if (AppManager.isAppInstalled(adapter.context, info.getPackageName())
				|| !adapter.ready) {
			if (!adapter.dialogShown) {
				return;
			}
		}
		adapter.ready = false;
		String status = Environment.getExternalStorageState();
		if (!status.equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(adapter.context, "sdcard不存在,请插入sdcard后再重试",
					Toast.LENGTH_LONG).show();

			adapter.ready = true;
			return;
		}
		if (NetwrokAssistant.isNetworkAvailable(adapter.context)) {
			adapter.dialog(info);

			adapter.dialogShown = !adapter.ready;
		} else {
			Toast.makeText(adapter.context, "网络可能有问题,请检查网络",
					Toast.LENGTH_SHORT).show();
			adapter.ready = true;
		}
	}
}
