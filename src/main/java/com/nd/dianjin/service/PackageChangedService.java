/*
 * Background service that, once started, listens for newly added packages by registering
 * PackageChangedBroadcastReceiver, and unregisters it when destroyed. START_STICKY asks the system
 * to recreate the service after it is killed.
 */
package com.nd.dianjin.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.nd.dianjin.broadcastreceiver.PackageChangedBroadcastReceiver;
import com.nd.dianjin.utility.LogUtil;

public class PackageChangedService extends Service
{

    private BroadcastReceiver receiver;

    @Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
    	LogUtil.i("PackageChangedService", "service start>>");

    	// A repeated start keeps the receiver that the first one registered.
    	if (this.receiver != null) {
    		return START_STICKY;
    	}
    	this.receiver = new PackageChangedBroadcastReceiver();
    	IntentFilter f = new IntentFilter();
    	f.addAction(Intent.ACTION_PACKAGE_ADDED);  
        // Package-added broadcasts carry a "package:" data URI, so a filter without this scheme
        // would match none of them.
        f.addDataScheme("package");  
    	this.registerReceiver(this.receiver, f);
    	
		return START_STICKY;
	}

    @Override
    public IBinder onBind(Intent intent)
    {
        // Returning null means clients cannot bind; the service is used only through start
        // requests.
        return null;
    }

    @Override
    public void onDestroy()
    {
    	LogUtil.i("PackageChangedService", "service destroy>>");
    	
        // Removes the receiver stored by the first onStartCommand.
        this.unregisterReceiver(this.receiver);
    	super.onDestroy();
    }
}
