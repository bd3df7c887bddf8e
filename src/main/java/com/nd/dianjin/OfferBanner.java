/*
 * A RelativeLayout banner that rotates through the app entries in DataModel.allAppInfoList,
 * showing each in one of two BannerViews inside a ViewAnimator with the chosen in and out
 * animations. A Handler posts MSGID_FLIPAD messages to itself: each one skips installed apps,
 * fills the hidden BannerView and calls showNext, or, once startIndex runs past the list, asks
 * RequestAppListGateway for the next page or wraps back to 0. Attach and detach, window
 * visibility, and the screen-off and unlock broadcasts start and stop this loop. Tapping the
 * banner shows a translucent overlay whose button opens an install dialog or a view intent.
 * Constructors must call initialize, then layoutBannerView, then setAnimation, because
 * setAnimation uses the ViewAnimator.
 */
package com.nd.dianjin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.nd.dianjin.activity.BannerView;
import com.nd.dianjin.activity.OfferAppAdapter;
import com.nd.dianjin.r.DianjianConst;
import com.nd.dianjin.r.ResourceHelper;
import com.nd.dianjin.utility.AppDownloader;
import com.nd.dianjin.utility.AppInfo;
import com.nd.dianjin.utility.AppManager;
import com.nd.dianjin.utility.BannerColorConfig;
import com.nd.dianjin.webservice.DataModel;
import com.nd.dianjin.webservice.RequestAppListGateway;
import com.nd.dianjin.webservice.ServiceRequest;
import com.nd.dianjin.webservice.WebServiceListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

/**
 * 功能描述：Banner广告View，继承自RelativeLayout。该积分墙顶部显示广告信息，通常吸在应用程序顶部，带动画效果显示广告信息。
 * 外部可以指定刷新时间与动画方式，注意刷新时间最小不能少于5秒。<br>
 */
public class OfferBanner extends RelativeLayout { 
	/** 推广墙Activity */
	public WeakReference<Activity> activityReference;
	
	/** 切换动画*/
	public static enum AnimationType{
		/**
		 * Each constant's ordinal picks the row of animationResource at the same index, so the
		 * order of constants and rows must match; the XML transition attribute is read as an
		 * ordinal too.
		 */
		ANIMATION_PUSHUP,
		ANIMATION_PUSHLEFT,
		ANIMATION_FADE,
		ANIMATION_HYPERSPACE
	}
	/** 动画资源*/
	private final String[][] animationResource = {
			{"pushUpInAnimationSet","pushUpOutAnimationSet"}, 
			{"pushLeftInAnimationSet","pushLeftOutAnimationSet"}, 
			{"fadeInAnimationSet","fadeOutAnimationSet"},
			{"hyperspaceInAnimationSet","hyperspaceOutAnimationSet"}
	};
	/** 消息ID*/
	private final int MSGID_FLIPAD = 1;
	/**
	 * This id goes only to the one-shot overlayHandler in onTouchEvent, never to the flip handler,
	 * so it cannot clash with MSGID_FLIPAD there.
	 */
	private final int MSGID_OVERLAYGONE = 2;
	/** 主消息处理器 */
	private Handler handler;
	/** 确保只有一个timer 在工作*/
	private boolean onlyOneTimer = false;
	/** 标记是否正在使用中*/
	private boolean isBannerViewVisible = false;
	/**	请求广告标志 防止反复请求*/
	private boolean requestWaitFlag = false;
	
	/**
	 * Holds exactly the two BannerViews; showNext alternates between them, and the flip handler
	 * always fills whichever one is not on screen.
	 */
	private ViewAnimator viewAnimator;
	private BannerView bannerViewForeground;
	private BannerView bannerViewBackground;
	/** 覆盖层*/
	private View overlay;
	/** 底部按钮*/
	private Button installBtn;			
	/** 起始索引 */
	private int startIndex = 0;		
	/** 每页的应用数量 */	
	private int PAGE_SIZE = 10;		
	/** 应用总数量 */	
	private int totalSize = -1;		
	/** 刷新间隔（以毫秒级为单位）*/	
	private int refreshInterval = 5000;
	/** 默认刷新间隔（以毫秒级为单位）*/
	private final int DEFAULT_REFRESHINTERVAL = 5000;
	/** 覆盖层显示的时间*/
	private int overlayShowTime = 2000;
	/** 颜色设置*/
	private BannerColorConfig colorConfig;
	/** 最大宽度,如果超出,将默认压缩到最大 */
	private int maxWidth;
	/** 最大高度,如果超出,将默认压缩到最大 */
	private int maxHeight;
	
	/**
	 * 初始化一个OfferBanner广告控件
	 * @param context 上下文
	 * @param refreshInterval 刷新频率,单位:毫秒 ,最短刷新频率为5秒
	 * @param animationType 轮转动画类型
	 * @param colorConfig 颜色配置
	 */
	public OfferBanner(Context context,int refreshInterval,AnimationType animationType,BannerColorConfig colorConfig) {
		super(context);		
		this.colorConfig = colorConfig;		
		// The cast needs an Activity context. initialize also starts the flip timer, but its
		// zero-delay message goes through the constructing thread's looper, so it is handled after
		// this constructor has built viewAnimator.
		initialize((Activity)context,ServiceRequest.getAppId(),ServiceRequest.getAppKey());
        layoutBannerView(context);
        // Intervals below 5000 ms are raised to it: 3000 becomes 5000, while 8000 stays 8000.
        this.refreshInterval = refreshInterval < DEFAULT_REFRESHINTERVAL ? DEFAULT_REFRESHINTERVAL : refreshInterval ;
        setAnimation(animationType);
	}
	/**
	 * 初始化一个OfferBanner广告控件
	 * @param context 上下文
	 * @param attrs 控件参数
	 */
	public OfferBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Custom attributes are looked up under the app's own package namespace, built by
		// getNameSpace.
		String nameSpace = getNameSpace(context);
		colorConfig = new BannerColorConfig();
		int c;
		// background color设置
		c = attrs.getAttributeUnsignedIntValue(nameSpace, "background_color", 0x1673B1);
        colorConfig.setBackgroundColor(c);
        // name color设置
        c = attrs.getAttributeUnsignedIntValue(nameSpace, "name_color", 0);
        colorConfig.setNameColor(c);
        // content color设置
        c = attrs.getAttributeUnsignedIntValue(nameSpace, "content_color", 0xFFFF66);
        colorConfig.setDetailColor(c);
        // tips color设置
        c = attrs.getAttributeUnsignedIntValue(nameSpace, "tips_color", 0);
        colorConfig.setRewardColor(c);
        // overlay color设置
        c = attrs.getAttributeUnsignedIntValue(nameSpace, "overlay_color", 0);
        colorConfig.setOverlayColor(c);
        
        initialize((Activity)context,ServiceRequest.getAppId(),ServiceRequest.getAppKey());
        layoutBannerView(context);
        // refresh interval设置
        int interval = attrs.getAttributeUnsignedIntValue(nameSpace, "refresh_interval", DEFAULT_REFRESHINTERVAL);
        // Same 5000 ms floor as the other constructor, applied to the refresh_interval attribute.
        refreshInterval = interval < DEFAULT_REFRESHINTERVAL ? DEFAULT_REFRESHINTERVAL : interval ;
        // transition 设置
        AnimationType animationType = AnimationType.values()[attrs.getAttributeIntValue(nameSpace, "transition", 0)];
        setAnimation(animationType);
	}
	
	/**
	 * 设置动画类型
	 * @param animationType 动画类型
	 */
	public void setAnimation(AnimationType animationType) {
		// Uses the ordinal to look up the two ResourceHelper method names, calls each on a new
		// ResourceHelper with this view's Context, and casts the results to Animation. Any
		// reflection failure is caught and printed, so the animator keeps its earlier animations.
		int i = animationType.ordinal();
		final Class<ResourceHelper> r = ResourceHelper.class;
		try {
			Method inMethod = r.getMethod(animationResource[i][0], Context.class);
			Method OutMethod = r.getMethod(animationResource[i][1], Context.class);
			viewAnimator.setInAnimation((Animation) inMethod.invoke(r.newInstance(), this.getContext()));
			viewAnimator.setOutAnimation((Animation) OutMethod.invoke(r.newInstance(), this.getContext()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 屏幕显示状态的switch广播
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Screen-off stops the flip loop. Unlock (USER_PRESENT) restarts it, but only while
			// the banner's window is visible.
			String action = intent.getAction();
			if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				cannelTimer();
			} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
				if(isBannerViewVisible){
					startTimer();
				}
			}
		}
	};
	
	/**
	 * 添加到窗口时注册广播
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// 增加屏幕显示的监听
		final IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		// The receiver is registered on every attach. The matching unregister in
		// onDetachedFromWindow keeps registrations one-to-one.
		getContext().registerReceiver(receiver, filter);
	}

	/**
	 * 从窗口移除时注销广播并停止计时
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Pairs with the registerReceiver call in onAttachedToWindow.
		getContext().unregisterReceiver(receiver);
		// Stops pending flips so no messages run for a detached view.
		cannelTimer();
	}
	/**
	 * 可视变化条件回调，用以控制timer，在可视时才开始timer
	 */
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// 应该只在可视的时候才 开始计时，否则浪费广播资源
		// GONE 8  INVISIABLE 4  VISIABLE 0

        if( visibility == VISIBLE ){
        	isBannerViewVisible = true;
        	// AppManager.packageList is cleared before isAppInstalled is queried below.
        	AppManager.packageList = null;
        	
        	BannerView bannerView = (BannerView) viewAnimator.getCurrentView();
        	
	        AppInfo appInfo = bannerView.getAppInfo();
	        // If the app now on screen has been installed, the view switches to a placeholder
	        // entry and the button is reset. A flip is then posted with no delay, so the next
	        // uninstalled app soon replaces the placeholder.
	        if (appInfo != null) {
	        	String packageName = appInfo.getPackageName();
		        if(packageName != null && AppManager.isAppInstalled(getContext(), packageName)) {
					AppInfo defaultAppInfo = new AppInfo();
					// This name matches defaultAppName in onTouchEvent, so tapping the placeholder
					// never switches the button to install mode.
					defaultAppInfo.setName("示例应用推广中心");
					defaultAppInfo.setDesc("轻松一点，赚币又赚钱");
					bannerView.setAppInfo(defaultAppInfo, colorConfig);
					installBtn.setText("更多应用");	
					handler.removeMessages(MSGID_FLIPAD);
					handler.sendEmptyMessageDelayed(MSGID_FLIPAD, 0);
					return;
		        }
	        }
	        
			handler.removeMessages(MSGID_FLIPAD);
			// Otherwise the current app stays up for one full refreshInterval before the next
			// flip. onlyOneTimer is not touched here.
			handler.sendEmptyMessageDelayed(MSGID_FLIPAD, refreshInterval);
        } 
        else if( visibility == GONE || visibility == INVISIBLE){
        	// Hidden windows stop flipping, and the flag keeps the unlock broadcast from
        	// restarting it.
        	isBannerViewVisible = false;

        	cannelTimer();
        }

	}
	/**
	 * 初始化积分墙控件
	 * @param context 上下文
	 * @param appId   积分墙ID
	 * @param appKey  密钥
	 */
	protected void initialize(Activity context, int appId, String appKey) {
		// 设置应用ID与密钥
		ServiceRequest.setAppId(appId);
		ServiceRequest.setAppKey(appKey);

		this.activityReference = new WeakReference<Activity>(context);
		// Zero means no cap, because onMeasure applies limits only when they are greater than 0.
		maxWidth = 0;
		maxHeight = 0;

		this.setHorizontalScrollBarEnabled(false);
		this.setVerticalScrollBarEnabled(false);
		
		// The handler must exist before startTimer, which does nothing while handler is null.
		setupAdMsgHanlder();
		startTimer();
	}
	
	/**
	 * 布局banner显示
	 * @param context 上下文
	 */
	private void layoutBannerView(Context context){
        DisplayMetrics dm = getResources().getDisplayMetrics();
		//获取dp 50对应的相素
        int height =  (int) TypedValue.applyDimension(
        		TypedValue.COMPLEX_UNIT_DIP, 50 , dm);
        
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);

        LinearLayout content;
        ViewAnimator vt;
        LinearLayout.LayoutParams bp;
        // Bg
        content = new LinearLayout(context);
        bp = new LinearLayout.LayoutParams(new RelativeLayout.LayoutParams(
        		RelativeLayout.LayoutParams.FILL_PARENT,
        		RelativeLayout.LayoutParams.WRAP_CONTENT));
        content.setOrientation(LinearLayout.VERTICAL);

        content.setLayoutParams(bp);

        vt = new ViewAnimator(context);
        bp = new LinearLayout.LayoutParams(new RelativeLayout.LayoutParams(
        		RelativeLayout.LayoutParams.FILL_PARENT,
        		RelativeLayout.LayoutParams.WRAP_CONTENT));
		vt.setLayoutParams(bp);

        content.addView(vt);

        // The background view is child 0, so the ViewAnimator shows it first. The first flip
        // therefore fills the foreground view and shows it.
        bannerViewBackground = new BannerView(context);
        bp = new LinearLayout.LayoutParams(new RelativeLayout.LayoutParams(
    			RelativeLayout.LayoutParams.FILL_PARENT,
    			RelativeLayout.LayoutParams.WRAP_CONTENT));
		bannerViewBackground.setBackgroundColor(0xff1673B1);
		bannerViewBackground.setLayoutParams(bp);

        vt.addView(bannerViewBackground);
        
        // Fg
        bannerViewForeground =  new BannerView(context);
        bp = new LinearLayout.LayoutParams(new RelativeLayout.LayoutParams(
        		RelativeLayout.LayoutParams.FILL_PARENT,
        		RelativeLayout.LayoutParams.WRAP_CONTENT));
        bannerViewBackground.setBackgroundColor(0xff1673B1);
        bannerViewForeground.setLayoutParams(bp);

        vt.addView(bannerViewForeground);

        viewAnimator = vt;
        
        RelativeLayout.LayoutParams bb = new RelativeLayout.LayoutParams(
        		RelativeLayout.LayoutParams.FILL_PARENT, height);
        // content and, later, overlay are added with the same params bb (full width, 50 dp high).
        // The overlay is added last, so it is drawn on top of the banner.
        addView(content, bb);
        
        // 背景设置
        bannerViewBackground.setBackgroundColor( colorConfig.getBackgroundColor() ); 
        
        // 添加Overlay
        LinearLayout ll;
        LinearLayout.LayoutParams ip;

        // Bg
        ll = new LinearLayout(context);
        ip = new LinearLayout.LayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		ll.setOrientation(LinearLayout.VERTICAL);

		ll.setLayoutParams(ip);

        RelativeLayout relative = new RelativeLayout(context);
        
        // 设置布局的padding
        int overlayMarginSize =  (int) TypedValue.applyDimension(
        		TypedValue.COMPLEX_UNIT_DIP, 2 ,  context.getResources().getDisplayMetrics());
        relative.setPadding(overlayMarginSize, overlayMarginSize, overlayMarginSize, overlayMarginSize);
         
		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		relative.setLayoutParams(rp);

        installBtn = new Button(context);
        RelativeLayout.LayoutParams inst = new RelativeLayout.LayoutParams(new RelativeLayout.LayoutParams(
        		RelativeLayout.LayoutParams.WRAP_CONTENT,
        		RelativeLayout.LayoutParams.WRAP_CONTENT));
        inst.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        inst.addRule(RelativeLayout.CENTER_VERTICAL);
        installBtn.setGravity(Gravity.CENTER);
        installBtn.setText("更多应用");
		installBtn.setLayoutParams(inst);
        relative.addView(installBtn);

		
        overlay = relative;

        // Acts only on ACTION_DOWN and consumes it. When the button reads "立刻赚取" (set by
        // onTouchEvent for a real app), it opens the install dialog for the app on screen;
        // otherwise it starts an ACTION_VIEW intent. Other actions return false.
        installBtn.setOnTouchListener(new View.OnTouchListener(){

			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				{
					BannerView bannerView = (BannerView) viewAnimator.getCurrentView();
		            
		            if(installBtn.getText().equals("立刻赚取")){
		            	dialog(context, bannerView.getAppInfo());
		            }
		            else{
		            	Intent intent = new Intent(Intent.ACTION_VIEW);
		            	intent.setData(Uri.parse("http://apps.example/"));
		            	context.startActivity(intent);
		            } 
				}
		            
				return true;
				}
				return false;
			}
			
		});
        
        // 背景设置
        overlay.setBackgroundColor( colorConfig.getOverlayColor() ); 
        // Alpha 120 out of 255 makes the overlay background about 47% opaque.
        overlay.getBackground().setAlpha(120);
        // The overlay starts hidden and is shown only by a tap in onTouchEvent.
        overlay.setVisibility(View.GONE);
        addView(overlay , bb);
	}
	
	
	/**
	 * 弹出安装确认对话框
	 * @param context 上下文
	 * @param app 应用对象
	 */
	private void dialog(Context context, final AppInfo app) {
		// Builds a non-cancelable confirm dialog for the given app. Confirming compares
		// app.getSize() with the free external storage, block size times available blocks (for
		// example 4096 × 1000 = 4,096,000). If the app fits, it records the app id in
		// OfferAppAdapter, starts an AppDownloader on the download URL and clears
		// AppManager.packageList; if not, it shows a toast instead.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("安装"+app.getName());
		builder.setMessage(app.getDesc());

		builder.setIcon(0);
		builder.setPositiveButton("确认",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						File sdcardDir =Environment.getExternalStorageDirectory();
						StatFs sf = new StatFs(sdcardDir.getPath()); 
						long blockSize = sf.getBlockSize();   
						long availCount = sf.getAvailableBlocks(); 
						if(app.getSize() < blockSize * availCount){
							OfferAppAdapter.installed_App_Id = app.getId();
							new AppDownloader(context, app.getName()).execute(app.getDownloadUrl());
							AppManager.packageList = null; 
						}
						else{
							Toast.makeText(context, "sdcard存储空间容量已满", Toast.LENGTH_SHORT).show();
						}
						
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.setCancelable(false);
		builder.show();
	}
	
	/**
	 * 设置最大宽度
	 * @param width
	 */
	public void setMaxWidth(int width) {
		// Takes effect at the next onMeasure pass.
		this.maxWidth = width;
	}
	/**
	 * 设置最大高度
	 * @param height
	 */
	public void setMaxHeight(int height) {
		this.maxHeight = height;
	}
	
	/**
	 * 控件的事件监听
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// On ACTION_DOWN with the overlay hidden, it shows the overlay, pauses flipping and
		// returns false, so later events of that gesture are not delivered here. With the overlay
		// already visible, a tap hides it and returns true; the pending overlayHandler message
		// still fires later and restarts flipping.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The name view id is looked up in the current BannerView; a BannerView lacking it
			// makes this a NullPointerException.
			TextView currentAppName = (TextView) viewAnimator.getCurrentView().findViewById(DianjianConst.BANNER_NAME_ID);
			String defaultAppName = "示例应用推广中心";
			if (!currentAppName.getText().equals(defaultAppName)) {
				// Any app other than the placeholder puts the button in install mode. Nothing in
				// this method sets the text back.
				installBtn.setText("立刻赚取");	
			}
            if(overlay.getVisibility() == View.GONE){
                overlay.setVisibility(View.VISIBLE);
                installBtn.requestFocus();
                installBtn.setFocusableInTouchMode(true);
                // Flipping is paused while the overlay is up; the one-shot overlayHandler hides it
                // after overlayShowTime (2000 ms) and restarts the flip timer if the banner is still shown.
                handler.removeMessages(MSGID_FLIPAD);
                
                Handler overlayHandler = new Handler(){
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						overlay.setVisibility(View.GONE);
						
						// Hidden or detached, the banner flips again only when its window shows.
						if (isShown()) {
							handler.removeMessages(MSGID_FLIPAD);
			                handler.sendEmptyMessageDelayed(MSGID_FLIPAD, refreshInterval);
						}
					}
                };
                overlayHandler.sendEmptyMessageDelayed(MSGID_OVERLAYGONE, overlayShowTime);
            }
            else{
            	overlay.setVisibility(View.GONE);
            	return true;
            }

			return false;

		}
		return false;
	}

	
	/** 改写尺寸，压缩广告大小 **/
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// If a limit is greater than 0 and the offered size exceeds it, the spec is replaced with
		// AT_MOST at the limit. For example, a maxWidth of 320 with 480 offered gives AT_MOST 320,
		// even when the original spec was EXACTLY.
		int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
		int measureHeight = MeasureSpec.getSize(heightMeasureSpec);
		if (maxWidth > 0 && measureWidth > maxWidth) {
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth,
					MeasureSpec.AT_MOST);
		}
		if (maxHeight > 0 && measureHeight > maxHeight) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight,
					MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * 设置消息处理器
	 */
	private void setupAdMsgHanlder(){
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// 确保起始位置不能超过限界
				if (startIndex >= DataModel.allAppInfoList.size()) {
					// 需要更新缓存
					if (DataModel.allAppInfoList.size() < totalSize || totalSize == -1) {
						sendRequestOnlyOnce();
					} else {
						// 进入下一个循环
						startIndex = 0;
						sendEmptyMessageDelayed(MSGID_FLIPAD, refreshInterval);
					}
				} else {
					boolean isShowDialog = AppDownloader.progressDialog == null ? false : AppDownloader.progressDialog.isShowing();
					
					AppInfo nextAppInfo = DataModel.allAppInfoList.get(startIndex);
					// Installed apps are skipped with zero delay, so a run of them is passed
					// through at once. If every remaining app is installed, the loop reaches the
					// wrap branch and waits one refreshInterval.
					if (AppManager.isAppInstalled(getContext(), nextAppInfo.getPackageName())) {
						startIndex++;
						sendEmptyMessageDelayed(MSGID_FLIPAD, 0);
						return;
					}
					
					// While the overlay or a download progress dialog is showing, nothing flips
					// and startIndex stays put. The same app is tried again after refreshInterval.
					if(overlay.getVisibility() != View.VISIBLE && !isShowDialog){
						BannerView nextBannerView = null;
						
						if( viewAnimator.getCurrentView() == bannerViewForeground)
							nextBannerView =  bannerViewBackground;
						else
							nextBannerView =  bannerViewForeground;
						
						nextBannerView.setAppInfo(nextAppInfo, colorConfig);
						viewAnimator.showNext();
						startIndex++;
					}
					
					sendEmptyMessageDelayed(MSGID_FLIPAD, refreshInterval);
				}
			}
		};
	}
	
	/**
	 * 开始新的计时器
	 */
	private void startTimer(){
		// onlyOneTimer makes repeated starts a no-op until cannelTimer clears it. This keeps one
		// startTimer chain from being posted twice.
		if (handler != null && !onlyOneTimer) {
			onlyOneTimer = true;
			handler.removeMessages(MSGID_FLIPAD);
			handler.sendEmptyMessageDelayed(MSGID_FLIPAD, 0);
		}
	}

	/**
	 * 暂停计时器
	 */
	private void cannelTimer(){
		// Clears the guard so the next startTimer posts an immediate flip.
		if (handler != null ) {
			onlyOneTimer = false;
			handler.removeMessages(MSGID_FLIPAD);
		}
	}

	/**
	 * 通过标准位与请求应用广告
	 */
	private void sendRequestOnlyOnce()
	{
		// requestWaitFlag keeps at most one list request outstanding. The response clears it.
		if (!requestWaitFlag)
		{
			requestWaitFlag = true;
			requestAppInfoFromNetwork();
		}
		
	}
	
	/**
	 * 获取空间名字
	 * @param context 上下文
	 * @return
	 */
	private String getNameSpace(Context context){
		// Gives the res namespace of the host app, under which the XML constructor reads custom
		// attributes.
		return "http://schemas.android.com/apk/res/" + context.getPackageName();
	}
	
	/**
	 * 从网络请求应用列表
	 */
	private void requestAppInfoFromNetwork() {
		// Asks for a page of PAGE_SIZE (10) entries starting at startIndex. On success the
		// reported size becomes totalSize, and in every case the flag is cleared and a flip posted
		// after refreshInterval.
		RequestAppListGateway.getAppList(getContext(), startIndex, PAGE_SIZE, new WebServiceListener<Integer>() {
			@Override
			public void onResponse(int errorCode, Integer size) {
				// On error totalSize is left as is, yet the flag is cleared and a flip
				// rescheduled, so a failed fetch is retried after refreshInterval.
				if (errorCode == DianJinPlatform.DIANJIN_SUCCESS) {
					totalSize = size;
				}
				
				requestWaitFlag = false;
				handler.removeMessages(MSGID_FLIPAD);
                handler.sendEmptyMessageDelayed(MSGID_FLIPAD, refreshInterval);
			}
		});
	}
	/* 供AdRequestListener、BannerHideHandler、BannerRotateHandler、BannerTouchListener使用 */
	static void setRequestWaitFlag(OfferBanner banner, boolean flag) { banner.requestWaitFlag = flag; }
	/**
	 * Package-level static accessors read or write the banner's private state directly.
	 * setStartIndex and setTotalSize skip any checks, but the flip handler compares startIndex
	 * with the list size on every message.
	 */
	static void setStartIndex(OfferBanner banner, int index) { banner.startIndex = index; }
	/**
	 * Builds the same non-cancelable install dialog as the overlay button.
	 */
	static void showInstallDialog(OfferBanner banner, Context context, AppInfo app) { banner.dialog(context, app); }
	static void setTotalSize(OfferBanner banner, int size) { banner.totalSize = size; }
	static ViewAnimator getViewAnimator(OfferBanner banner) { return banner.viewAnimator; }
	static Button getInstallButton(OfferBanner banner) { return banner.installBtn; }
	static View getOverlay(OfferBanner banner) { return banner.overlay; }
	static Handler getFlipHandler(OfferBanner banner) { return banner.handler; }
	static int getRefreshInterval(OfferBanner banner) { return banner.refreshInterval; }
	static int getStartIndex(OfferBanner banner) { return banner.startIndex; }
	static int getTotalSize(OfferBanner banner) { return banner.totalSize; }
	/**
	 * Goes through the requestWaitFlag guard, unlike setRequestWaitFlag, which can reset that flag
	 * directly.
	 */
	static void sendRequestOnlyOnce(OfferBanner banner) { banner.sendRequestOnlyOnce(); }
	static BannerView getForegroundView(OfferBanner banner) { return banner.bannerViewForeground; }
	static BannerView getBackgroundView(OfferBanner banner) { return banner.bannerViewBackground; }
	static BannerColorConfig getColorConfig(OfferBanner banner) { return banner.colorConfig; }
}
