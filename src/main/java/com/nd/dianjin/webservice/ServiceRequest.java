/*
 * Holds the parameters of one web-service call and turns them into the body that ConnectionThread
 * writes after the header. Per-request fields (act, page, order, installed app id, package key)
 * sit beside static state shared by every request: app id, app key, session id and modulus.
 * getEncryptData picks a builder by act. The session request returns a JSON envelope carrying the
 * modulus, Des3Helper.key passed through RsaHelper, and an encrypted device profile. Every other
 * act merges its fields into buildCommonParams and returns the Base64 text of Des3Encrypt's
 * output.
 */
package com.nd.dianjin.webservice;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.nd.dianjin.DianJinPlatform;
import com.nd.dianjin.secret.Base64Helper;
import com.nd.dianjin.secret.Des3Helper;
import com.nd.dianjin.secret.RsaHelper;
import com.nd.dianjin.utility.LogUtil;

import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceRequest {
	//版本号
	private short version = 1;
	/**
	 * Defaults used when setPageNo and setPageSize are never called; buildPageBody sends them as
	 * start 1 and len 8.
	 */
	private int pageNo = 1;
	private int pageSize = 8;
	//安装包的唯一标识
	private String uniquePackage;
	
	public String getUniquePackage() {
		return uniquePackage;
	}
	public void setUniquePackage(String uniquePackage) {
		this.uniquePackage = uniquePackage;
	}
	private int installedAppId;
	/**
	 * A new request is a session request with no encryption until setAct and setEncryptionMethod
	 * change it.
	 */
	private byte encryptionMethod = DianJinPlatform.ENCRYPT_NONE;
	private short act = DianJinPlatform.GET_SESSIONID;
	private byte checksumStartBit = 0;
	
	//订单号
	private String order_serial;
	//金额
	private float amount;
	//行为Id
	private int actId;
	
	public String checksum;
	private int packageLength;
	
	/**
	 * Set through setAppId and setAppKey and read by the body builders of every request.
	 */
	private static int appId;
	private static String appKey;
	/**
	 * Shared by all requests and written into every header by ConnectionThread. RequestHelper
	 * replaces it with a 32-byte buffer when a session arrives.
	 */
	private static byte[] sessionId = new byte[32];
	static {
		// Runs once when the class loads. It calls Des3Helper.generateKey(24) and installs a
		// 32-byte placeholder, so a header can be framed before any session exists.
		Des3Helper.generateKey(24);
		sessionId  = "00000000000000000000000000000000".getBytes();
	}
	
	
	//保留字段，长度为23
	private byte reserve[] = new byte[23];
	
	/**
	 * Used for preferences and for the telephony, Wi-Fi and connectivity services while the body
	 * is built, so it must be non-null before getEncryptData is called.
	 */
	private Context context;
	
	public ServiceRequest(Context context) {
		this.context = context;
		
	}
	public ServiceRequest(Context context, String uniquePackage) {
		this.context = context;
		this.uniquePackage = uniquePackage;
		
	}
	
	public int getInstalledAppId() {
		return installedAppId;
	}
	public void setInstalledAppId(int installedAppId) {
		this.installedAppId = installedAppId;
	}
	public byte getEncryptionMethod() {
		return encryptionMethod;
	}
	public void setEncryptionMethod(byte encryptionMethod) {
		this.encryptionMethod = encryptionMethod;
	}
	public byte getChecksumStartBit() {
		return checksumStartBit;
	}
	public void setChecksumStartBit(byte checksumStartBit) {
		this.checksumStartBit = checksumStartBit;
	}
	public String getChecksum() {
		return checksum;
	}
	public void setChecksum(String checksum) {
		this.checksum = checksum;
	}
	public int getPackageLength() {
		return packageLength;
	}
	public void setPackageLength(int packageLength) {
		this.packageLength = packageLength;
	}
	/**
	 * Returns the shared array itself, so writing into it changes the id that every later request
	 * sends.
	 */
	public static byte[] getSessionId() {
		return sessionId;
	}
	public static void setSessionId(byte[] sessionId) {
		ServiceRequest.sessionId = sessionId;
	}
	public byte[] getReserve() {
		return reserve;
	}
	public void setReserve(byte[] reserve) {
		this.reserve = reserve;
	}

	public static void setAppId(int appId) {
		ServiceRequest.appId = appId;
	}
	public static int getAppId() {
		return appId;
	}
	public static void setAppKey(String appKey) {
		ServiceRequest.appKey = appKey;
	}
	public static String getAppKey() {
		return appKey;
	}
	
	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}
	public int getPageNo() {
		return pageNo;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	public int getPageSize() {
		return pageSize;
	}
	public void setVersion(short version) {
		this.version = version;
	}
	public short getVersion() {
		return version;
	}
	public void setAct(short act) {
		this.act = act;
	}
	public short getAct() {
		return act;
	}
	
	public String getOrder_serial() {
		return order_serial;
	}
	public void setOrder_serial(String order_serial) {
		this.order_serial = order_serial;
	}
	public void setAmount(float amount) {
		this.amount = amount;
	}
	public float getAmount() {
		return amount;
	}
	public void setActId(int act) {
		this.actId = act;
	}
	public int getActId() {
		return actId;
	}

	/**
	 * Public and static, and overwritten on each session-body build, so it holds the modulus used
	 * most recently.
	 */
	public static String modulus;
	private byte[] buildPublicKeyBody() {
		String expoent = "010001";
		SharedPreferences sp = context.getSharedPreferences("publickey", Context.MODE_PRIVATE);
		// A key that RequestHelper stored from a public-key reply takes precedence; the built-in
		// modulus is only the fallback.
		modulus = sp.getString("key", "B60D4628BF8F98B4E85FA949DEDC393DD155F9115B59D4910E37116F4AB426F51E686701BD8B1509453A8485C40962AF05E5EECF11854675210432CA1ABBC305");
		JSONObject o = new JSONObject();
		try {
			o.put("publickey", modulus);
			// The bytes of Des3Helper.key go through RsaHelper.encryptByPublicKey with this
			// modulus and travel, Base64 encoded, as sign.
			byte[] keyContent = Des3Helper.key.getBytes();
			byte[] sign = RsaHelper.encryptByPublicKey(keyContent, expoent, modulus);
			o.put("sign", Base64Helper.encode(sign));
			
			JSONObject bodyJosnObject = new JSONObject();
			
			//应用的Id
			bodyJosnObject.put("appid", appId);
			//应用key
			bodyJosnObject.put("appkey", appKey);
			//国际移动用户识别码
			bodyJosnObject.put("imsi", getImsi());
			//国际移动设备识别码
			bodyJosnObject.put("imei", getImei());
			//客户机操作系统
			bodyJosnObject.put("os", 4);
			bodyJosnObject.put("model", android.os.Build.MODEL);
			//android系统版本
			bodyJosnObject.put("version", android.os.Build.VERSION.RELEASE);
			bodyJosnObject.put("country", Locale.getDefault().getCountry());
			bodyJosnObject.put("language", Locale.getDefault().getLanguage());
			// The network type is sent as a string here but as an int in buildCommonParams.
			bodyJosnObject.put("network", String.valueOf(getNetworkType()));
			// Only the profile is encrypted and Base64 encoded into body. The outer JSON is
			// returned as raw bytes, unlike the other acts, whose whole payload is encoded.
			byte[] encryptBody = Des3Helper.Des3Encrypt(bodyJosnObject.toString().getBytes());
			o.put("body", Base64Helper.encode(encryptBody));
			return o.toString().getBytes();
		} catch (JSONException e) {
			LogUtil.e("ServiceRequest", e.toString());
		}
		return null;
	}

	/**
	 * Adds the order serial, the amount and actId (sent under the name action) to the common
	 * fields, and returns the JSON bytes, or null if a put fails.
	 */
	private byte[] buildOrderBody(JSONObject bodyJosnObject) {
		try {
			bodyJosnObject.put("order_serial", order_serial);
			bodyJosnObject.put("amount", amount);
			bodyJosnObject.put("action", actId);
			return bodyJosnObject.toString().getBytes();
		} catch (JSONException e) {
			LogUtil.e("ServiceRequest", e.toString());
		}
		return null;
	}
	/**
	 * The page number goes out as start and the page size as len; for example, setPageNo(3) with
	 * the default size sends start 3, len 8.
	 */
	private byte[] buildPageBody(JSONObject bodyJosnObject) {
		try {
			//分页偏移开始位置
			bodyJosnObject.put("start", getPageNo());
			//分页偏移长度
			bodyJosnObject.put("len", getPageSize());
			return bodyJosnObject.toString().getBytes();
		} catch (JSONException e) {
			LogUtil.e("ServiceRequest", e.toString());
		}
		return null;
	}
	/**
	 * Sends installedAppId under app_id.
	 */
	private byte[] buildAppIdBody(JSONObject bodyJosnObject) {
		try {
			//得到的已经安装的AppId
			bodyJosnObject.put("app_id", installedAppId);
			return bodyJosnObject.toString().getBytes();
		} catch (JSONException e) {
			LogUtil.e("ServiceRequest", e.toString());
		}
		return null;
	}
	
	/**
	 * Sends uniquePackage under key with a fixed action of 1. JSONObject.put with a null value
	 * removes the name, so a null package leaves key out.
	 */
	private byte[] buildKeyBody(JSONObject bodyJosnObject) {
		try {
			//传输安装信息
			bodyJosnObject.put("key", uniquePackage);
			bodyJosnObject.put("action", 1);
			return bodyJosnObject.toString().getBytes();
		} catch (JSONException e) {
			LogUtil.e("ServiceRequest", e.toString());
		}
		return null;
	}
	
	/**
	 * Returns null for any act not in the switch. Other non-session acts build the common params
	 * plus their own fields, then apply Des3Encrypt, then Base64, then getBytes; GET_BALANCE sends
	 * the common params alone.
	 */
	public byte[] getEncryptData() {
		byte[] returnData = null;
		JSONObject bodyJosnObject;
		switch (act) {
		//获取会话Id
		case DianJinPlatform.GET_SESSIONID:
			returnData = buildPublicKeyBody();
			break;
		//获取AppList 信息  分页获取
		case DianJinPlatform.GET_APPLIST:
			bodyJosnObject = buildCommonParams();
			returnData = Base64Helper.encode(Des3Helper.Des3Encrypt(buildPageBody(bodyJosnObject))).getBytes();
			break;
		case DianJinPlatform.INSTALL_COMPLETE:
			bodyJosnObject = buildCommonParams();
			returnData = Base64Helper.encode(Des3Helper.Des3Encrypt(buildAppIdBody(bodyJosnObject))).getBytes();
			break;
		case DianJinPlatform.GET_REWARD:
			bodyJosnObject = buildCommonParams();
			returnData = Base64Helper.encode(Des3Helper.Des3Encrypt(buildKeyBody(bodyJosnObject))).getBytes();
			break;
		case DianJinPlatform.GET_BALANCE:
			bodyJosnObject = buildCommonParams();
			returnData = Base64Helper.encode(Des3Helper.Des3Encrypt(bodyJosnObject.toString().getBytes())).getBytes();
			break;
		//订单处理
		case DianJinPlatform.CONSUMPTION:
			bodyJosnObject = buildCommonParams();
			returnData = Base64Helper.encode(Des3Helper.Des3Encrypt(buildOrderBody(bodyJosnObject))).getBytes();
			break;
		default:
			break;
		}
		return returnData;
	}
	
	/**
	 * Builds the fields every non-session body carries. interference adds 32 random characters, so
	 * two otherwise identical calls produce different plaintext.
	 */
	private JSONObject buildCommonParams() {
		JSONObject bodyJosnObject = new JSONObject();
		try {
			//应用的Id
			bodyJosnObject.put("appid", appId);
			//国际移动设备识别码
			bodyJosnObject.put("imei", getImei());
			//客户机操作系统
			bodyJosnObject.put("os", 4);
			//本机型号
			bodyJosnObject.put("model", android.os.Build.MODEL);
			//android系统版本
			bodyJosnObject.put("version", android.os.Build.VERSION.RELEASE);
			bodyJosnObject.put("network", getNetworkType());
			//是否是模拟器（1表示模拟器，2表示非模拟器）
			bodyJosnObject.put("simulator", android.os.Build.MODEL.equals("sdk") ? 1 : 2);
			//干扰字段，32位字符串
			bodyJosnObject.put("interference", generateRandomString(32));
			return bodyJosnObject;
		} catch (JSONException e) {
			LogUtil.e("ServiceRequest", e.toString());
		}
		return null;  
	}
	
	/**
	 * Lower-cases TelephonyManager's device id. A null id throws in toLowerCase, and that
	 * exception, or any other from the call, is caught; the method then falls back to the
	 * MAC-based id, as it does for an empty id.
	 */
	private String getImei() {
		String id = null;
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			id = tm.getDeviceId().toLowerCase();
		} catch (Exception e) {
			e.printStackTrace();
			
		}
		if (id == null || id.equals("")) {
			return this.getMacBasedId();
		}
		return id;
	}
	
	/**
	 * Uses the subscriber id without lower-casing it, with the same MAC-based fallback when the id
	 * is null or empty or the call throws.
	 */
	private String getImsi() {
		String id = "";
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			id = tm.getSubscriberId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (id == null || id.equals("")) {
			return this.getMacBasedId();
		}
		return id;
	}

	/**
	 * Joins the Wi-Fi MAC's groups without colons and appends 000. Six two-character groups give
	 * 12 characters plus 3, which is the 15 the buffer is sized for; with no address the result is
	 * just 000.
	 */
	private String getMacBasedId() {
        StringBuffer sb = new StringBuffer(15);
        String[] imeiString;
        WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiMgr.getConnectionInfo();

        String macAddress = info.getMacAddress();
        // Wi-Fi that is off may give no address
        imeiString = macAddress == null ? new String[0] : macAddress.split(":");
        for(int t=0; t<imeiString.length; t++) {
        	sb.append(imeiString[t]);
        }
        return sb.toString() + "000";
	}

	
	private int getNetworkType()
	{
		// 1 = wifi, 2 = other
		int ret = 2;
 		ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no connectivity service or no active network, the result stays 2.
		if (conManager != null && conManager.getActiveNetworkInfo() != null && conManager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI) {
			ret = 1;
		}
		return ret;
	}
	/**
	 * Each character is drawn from the 26 uppercase letters and 10 digits. nextInt(36) gives 0 to
	 * 35, so substring(j, j + 1) never runs past the end.
	 */
	public static String generateRandomString(int length)
	{
		String currentstr = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
		StringBuffer returndata = new StringBuffer();
		Random rd = new Random();	
		for (int i = 0; i < length; i ++)
		{
			int j = rd.nextInt(36);
			returndata.append(currentstr.substring(j, j + 1));
		}
		return returndata.toString();
	}



}
