/*
 * Builds one banner row in code: a padded inner layout holds a 46 dp icon at the left, the app
 * name to its right along the icon's top, a reward text at the right edge and a scrolling
 * description along the icon's bottom. Until setAppInfo is called it shows the logo and fixed
 * placeholder texts. setAppInfo fills these views from an AppInfo and a BannerColorConfig,
 * restarting the icon load through the view's own ImageLoader, and getAppInfo hands back the last
 * AppInfo set.
 */
package com.nd.dianjin.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.dianjin.r.DianjianConst;
import com.nd.dianjin.r.ResourceHelper;
import com.nd.dianjin.utility.AppInfo;
import com.nd.dianjin.utility.BannerColorConfig;
import com.nd.dianjin.utility.ImageLoader;

public class BannerView extends RelativeLayout {
    public View view;
    public ImageView iconImageView;
    public TextView nameTextView;
    public TextView rewardTextView;
    public TextView detailTextView;
    /**
     * One loader per banner view, created at the end of the constructor and reused for every
     * setAppInfo call.
     */
    private ImageLoader imageLoader;
    /**
     * Stays null until the first setAppInfo, so getAppInfo returns null before then.
     */
    private AppInfo appInfo = null;

    public BannerView(Context context) {
        super(context);

        // All four child views go into this inner layout, which is the only child added to the
        // banner itself.
        RelativeLayout imageBackImageView = new RelativeLayout(context);
        RelativeLayout.LayoutParams imageBackImageViewParams = new RelativeLayout.LayoutParams(
                new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        // Density-independent pixels are converted and truncated to whole pixels; at density 1.5,
        // 2 dp gives 3 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, context.getResources()
                .getDisplayMetrics());
        imageBackImageView.setPadding(padding, padding, padding, padding);
        imageBackImageView.setLayoutParams(imageBackImageViewParams);

        this.iconImageView = new ImageView(context);
        // The icon is a square of 46 dp on each side; at density 1.5 that is 69 × 69 px.
        int multiplicator = 46;
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, multiplicator, context.getResources()
                .getDisplayMetrics());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, multiplicator, context.getResources()
                .getDisplayMetrics());
        RelativeLayout.LayoutParams iconImageViewParams = new RelativeLayout.LayoutParams(
                new LayoutParams(width, height));
        iconImageViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        this.iconImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        this.iconImageView.setLayoutParams(iconImageViewParams);
        // The name and detail rules refer to this id, so it is what places them beside and along
        // the icon.
        this.iconImageView.setId(DianjianConst.BANNER_IMAGE_ID);
        Drawable icondrawable = ResourceHelper.getDrawable("/res/drawable/dianjin_logo.png");
        this.iconImageView.setImageDrawable(icondrawable);
        imageBackImageView.addView(this.iconImageView);

        this.nameTextView = new TextView(context);
        RelativeLayout.LayoutParams appNameTextViewParams = new RelativeLayout.LayoutParams(
                new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Placed right of the icon and level with its top edge; single line with an ending
        // ellipsis keeps long names on one row.
        appNameTextViewParams.addRule(RelativeLayout.RIGHT_OF, DianjianConst.BANNER_IMAGE_ID);
        appNameTextViewParams.addRule(RelativeLayout.ALIGN_TOP, DianjianConst.BANNER_IMAGE_ID);
        this.nameTextView.setSingleLine();
        this.nameTextView.setEllipsize(TextUtils.TruncateAt.END);
        int paddingLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, context.getResources()
                .getDisplayMetrics());
        this.nameTextView.setPadding(paddingLeft, 0, 0, 0);
        this.nameTextView.setTextColor(Color.WHITE);
        this.nameTextView.setId(DianjianConst.BANNER_NAME_ID);
        this.nameTextView.setLayoutParams(appNameTextViewParams);
        this.nameTextView.setText("示例应用推广中心");
        imageBackImageView.addView(this.nameTextView);

        this.rewardTextView = new TextView(context);
        RelativeLayout.LayoutParams rewardTextViewParams = new RelativeLayout.LayoutParams(
                new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Pinned to the right edge of the inner layout, independent of the icon and name rules.
        rewardTextViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        this.rewardTextView.setLayoutParams(rewardTextViewParams);
        this.rewardTextView.setSingleLine();
        this.rewardTextView.setEllipsize(TextUtils.TruncateAt.END);
        paddingLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, context.getResources()
                .getDisplayMetrics());
        this.rewardTextView.setPadding(0, 0, paddingLeft, 0);
        this.rewardTextView.setTextColor(0xFFFF66);
        imageBackImageView.addView(this.rewardTextView);

        // Uses the always-focused subclass so the marquee set below keeps running even when
        // another view holds focus.
        this.detailTextView = new AlwaysMarqueeTextView(context);
        RelativeLayout.LayoutParams detailTextViewParams = new RelativeLayout.LayoutParams(
                new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        // Left edge lines up with the name and bottom with the icon, putting the description under
        // the name within the icon's height.
        detailTextViewParams.addRule(ALIGN_LEFT, DianjianConst.BANNER_NAME_ID);
        detailTextViewParams.addRule(ALIGN_BOTTOM, DianjianConst.BANNER_IMAGE_ID);
        paddingLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, context.getResources()
                .getDisplayMetrics());
        this.detailTextView.setPadding(paddingLeft, 0, 0, 0);
        this.detailTextView.setTextColor(Color.WHITE);
        this.detailTextView.setText("轻松一点，赚币又赚钱");
        this.detailTextView.setLayoutParams(detailTextViewParams);
        // A marquee needs single line, MARQUEE ellipsize and focus together; a repeat limit of -1
        // scrolls without end.
        this.detailTextView.setFocusable(true);
        this.detailTextView.setSingleLine(true);
        this.detailTextView.setFocusableInTouchMode(true);
        this.detailTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        this.detailTextView.setMarqueeRepeatLimit(-1);
        this.detailTextView.requestFocus();
        imageBackImageView.addView(this.detailTextView);

        this.addView(imageBackImageView);

        imageLoader = new ImageLoader(context);
    }

    /**
     * Replaces the shown app: the logo is put back first so an old icon never shows while the new
     * one loads.
     */
    public void setAppInfo(AppInfo newAppInfo, BannerColorConfig colorConfig) {
        this.appInfo = newAppInfo;
        String appName = this.appInfo.getName();

        // The loader's pending task is cancelled before the logo reset and before any new load is
        // started.
        imageLoader.cancelTask();
        Drawable icondrawable = ResourceHelper.getDrawable("/res/drawable/dianjin_logo.png");
        this.iconImageView.setImageDrawable(icondrawable);

        // With no icon URL the row keeps the logo just set.
        if (this.appInfo.getIconUrl() != null) {
            imageLoader.load(this.appInfo.getName(), this.iconImageView, this.appInfo.getIconUrl());
        }

        this.setBackgroundColor(colorConfig.getBackgroundColor());
        String answerString = appName;
        // Names over 10 characters are cut to their first 10; a 12-character name shows only
        // characters 1 to 10, with no ellipsis added.
        if (appName.length() > 10) {
            answerString = answerString.substring(0, 10);
        }
        this.nameTextView.setText(answerString);
        this.nameTextView.setTextColor(colorConfig.getNameColor());

        answerString = "";
        // Built only when unit or name is present, in the order prefix, amount, unit, name; with
        // both absent the reward text is empty.
        if (this.appInfo.getMoneyUnit() != null || this.appInfo.getMoneyName() != null) {
            answerString = answerString + "激活获得" + this.appInfo.getMoney()
                    + this.appInfo.getMoneyUnit() + this.appInfo.getMoneyName();
        }
        this.rewardTextView.setText(answerString);
        this.rewardTextView.setTextColor(colorConfig.getRewardColor());

        this.detailTextView.setText(this.appInfo.getDesc());
        this.detailTextView.setTextColor(colorConfig.getDetailColor());
    }

    /**
     * Returns the AppInfo last passed to setAppInfo, which the banner touch listener reads for the
     * install dialog.
     */
    public AppInfo getAppInfo() {
        return this.appInfo;
    }

    /** Text view that always reports focus so its marquee keeps scrolling. */
    public class AlwaysMarqueeTextView extends TextView {
        public AlwaysMarqueeTextView(Context context) {
            super(context);
        }

        /**
         * TextView runs its marquee only while focused, so reporting focus at all times keeps the
         * description scrolling.
         */
        @Override
        public boolean isFocused() {
            return true;
        }
    }
}
