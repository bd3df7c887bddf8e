/*
 * Holds view ids, a resource path and fixed user-facing message texts as compile-time constants.
 * The int ids run consecutively from 10000 to 10008, grouped into offer list rows, banner parts
 * and download progress views. The strings fall into three blocks: general messages, internal
 * error hints, and texts used by the package receiver's response listeners.
 * ActivationResponseListener and RewardResponseListener build their toasts from the PART 3 block.
 */
package com.nd.dianjin.r;

public class DianjianConst {

    // 以10000为开始ID
    public final static int OFFER_APP_IMAGE_ID = 10000;

    public final static int OFFER_APP_TITLE_ID = 10001;

    public final static int OFFER_APP_CONTENT_ID = 10002;

    /**
     * Banner ids continue the sequence directly after the three offer row ids.
     */
    public final static int BANNER_IMAGE_ID = 10003;

    public final static int BANNER_NAME_ID = 10004;

    public final static int BANNER_CONTENT_ID = 10005;
    
    /**
     * Download view ids follow the banner ids, ending the run at 10008.
     */
    public final static int APP_DOWNLOAD_PROGRESS_ID = 10006;
    
    public final static int APP_DOWNLOAD_FILE_SIZE_ID = 10007;
    
    public final static int APP_DOWNLOAD_PROGRESS_PERCENTAGE_ID = 10008;

    /**
     * Starts with a slash, so Class.getResourceAsStream resolves names built on it from the
     * classpath root rather than from the calling class's package.
     */
    public static final String RESOURCE_PATH = "/res/drawable/";

    /**************************** PART 1 异常信息*********************************************/
    // 通用错误信息
    public final static String DIANJIN_NORMAL_SDCARDERROR = "sdcard不存在,请插入sdcard后再重试";

    public final static String DIANJIN_EXCEPTION_NETWORK = "网络可能有问题,请检查网络";

    public final static String DIANJIN_OFFERAPP_INSTALLED = "已安装";

    public final static String DIANJIN_OFFERAPP_INSTALL = "安装";
    
    public final static String DIANJIN_OFFERAPP_CONFIRM = "确认";

    public final static String DIANJIN_OFFERAPP_NOFREESPACE = "sdcard存储空间容量已满";

    public final static String DIANJIN_OFFERAPP_CANCEL = "取消";

    public final static String DIANJIN_OFFERAPP_NOTIFYMAKEINFO = "安装激活赚取";

    // 任务墙相关信息
    public final static String DIANJIN_OFFERAPP_BACK = "返回";

    public final static String DIANJIN_OFFERAPP_NAVIGATION = "精品软件推荐";

    public final static String DIANJIN_NORMAL_PROGRESS = "正在加载中...";

    public final static String DIANJIN_NORMAL_SEEMORE = "查看更多";

    public final static String DIANJIN_OFFERAPP_VERSION = "版本";

    // 广告墙相关信息
    public final static String DIANJIN_BANNER_DEFAULT_APP_NAME = "91点金广告平台";

    public final static String DIANJIN_BANNER_DEFAULT_APP_DESC = "轻松一点，赚币又赚钱";

    public final static String DIANJIN_BANNER_MORE_APP = "更多应用";

    public final static String DIANJIN_BANNER_EARN_IMMEDIATELY = "立刻赚取";

    public final static String DIANJIN_BANNER_TIP = "激活获得";

    /**************************** PART 1 *********************************************/

    /**************************** PART 2 内部异常错误提示*********************************************/
    public final static String DIANJIN_EXCEPTION_PARAMTER = "可能是请求参数错误";

    public final static String DIANJIN_EXCEPTION_STATE = "可能是非法或不适当的时间调用方法";

    public final static String DIANJIN_OFFERAPP_IOERROR = "可能是I/0文件错误";

    public final static String DIANJIN_OFFERAPP_REPORTINSTALLFAILURE = "奖励失败，登录超时请重新登录";

    public final static String DIANJIN_OFFERAPP_REPORTACITIVEFAILURE = "奖励失败，网络问题请检查网络";

    public final static String DIANJIN_EXCEPTION_NO_TITLE = "有错误，必须定义错误信息标题";

    public final static String DIANJIN_EXCEPTION_NO_HANDLE = "有错误，必须定义uiHandler来显示错误信息";

    public final static String DIANJIN_NORMAL_LOADING = "正在连接中，请稍候…";

    /**************************** PART 2 *********************************************/

    /**************************** PART 3 PackageChangedBroadcastReceiver相关信息 ***********************/

    public final static String DIANJIN_NORMAL_AUTOOPENFAILURE = "自动打开失败";

    /**
     * Toast shown by RewardResponseListener just before the installed app is started.
     */
    public final static String DIANJIN_REWARD_SUCCESS = "获取奖励成功";

    /**
     * Used by ActivationResponseListener for DIANJIN_DUPLICATE_INSTALL; same text as
     * DIANJIN_DUPLICATION_INSTALL.
     */
    public final static String DIANJIN_DUPLICATION_ACTIVITION = "本手机已安装过该应用，不再奖励！";

    /**
     * Used by ActivationResponseListener for DIANJIN_REPORT_INSTALL_FAILURE; same text as
     * DIANJIN_INSTALL_FAILURE.
     */
    public final static String DIANJIN_ACTIVITION_FAILURE = "由于网络原因，程序激活失败，请检查网络连接！";

    /**
     * Used by RewardResponseListener for DIANJIN_DUPLICATE_ACTIVATION.
     */
    public final static String DIANJIN_DUPLICATION_INSTALL = "本手机已安装过该应用，不再奖励！";

    /**
     * Used by RewardResponseListener for DIANJIN_REPORT_ACTIVATION_FAILURE.
     */
    public final static String DIANJIN_INSTALL_FAILURE = "由于网络原因，程序激活失败，请检查网络连接！";

    /**
     * A prefix only; both response listeners append the int status code to it.
     */
    public final static String DIANJIN_UNKNOW_ERROR = "未知错误,错误码为：";
    /**************************** PART 3 *********************************************/

}
