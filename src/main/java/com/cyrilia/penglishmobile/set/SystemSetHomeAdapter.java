/*
 * Builds the five fixed rows of the settings list from ROWS, pairs each row with an icon by
 * position and adds the version text to the third row. The adapter also holds the screen's title
 * bar, content area, separators, back and logout buttons and the list. This lets refresh repaint
 * all of them from ThemeConfig's static values and swap in a new icon array before the rows are
 * redrawn. icons must hold at least ROWS.length Integer resource ids, since getView casts
 * icons[position].
 */
package com.cyrilia.penglishmobile.set;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrilia.penglishmobile.R;
import com.cyrilia.penglishmobile.share.ThemeConfig;

/**
 * The rows of the settings (HomeItemClickListener acts on them): 系统通知, 清除缓存, 检查更新 (with the
 * version), 意见反馈, 关于, each with its icon. refresh paints the screen again in the current
 * theme (ThemeConfig) with the icons given.
 */
public class SystemSetHomeAdapter extends BaseAdapter {

	/**
	 * A row's position in this array is its identity: getItemId returns it, the icon array is
	 * indexed the same way, and index 2 gets the version detail.
	 */
	static final String[] ROWS = { "系统通知", "清除缓存", "检查更新", "意见反馈", "关于英语备考" };

	private final Context context;
	/**
	 * Typed as Object[] so any array can be passed, but each element must still be an Integer
	 * drawable id.
	 */
	private Object[] icons;
	private final String versionName;
	private final RelativeLayout titleLayout;
	private final RelativeLayout contentLayout;
	private final ImageButton backButton;
	private final TextView titleText;
	private final View separatorTop;
	private final View separatorBottom;
	private final Button logoutButton;
	private final ListView listView;
	private final Drawable dividerDark;
	private final Drawable dividerLight;

	/**
	 * Only stores references, and nothing is painted until refresh runs or the list asks for rows.
	 * logoutButton may be null; the other views are used in refresh without a check.
	 */
	public SystemSetHomeAdapter(Context context, Object[] icons, String versionName, RelativeLayout titleLayout,
			RelativeLayout contentLayout, ImageButton backButton, TextView titleText, View separatorTop,
			View separatorBottom, Button logoutButton, ListView listView, Drawable dividerDark, Drawable dividerLight) {
		this.context = context;
		this.icons = icons;
		this.versionName = versionName;
		this.titleLayout = titleLayout;
		this.contentLayout = contentLayout;
		this.backButton = backButton;
		this.titleText = titleText;
		this.separatorTop = separatorTop;
		this.separatorBottom = separatorBottom;
		this.logoutButton = logoutButton;
		this.listView = listView;
		this.dividerDark = dividerDark;
		this.dividerLight = dividerLight;
	}

	public void refresh(Integer[] icons) {
		this.icons = icons;
		titleLayout.setBackgroundColor(ThemeConfig.titleBackgroundColor);
		titleText.setTextColor(ThemeConfig.titleTextColor);
		contentLayout.setBackgroundColor(ThemeConfig.mainBackgroundColor);
		separatorTop.setBackgroundColor(ThemeConfig.separatorColor);
		separatorBottom.setBackgroundColor(ThemeConfig.separatorColor);
		// colorfulTheme picks both the back button's drawable and the list divider. With its
		// default of false, bt_corn_white and dividerLight are used.
		backButton.setBackgroundResource(ThemeConfig.colorfulTheme ? R.drawable.bt_corn : R.drawable.bt_corn_white);
		listView.setDivider(ThemeConfig.colorfulTheme ? dividerDark : dividerLight);
		// setDivider resets the divider height to the drawable's own height, so the height is set
		// back to 1 px only after it.
		listView.setDividerHeight(1);
		if (logoutButton != null) {
			logoutButton.setTextColor(ThemeConfig.buttonTextColor);
		}
		// Rebinds the visible rows so they pick up the new icons and ThemeConfig.textColor.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return ROWS.length;
	}

	@Override
	public Object getItem(int position) {
		return ROWS[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when there is no recycled row. A reused row is fully rebound below, and
		// its detail text is cleared too, so no row keeps another row's version label.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.system_set_home_item, parent, false);
		}
		((ImageView) convertView.findViewById(R.id.set_item_icon)).setImageResource((Integer) icons[position]);
		TextView text = (TextView) convertView.findViewById(R.id.set_item_text);
		text.setText(ROWS[position]);
		text.setTextColor(ThemeConfig.textColor);
		((TextView) convertView.findViewById(R.id.set_item_detail)).setText(position == 2 ? "当前版本 V" + versionName : "");
		return convertView;
	}
}
