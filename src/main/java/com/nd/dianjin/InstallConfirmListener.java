/*
 * When the install dialog is confirmed, compares the app's size with free external storage and
 * either starts its download or shows a storage-full toast.
 */
package com.nd.dianjin;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.StatFs;
import android.widget.Toast;

import com.nd.dianjin.activity.OfferAppAdapter;
import com.nd.dianjin.utility.AppDownloader;
import com.nd.dianjin.utility.AppInfo;
import com.nd.dianjin.utility.AppManager;

final class InstallConfirmListener implements DialogInterface.OnClickListener {
    private final AppInfo info;
    private final Context context;

    InstallConfirmListener(AppInfo info, Context context) {
        this.info = info;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Free space is block size times available blocks, computed as long; e.g. 4096-byte blocks
        // × 1000 free = 4,096,000 bytes, so an app of that size or larger is refused.
        if (info.getSize() < blockSize * availableBlocks) {
            OfferAppAdapter.installed_App_Id = info.getId();
            new AppDownloader(context, info.getName()).execute(info.getDownloadUrl());
            // Cleared after the download task starts, as OfferAppActivity also does on each
            // resume.
            AppManager.packageList = null;
        } else {
            Toast.makeText(context, "sdcard存储空间容量已满", Toast.LENGTH_SHORT).show();
        }
    }
}
