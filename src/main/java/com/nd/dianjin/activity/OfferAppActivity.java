/*
 * Shows the offer wall: a screen built in code with a title bar holding a back button, title and
 * logo, and a list of apps taken from the shared DataModel list with a load-more footer button.
 * onCreate builds the views, reports the start state to the static listener and calls
 * loadMoreApps, which either reveals up to ten more already-fetched apps or asks the server for
 * the next page through OfferAppActivityResponseListener. onSaveInstanceState and onCreate carry
 * the app id and key across recreation.
 */
package com.nd.dianjin.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.dianjin.DianJinPlatform;
import com.nd.dianjin.listener.OfferWallStateListener;
import com.nd.dianjin.r.ResourceHelper;
import com.nd.dianjin.utility.AppManager;
import com.nd.dianjin.webservice.DataModel;
import com.nd.dianjin.webservice.RequestAppListGateway;
import com.nd.dianjin.webservice.ServiceRequest;

public class OfferAppActivity extends Activity {
    /**
     * Static, so one listener serves every instance of this screen; while it is null no state is
     * reported.
     */
    private static OfferWallStateListener stateListener;
    ListView listView;
    /**
     * Row passed to setSelection on each resume; it starts at 10, the same as the page size.
     */
    int scrollPosition = 10;
    /**
     * How many rows of the shared list the adapter shows; it grows by up to 10 per page.
     */
    int loadedCount = 0;
    /**
     * When loadedCount reaches exactly this value the footer is removed; being static, it keeps
     * its value across instances.
     */
    static int maxCount;
    LinearLayout footerLayout;
    Button moreButton;
    public OfferAppAdapter listAppAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the credentials written in onSaveInstanceState before any request is made, so a
        // recreated screen still has an app id and key; a missing id falls back to 0.
        if (savedInstanceState != null) {
            ServiceRequest.setAppId(savedInstanceState.getInt("AppId", 0));
            ServiceRequest.setAppKey(savedInstanceState.getString("AppKey"));
        }

        Intent intent = getIntent();
        // Extra "oriention": 0, also the default when absent, means landscape, 1 means portrait,
        // and any other value follows the sensor.
        int orientation = intent.getIntExtra("oriention", 0);
        if (orientation == 0) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (orientation == 1) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        // Must come before setContentView, which is called only at the end of this setup.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout totalLayout = new LinearLayout(this);
        totalLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        totalLayout.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout mainTitleLayout = new RelativeLayout(this);
        // Title bar height of 50 dp, reused as the logo's width and height; at density 2.0 that is
        // 100 px.
        int imageBackTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50.0f,
                getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                imageBackTop);
        mainTitleLayout.setLayoutParams(params);
        Drawable topDrawable = ResourceHelper.getDrawable("/res/drawable/dianjin_backnavigationbg.png");
        mainTitleLayout.setBackgroundDrawable(topDrawable);

        Button returnButton = new Button(this);
        returnButton.setGravity(Gravity.CENTER);
        returnButton.setText("返回");
        returnButton.setTextColor(Color.WHITE);
        returnButton.setTextSize(14.0f);
        StateListDrawable drawable = new StateListDrawable();
        Drawable press = ResourceHelper.getDrawable("/res/drawable/dianjin_back_press.png");
        // The empty state set added afterward is the fallback, and states are matched in the order
        // they were added.
        drawable.addState(new int[] { android.R.attr.state_pressed }, press);
        Drawable normal = ResourceHelper.getDrawable("/res/drawable/dianjin_back_normal.png");
        drawable.addState(new int[0], normal);
        returnButton.setBackgroundDrawable(drawable);
        int imageBackWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70.0f,
                getResources().getDisplayMetrics());
        int imageBackHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35.0f,
                getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
                new ViewGroup.LayoutParams(imageBackWidth, imageBackHeight));
        int imageBackLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.0f,
                getResources().getDisplayMetrics());
        // These margins take effect because addView with buttonParams replaces the layout params
        // set on the button just before it.
        buttonParams.setMargins(imageBackLeft, imageBackLeft, imageBackLeft, imageBackLeft);
        returnButton.setLayoutParams(new ViewGroup.LayoutParams(imageBackWidth, imageBackHeight));
        returnButton.setOnClickListener(new FinishClickListener(this));
        mainTitleLayout.addView(returnButton, buttonParams);

        ImageView imageBackImageView = new ImageView(this);
        imageBackImageView
                .setBackgroundDrawable(ResourceHelper.getDrawable("/res/drawable/dianjin_logo.png"));
        RelativeLayout.LayoutParams imageBackParams = new RelativeLayout.LayoutParams(
                imageBackTop, imageBackTop);
        imageBackParams.setMargins(0, 0, imageBackLeft, 0);
        imageBackParams.addRule(RelativeLayout.CENTER_VERTICAL);
        imageBackParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mainTitleLayout.addView(imageBackImageView, imageBackParams);

        TextView textView = new TextView(this);
        textView.setText("精品软件推荐");
        int top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45.0f, getResources()
                .getDisplayMetrics());
        RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, top));
        textViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The 8 dp value serves as the title's top margin as well as the button and logo margins.
        textViewParams.topMargin = imageBackLeft;
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(18.0f);
        textView.setTextColor(Color.WHITE);
        textView.setLayoutParams(textViewParams);
        mainTitleLayout.addView(textView);
        totalLayout.addView(mainTitleLayout);

        // This local list is copied into the listView field only after the adapter is set;
        // loadMoreApps uses the field, so it runs after that assignment.
        ListView listView = new ListView(this);
        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        listParams.gravity = Gravity.CENTER;
        listView.setLayoutParams(listParams);
        Drawable background = ResourceHelper.getDrawable("/res/drawable/dianjin_listviewbackground.png");
        listView.setBackgroundDrawable(background);
        Drawable divider = ResourceHelper.getDrawable("/res/drawable/dianjin_line.png");
        listView.setDivider(divider);
        int dividerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.4f, getResources()
                .getDisplayMetrics());
        // Alpha 153 of 255 draws the divider at 60% opacity.
        listView.getDivider().setAlpha(153);
        listView.setDividerHeight(dividerHeight);
        // A zero cache color hint keeps the list's background image visible while scrolling.
        listView.setCacheColorHint(0);
        listView.setHorizontalFadingEdgeEnabled(false);
        listView.setVerticalFadingEdgeEnabled(false);
        listView.setFadingEdgeLength(0);
        listView.setOnScrollListener(new ScrollListener(this));
        this.footerLayout = new LinearLayout(this);
        this.moreButton = new Button(this);
        // The footer button starts disabled with a loading label; loadMoreApps enables it and
        // changes the label once rows are available.
        this.moreButton.setText("正在加载中...");
        StateListDrawable stateListDrawable = new StateListDrawable();
        Drawable imageFootPress = ResourceHelper.getDrawable("/res/drawable/dianjin_more_press.png");
        stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, imageFootPress);
        Drawable imageFootNormal = ResourceHelper.getDrawable("/res/drawable/dianjin_more_normal.png");
        stateListDrawable.addState(new int[0], imageFootNormal);
        this.moreButton.setBackgroundDrawable(stateListDrawable);
        this.moreButton.setGravity(Gravity.CENTER);
        this.moreButton.setEnabled(false);
        int footerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50.0f, getResources()
                .getDisplayMetrics());
        this.footerLayout.addView(this.moreButton, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                footerHeight));
        this.footerLayout.setGravity(Gravity.CENTER);
        // The footer is added before setAdapter, which older Android versions require for footers.
        listView.addFooterView(this.footerLayout);
        this.moreButton.setOnClickListener(new LoadMoreClickListener(this));
        // The adapter gets the shared DataModel list, and setCount in loadMoreApps limits how many
        // of its rows appear.
        this.listAppAdapter = new OfferAppAdapter(this, DataModel.allAppInfoList);
        this.loadedCount = 0;
        listView.setAdapter(this.listAppAdapter);
        this.listView = listView;
        totalLayout.addView(listView);
        setContentView(totalLayout);

        // Reports the start state when the wall opens; onDestroy reports its end.
        if (stateListener != null) {
            stateListener.onOfferWallState(DianJinPlatform.DIANJIN_OFFERWALL_START);
        }
        // First load: a non-empty shared list shows up to 10 cached apps at once, an empty one
        // triggers a request from offset 0.
        loadMoreApps();
    }

    /**
     * Must be called before the screen is created for the start state to be reported.
     */
    public static void setActivityListener(OfferWallStateListener l) {
        stateListener = l;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Cleared on every resume, as InstallConfirmListener also does after starting a download.
        AppManager.packageList = null;
        // Reattaching the adapter resets the list, then it jumps to scrollPosition.
        this.listView.setAdapter(this.listAppAdapter);
        this.listView.setSelection(this.scrollPosition);
    }

    /**
     * Pages through the shared list in steps of 10. Example: 25 apps fetched and 20 shown gives
     * 30, capped to 25, and the footer goes if maxCount is 25. With 25 of 25 shown, it instead
     * requests 10 more from offset 25.
     */
    final void loadMoreApps() {
        int count = DataModel.allAppInfoList.size();
        // An empty list resets the count, so the request below starts at offset 0.
        if (count == 0) {
            this.loadedCount = 0;
        }
        if (this.loadedCount < count) {
            this.loadedCount += 10;
            if (this.loadedCount > count) {
                this.loadedCount = count;
            }
            // Checked after the cap, so the footer is removed only when the shown rows exactly
            // equal maxCount.
            if (this.loadedCount == maxCount) {
                this.listView.removeFooterView(this.footerLayout);
            }
            // The adapter is told the new visible count before being notified, so the list redraws
            // with the extra rows.
            this.listAppAdapter.setCount(this.loadedCount);
            this.listAppAdapter.notifyDataSetChanged();
            // Re-enables the footer button that starts disabled in onCreate.
            this.moreButton.setVisibility(View.VISIBLE);
            this.moreButton.setEnabled(true);
            this.moreButton.setText("查看更多");
        } else {
            // Every fetched row is already shown, so the next 10 are requested starting right
            // after them, with the response handled by the listener.
            RequestAppListGateway.getAppList(this, this.loadedCount, 10,
                    new OfferAppActivityResponseListener(this));
        }
    }

    @Override
    protected void onDestroy() {
        this.loadedCount = 0;
        if (stateListener != null) {
            stateListener.onOfferWallState(DianJinPlatform.DIANJIN_OFFERWALL_DESTROY);
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Writes the credentials under the same keys that onCreate reads back.
        outState.putInt("AppId", ServiceRequest.getAppId());
        outState.putString("AppKey", ServiceRequest.getAppKey());
        super.onSaveInstanceState(outState);
    }
}
