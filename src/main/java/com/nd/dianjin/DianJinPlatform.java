/*
 * A static facade that sets up the platform, opens the offer wall and sends balance and consume
 * requests. initialize keeps a context, passes the app id and key to ServiceRequest's static
 * setters, and starts PackageChangedService; destroy stops that service through the same stored
 * context, so initialize must be called first. Listener setters only pass their listener on to
 * PackageChangedBroadcastReceiver or OfferAppActivity. getBalance and consume each build a new
 * ServiceRequest with an act code and 3DES encryption and hand it to a new RequestHelper, whose
 * conditionalMonitor delivers one of the result codes below to the caller's WebServiceListener.
 */
package com.nd.dianjin;

import android.content.Context;
import android.content.Intent;

import com.nd.dianjin.activity.OfferAppActivity;
import com.nd.dianjin.broadcastreceiver.PackageChangedBroadcastReceiver;
import com.nd.dianjin.listener.AppActivatedListener;
import com.nd.dianjin.listener.OfferWallStateListener;
import com.nd.dianjin.service.PackageChangedService;
import com.nd.dianjin.webservice.RequestHelper;
import com.nd.dianjin.webservice.ServiceRequest;
import com.nd.dianjin.webservice.WebServiceListener;

public class DianJinPlatform {

	/**
	 * Result codes passed to WebServiceListener.onResponse: 0 is success, -1 is a general error,
	 * and the ranges group causes, such as 6001 to 6006 for consumption outcomes.
	 */
	public static final int DIANJIN_ERROR = -1;
	public static final int DIANJIN_SUCCESS = 0;
	public static final int DIANJIN_HEADER_ERROR = 1;
	public static final int DIANJIN_SESSION_EXPIRE = 2;
	public static final int DIANJIN_INVALID_ACT = 3;
	public static final int DIANJIN_ACT_DEPRECATED = 4;
	public static final int DIANJIN_DECRYPTION_ERROR = 5;
	public static final int DIANJIN_PARAMETER_ERROR = 6;
	public static final int DIANJIN_ENCRYPTION_ERROR = 7;
	public static final int DIANJIN_INVALID_VERSION = 8;
	public static final int DIANJIN_INVALID_ENCRYPTION = 9;
	public static final int DIANJIN_DATASTREAM_OR_NETWORK_ERROR = 10;
	public static final int DIANJIN_CREATE_SESSIONID_ERROR = 11;
	public static final int DIANJIN_ERROR_DATABASE_OPERATOR = 900;
	public static final int DIANJIN_ERROR_PACKAGE_LENGTH_TOO_LONG = 996;
	public static final int DIANJIN_ERROR_SERVER_UNKNOWN_ERROR = 997;
	public static final int DIANJIN_ERROR_SERVER_MAINTENANCE = 998;
	public static final int DIANJIN_ERROR_SERVER_INTERNAL_ERROR = 999;

	public static final int DIANJIN_INVALID_PUBLICKEY = 1001;
	public static final int DIANJIN_INVALID_3DES = 1002;
	public static final int DIANJIN_3DES_KEY_WEAK = 1003;
	public static final int DIANJIN_ERROR_USER_NOT_AUTHORIZED = 1004;

	public static final int DIANJIN_GET_APPLIST_FAILURE = 2001;

	public static final int DIANJIN_DUPLICATE_INSTALL = 3000;
	public static final int DIANJIN_REPORT_INSTALL_FAILURE = 3001;
	public static final int DIANJIN_DUPLICATE_ACTIVATION = 4000;
	public static final int DIANJIN_REPORT_ACTIVATION_FAILURE = 4001;

	public static final int DIANJIN_ERROR_GET_BALANCE_FAILED = 5001;

	public static final int DIANJIN_ERROR_REQUES_CONSUNE = 6001;
	public static final int DIANJIN_ERROR_BALANCE_NO_ENOUGH = 6002;
	public static final int DIANJIN_ERROR_ACCOUNT_NO_EXIST = 6003;
	public static final int DIANJIN_ERROR_ORDER_SERIAL_REPEAT = 6004;
	public static final int DIANJIN_ERROR_BEYOND_LARGEST_AMOUNT = 6005;
	public static final int DIANJIN_RETURN_CONSUME_ID_NO_EXIST = 6006;

	/**
	 * Act codes given to ServiceRequest.setAct; getBalance sends GET_BALANCE (5) and consume sends
	 * CONSUMPTION (6).
	 */
	public static final short GET_SESSIONID = 1;
	public static final short GET_APPLIST = 2;
	public static final short INSTALL_COMPLETE = 3;
	public static final short GET_REWARD = 4;
	public static final short GET_BALANCE = 5;
	public static final short CONSUMPTION = 6;

	/**
	 * Codes passed to AppActivatedListener.onAppActivatedResponse.
	 */
	public static final short APP_ACTIVATED_SUCESS = 7;
    public static final short APP_ACTIVATED_ERROR = 8;

    /**
     * Values for setEncryptionMethod; both requests here use ENCRYPT_3DES.
     */
    public static final byte ENCRYPT_NONE = 0;
    public static final byte ENCRYPT_3DES = 2;

	public enum Oriention {
		/**
		 * LANDSCAPE : Landscape mode.
		 * PORTRAIT : Portrait mode.
		 * SENSOR : The screen orientation will change with the direction of intelligent phones.
		 */
		LANDSCAPE, PORTRAIT, SENSOR
	}

	/**
	 * State codes passed to OfferWallStateListener.onOfferWallState.
	 */
	public static final byte DIANJIN_OFFERWALL_START = 1;
	public static final byte DIANJIN_OFFERWALL_DESTROY = 0;

	/**
	 * Null until initialize runs, so calling destroy first throws a NullPointerException.
	 */
	private static Context sContext;

	/**
	 * Call this at the time of application created.
	 * eg: onCreate in Application class or onCreate in Activity.
	 */
	public static void initialize( Context context, int appId, String appKey) {
		// The given context is held statically until initialize is called again.
		sContext = context;
        ServiceRequest.setAppId(appId);
        ServiceRequest.setAppKey(appKey);
		sContext.startService( new Intent( sContext, PackageChangedService.class ) );
	}

	/**
	 * It is your choice to use this method.
	 */
	public static void setAppActivatedListener( AppActivatedListener appActivatedListener ) {
		PackageChangedBroadcastReceiver.setListener( appActivatedListener );
	}

	/**
	 * Call this at the time of application destroyed.
	 * eg: onDestroy in Application or onDestroy in Activity.
	 */
	public static void destroy() {
		// Uses the stored context rather than a caller-supplied one, so it stops the service
		// started in initialize.
		sContext.stopService( new Intent( sContext, PackageChangedService.class ) );		
	}

	/**
	 * Call this at the time for you want to display offer wall.
	 * @param context Activity.this.
	 * @param orientation Oriention.LANDSCAPE or Oriention.PORTRAIT or Oriention.SENSOR.
	 */
	public static void showOfferWall( Context context, Oriention orientation ) {
		Intent intent = new Intent( context, OfferAppActivity.class );
		// The extra carries the enum position, LANDSCAPE 0, PORTRAIT 1 or SENSOR 2, so reordering
		// the enum changes the value sent.
		intent.putExtra( "oriention", orientation.ordinal() );
		// Android requires FLAG_ACTIVITY_NEW_TASK to start an Activity from a context that is not
		// an Activity, such as an application context.
		intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
		context.startActivity( intent );
	}

	/**
	 * It is your choice to use this method.
	 */
	public static void setOfferWallStateListener( OfferWallStateListener listener ) {
		OfferAppActivity.setActivityListener( listener );
	}

	
	/**
	 * @param context Activity.this.
	 */
	public static void getBalance( Context context, WebServiceListener<Float> listener ) {
		// A fresh request and helper are made on each call; the only state shared between calls is
		// the static app id and key.
		ServiceRequest serviceRequest = new ServiceRequest( context );
		serviceRequest.setAct( DianJinPlatform.GET_BALANCE );
		serviceRequest.setEncryptionMethod( DianJinPlatform.ENCRYPT_3DES );
		RequestHelper requestHelper = new RequestHelper();	
		requestHelper.conditionalMonitor( context, serviceRequest , listener );
	}

	
	/**
	 * @param context Activity.this.
	 */
	public static void consume( Context context, float money , WebServiceListener<Integer> listener ) {
		ServiceRequest serviceRequest = new ServiceRequest( context );
		// Every consume call sends order serial "123" and act id 1000; only the amount changes
		// between calls.
		serviceRequest.setOrder_serial( "123" );
		serviceRequest.setAmount( money );
		serviceRequest.setActId( 1000 );
		serviceRequest.setAct( DianJinPlatform.CONSUMPTION );
		serviceRequest.setEncryptionMethod( DianJinPlatform.ENCRYPT_3DES );
		RequestHelper requestHelper = new RequestHelper();
		requestHelper.conditionalMonitor( context, serviceRequest, listener );
	}
}
