/*
 * Builds each row of an app offer list in code and drives its install flow. getView creates a
 * RelativeLayout row with an icon, a name, a detail text and an action button on first use, keeps
 * those views in a ViewHolder set as the row's tag, and rebinds them from appList when the row is
 * reused. Each row's button gets an InstallClickListener, which calls dialog; the dialog's confirm
 * and cancel listeners then act on this same adapter. The ready and dialogShown fields are the
 * state those listeners share, and count, set from outside, decides how many rows the list asks
 * for.
 */
package com.nd.dianjin.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.dianjin.r.DianjianConst;
import com.nd.dianjin.r.ResourceHelper;
import com.nd.dianjin.utility.AppInfo;
import com.nd.dianjin.utility.AppManager;
import com.nd.dianjin.utility.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

public class OfferAppAdapter extends BaseAdapter {

	/**
	 * Static, so it outlives the adapter; stays -1 until InstallConfirmListener starts a download
	 * and stores that app's id.
	 */
	public static int installed_App_Id = -1;

	Context context = null;
	private List<AppInfo> appList;

	/**
	 * Number of rows reported to the list, set through setCount rather than taken from appList; it
	 * must not exceed appList's size, since getView reads appList.get(position).
	 */
	private int count = 0;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * True while no install is in progress; InstallClickListener clears it before showing the
	 * dialog, and the confirm and cancel listeners, as well as the click listener's early failure
	 * paths, set it back.
	 */
	boolean ready = true;
	/**
	 * Set by InstallClickListener after it shows the dialog; while true, a click passes even when
	 * ready is false.
	 */
	boolean dialogShown = false;

	public OfferAppAdapter(Context context, List<AppInfo> list) {
		this.context = context;
		appList = list;
	}


	/**
	 * Always null, so callers must read rows from appList, not from the adapter.
	 */
	public Object getItem(int index) {
		return null;
	}


	/**
	 * Every row reports id 0.
	 */
	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null view, or one without a ViewHolder tag, gets a freshly built row; only rows built
		// here carry the tag.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			holder.recycled = false;
			holder.imageLoader =  new ImageLoader(context);

			RelativeLayout rl = new RelativeLayout(context);
			rl.setBackgroundDrawable(ResourceHelper.getDrawable("/res/drawable/dianjin_listviewbackground.png"));
			// applyDimension turns dp into pixels using the screen density: at density 1.5, 10dp
			// becomes 15 and the 58dp row height becomes 87, cast down to int.
			int padding =  (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 10,
					context.getResources().getDisplayMetrics());
			rl.setPadding(padding, 0, 0, 0);

			int height =  (int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 58,
							context.getResources().getDisplayMetrics());
			// The row's params are wrapped as AbsListView.LayoutParams, the type the list expects
			// on its children.
			AbsListView.LayoutParams rlLP = new AbsListView.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					height));
			rl.setLayoutParams(rlLP);

			ImageView icon = new ImageView(context);
			icon.setScaleType(ImageView.ScaleType.FIT_CENTER);

			int width = (int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 43,
							context.getResources().getDisplayMetrics());
			height = (int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 50,
							context.getResources().getDisplayMetrics());
			// The fixed image and title ids are what the name and detail views use to position
			// themselves with RIGHT_OF and BELOW.
			icon.setId(DianjianConst.OFFER_APP_IMAGE_ID);
			RelativeLayout.LayoutParams iconLPrl = new RelativeLayout.LayoutParams(
					new ViewGroup.LayoutParams(width, height));
			iconLPrl.addRule(RelativeLayout.CENTER_VERTICAL);
			icon.setLayoutParams(iconLPrl);
			rl.addView(icon);
			holder.iconView = icon;


			TextView name = new TextView(context);
			width = (int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 167,
							context.getResources().getDisplayMetrics());
			height = (int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 20,
							context.getResources().getDisplayMetrics());
			int left = (int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, (float) 6.67,
							context.getResources().getDisplayMetrics());
			int top = (int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 5,
							context.getResources().getDisplayMetrics());
			int right = (int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, (float) 1.34,
							context.getResources().getDisplayMetrics());
			int bottom = (int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, (float) 1.34,
							context.getResources().getDisplayMetrics());

			name.setSingleLine();
			name.setTextSize(16);
			name.setTextColor(Color.BLACK);
			name.setEllipsize(TruncateAt.END);
			name.setId(DianjianConst.OFFER_APP_TITLE_ID);
			RelativeLayout.LayoutParams nameLP = new RelativeLayout.LayoutParams(
					new ViewGroup.LayoutParams(width, height));
			// RIGHT_OF resolves against the icon id set above, which must belong to a sibling in
			// the same RelativeLayout.
			nameLP.addRule(RelativeLayout.RIGHT_OF, DianjianConst.OFFER_APP_IMAGE_ID);
			nameLP.setMargins(left, top, right, bottom);
			name.setLayoutParams(nameLP);
			rl.addView(name);
			holder.nameView = name;

			TextView detail = new TextView(context);
			width = (int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, (float) 183.34,
							context.getResources().getDisplayMetrics());
			height = (int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, (float) 30.67,
							context.getResources().getDisplayMetrics());
			detail.setTextSize(11);
			detail.setTextColor(Color.BLACK);
			detail.setEllipsize(TruncateAt.END);
			RelativeLayout.LayoutParams detailLP = new RelativeLayout.LayoutParams(
					new ViewGroup.LayoutParams(width, height));
			detailLP.addRule(RelativeLayout.RIGHT_OF, DianjianConst.OFFER_APP_IMAGE_ID);
			detailLP.addRule(RelativeLayout.BELOW, DianjianConst.OFFER_APP_TITLE_ID);
			detail.setLayoutParams(detailLP);
			detail.requestLayout();
			// These margins still take effect because the same params object stays attached to
			// detail and is read when the row is laid out.
			detailLP.setMargins(left, right, bottom, 0);
			rl.addView(detail);
			holder.detailView = detail;

			Button button = new Button(context);
			button.setBackgroundDrawable(ResourceHelper.getDrawable("/res/drawable/dianjin_installed.png"));
			int button_width = (int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, (float) 66.67,
							context.getResources().getDisplayMetrics());
			int button_height = (int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, (float) 33.34,
							context.getResources().getDisplayMetrics());
			RelativeLayout.LayoutParams buttonLP = new RelativeLayout.LayoutParams(
					new ViewGroup.LayoutParams(button_width, button_height));
			buttonLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			buttonLP.addRule(RelativeLayout.CENTER_IN_PARENT);
			button.setGravity(Gravity.CENTER);
			top = (int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, (float) 8,
							context.getResources().getDisplayMetrics());
			// top is reused here to hold an 8dp right margin that keeps the button off the row's
			// right edge.
			buttonLP.setMargins(0, 0, top, 0);
			button.setLayoutParams(buttonLP);
			button.setTextSize(12);
			rl.addView(button);
			holder.actionButton = button;

			rl.setTag(holder);
			convertView = rl;

		} else {
			// A recycled row keeps its views and its ImageLoader; the recycled flag makes the icon
			// step below cancel the loader's earlier task.
			holder = (ViewHolder) convertView.getTag();
			holder.recycled = true;
		}

		AppInfo appInfo = appList.get(position);

		holder.nameView.setText(appInfo.getName());

		// Size shown in megabytes with two decimals: 5,242,880 bytes gives 5 and formats as 5.00M.
		float size = appInfo.getSize() / 1024 / 1024.0F;
		DecimalFormat format = new DecimalFormat("#0.00");
		StringBuffer detailSb = new StringBuffer();
		detailSb.append("<font color=\"#ff6600\">");
		detailSb.append("版本").append(appInfo.getVersion()).append(" | ")
				.append(format.format(size)).append("M");
		detailSb.append("<br>");
		detailSb.append("安装激活赚取").append(appInfo.getMoney()).append(appInfo.getMoneyUnit()).append(appInfo.getMoneyName());
		detailSb.append("</font>");

		// The detail text is HTML, so Html.fromHtml applies the orange color and the line break
		// between the version and size line and the reward line.
		holder.detailView.setText(Html.fromHtml(detailSb.toString()));





		// A new listener on every bind, so a reused button acts on the app now at this position,
		// not on the one it showed before.
		holder.actionButton.setOnClickListener(new InstallClickListener(this,
				appInfo));

		Drawable bg = null;
		// Installed apps get a disabled button; the rest get an enabled one whose background
		// follows the pressed state.
		if (AppManager.isAppInstalled(context, appInfo.getPackageName())) {

			holder.actionButton.setText("已安装");

			holder.actionButton.setTextColor(Color.BLACK);
			bg = ResourceHelper.getDrawable("/res/drawable/dianjin_installed.png");

			holder.actionButton.setBackgroundDrawable(bg);
			holder.actionButton.setEnabled(false);
		} else {

			holder.actionButton.setText("安装");

			StateListDrawable stateDrawable = new StateListDrawable();
			bg = ResourceHelper.getDrawable("/res/drawable/dianjin_uninstalled_press.png");

			stateDrawable.addState(new int[] { android.R.attr.state_pressed },
					bg);
			bg = ResourceHelper.getDrawable("/res/drawable/dianjin_uninstalled_normal.png");

			// The empty state set matches any state, so it is added after the pressed entry;
			// StateListDrawable uses the first entry that matches.
			stateDrawable.addState(new int[] {}, bg);
			holder.actionButton.setBackgroundDrawable(stateDrawable);

			holder.actionButton.setEnabled(true);
		}

		// The bundled logo is set first and stays as the icon for rows whose icon URL is null.
		bg = ResourceHelper.getDrawable("/res/drawable/dianjin_logo.png");

		holder.iconView.setImageDrawable(bg);
		if (holder.imageLoader != null) {
			if (appInfo.getIconUrl() != null) {
				if (holder.recycled)
					holder.imageLoader.cancelTask();

				holder.imageLoader.load(appInfo.getName(), holder.iconView, appInfo
						.getIconUrl());
			}
		}

		return convertView;
	}

	/**
	 * Shows the install prompt with the app's description; confirm hands off to
	 * InstallConfirmListener for the space check and download, and cancel resets ready through
	 * InstallCancelListener.
	 */
	protected void dialog(AppInfo appInfo) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("安装" + appInfo.getName());

		builder.setMessage(appInfo.getDesc());

		builder.setIcon(0);

		builder.setPositiveButton("确认", new InstallConfirmListener(this,
				appInfo));

		builder.setNegativeButton("取消", new InstallCancelListener(this));

		// Not cancelable, so the dialog closes only through a button, whose listener then sets
		// ready back to true.
		builder.setCancelable(false);

		builder.show();
	}

}
