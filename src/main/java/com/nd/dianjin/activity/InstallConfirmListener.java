/*
 * Runs when the install dialog is confirmed: if the flow is still open, it checks free space on
 * external storage, then either records the app's id and starts its download or warns that storage
 * is full.
 */
package com.nd.dianjin.activity;

import android.content.DialogInterface;
import android.os.Environment;
import android.os.StatFs;
import android.widget.Toast;

import com.nd.dianjin.utility.AppDownloader;
import com.nd.dianjin.utility.AppInfo;

import java.io.File;

final class InstallConfirmListener implements DialogInterface.OnClickListener {
	private OfferAppAdapter adapter;
	private final AppInfo info;

	InstallConfirmListener(OfferAppAdapter adapter, AppInfo info) {
		this.adapter = adapter;
		this.info = info;
	}

	public final void onClick(DialogInterface dialog, int id) {
		if (!adapter.ready) {
			File root = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(root.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			// Free bytes are block size times available blocks: 4,096 times 1,000 gives 4,096,000,
			// so a 5,000,000-byte app is refused.
			if (info.getSize() < blockSize * availableBlocks) {
				OfferAppAdapter.installed_App_Id = info.getId();

				new AppDownloader(adapter.context, info.getName())
						.execute(info.getDownloadUrl());
			} else {
				Toast.makeText(adapter.context, "sdcard存储空间容量已满",
						Toast.LENGTH_SHORT).show();
			}
			adapter.ready = true;
		}
	}
}
