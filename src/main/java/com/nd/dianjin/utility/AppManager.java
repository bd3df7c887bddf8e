/*
 * Static helpers that launch an installed app by package name and test whether a package is
 * installed. runApp queries launcher activities on every call. isAppInstalled fills the static
 * packageList on its first call and reuses it afterwards, so packages installed later are not seen
 * unless packageList is set back to null.
 */
package com.nd.dianjin.utility;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

public class AppManager 
{
    public static List<PackageInfo> packageList = null;
    
	//运行应用
    public static boolean runApp(Context context,String packageName)
    {
    	PackageManager mPackageManager = context.getPackageManager();
	    try  
	    {
            Intent intent = new Intent(Intent.ACTION_MAIN,null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);  
            List<ResolveInfo> apps = mPackageManager.queryIntentActivities(intent, 0);
            for(ResolveInfo item : apps)
            {
                // Package names are compared without regard to case, and the first matching
                // launcher activity is started.
                if(packageName.equalsIgnoreCase(item.activityInfo.applicationInfo.packageName)) 
                {
                    intent.setComponent(new ComponentName(item.activityInfo.applicationInfo.packageName, item.activityInfo.name));
                    // Required when context is not an Activity, because the launch must then start
                    // a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return true;
                }
            }
	    } 
	    catch(Exception e) 
	    {
	    	LogUtil.e("AppManager", e.toString());
	    }
		// Reached when no launcher activity matches, or when the query or launch throws.
		return false;
    }
    
	//是否已安装应用
    public static boolean isAppInstalled(Context context,String packageName)
    {
		// Loaded only once; every later call searches this cached list.
		if(packageList == null) {
			PackageManager mPackageManager = context.getPackageManager();
			packageList = mPackageManager.getInstalledPackages(0);
		}
        for(PackageInfo item : packageList)
        {
        	if(packageName.equalsIgnoreCase(item.packageName)) {
        		return true;
        	}
        }				
		return false;
    }
}
