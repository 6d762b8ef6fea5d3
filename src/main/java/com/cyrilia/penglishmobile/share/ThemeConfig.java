/*
 * Static, mutable theme values that screens read when they paint: mode flags, text sizes and ARGB
 * colours grouped by role. Each name is its own field, so a theme change must assign every alias
 * of a role, or screens that read different names will disagree. Nothing here reacts to a change;
 * screens see new values only when they repaint, as SystemSetHomeAdapter.refresh does.
 */
package com.cyrilia.penglishmobile.share;

/**
 * The colours (ARGB) and text sizes (sp) that GC's screens paint themselves with: the day mode,
 * the only mode the app sets. The many names are those the screens use; names of one role share
 * one value.
 */
public class ThemeConfig {

	/** day mode; the night/dark names are its opposites */
	public static boolean dayMode = true;
	/**
	 * The mode flags are independent booleans, so nothing keeps dayMode and nightMode opposite
	 * unless both are assigned.
	 */
	public static boolean isDayMode = true;
	public static boolean isLightTheme = true;
	public static boolean lightTheme = true;
	public static boolean nightMode = false;
	public static boolean isNightMode = false;
	public static boolean isDarkTheme = false;
	/**
	 * False by default, which makes SystemSetHomeAdapter use its light divider and the
	 * white-corner back button.
	 */
	public static boolean colorfulTheme = false;
	public static boolean gradientButtons = false;
	public static boolean blackWhiteMode = false;

	/** text sizes */
	public static int textSize = 16;
	/**
	 * Sizes are plain numbers; SettingsAdapter passes textSize to TextView.setTextSize, which
	 * reads it as sp.
	 */
	public static int fontSize = 16;
	public static int baseTextSize = 16;

	/** title bars: blue, with white text */
	public static int titleBarColor = 0xFF2F8FD8;
	public static int headerColor = 0xFF2F8FD8;
	public static int headerBgColor = 0xFF2F8FD8;
	public static int headerBackgroundColor = 0xFF2F8FD8;
	public static int titleBackgroundColor = 0xFF2F8FD8;
	public static int titleBgColor = 0xFF2F8FD8;
	public static int topBgColor = 0xFF2F8FD8;
	public static int barColor = 0xFF2F8FD8;
	public static int titleTextColor = 0xFFFFFFFF;
	public static int buttonTextColor = 0xFFFFFFFF;

	/** page backgrounds: light grey; panels white */
	public static int backgroundColor = 0xFFF2F4F6;
	public static int bgColor = 0xFFF2F4F6;
	public static int mainBackgroundColor = 0xFFF2F4F6;
	public static int pageBgColor = 0xFFF2F4F6;
	public static int rootBgColor = 0xFFF2F4F6;
	public static int bodyBgColor = 0xFFF2F4F6;
	public static int bodyColor = 0xFFF2F4F6;
	public static int paddingAreaColor = 0xFFF2F4F6;
	public static int bottomAreaColor = 0xFFF2F4F6;
	public static int secondaryBackgroundColor = 0xFFE8ECF0;
	public static int sectionColor = 0xFFE8ECF0;
	public static int examNameBackgroundColor = 0xFFE8ECF0;
	public static int panelColor = 0xFFFFFFFF;
	public static int contentBackgroundColor = 0xFFFFFFFF;
	public static int contentBgColor = 0xFFFFFFFF;
	public static int questionBgColor = 0xFFFFFFFF;
	public static int analysisBackgroundColor = 0xFFFFFFFF;
	public static int detailBgColor = 0xFFFFFFFF;
	public static int footerColor = 0xFFFFFFFF;
	public static int footerBgColor = 0xFFFFFFFF;
	public static int footerBackgroundColor = 0xFFFFFFFF;

	/** texts: dark grey on the light backgrounds */
	public static int textColor = 0xFF333333;
	public static int titleColor = 0xFF333333;
	public static int contentTextColor = 0xFF333333;
	public static int examNameTextColor = 0xFF333333;
	public static int labelTextColor = 0xFF666666;
	public static int secondaryTextColor = 0xFF888888;

	/** lines */
	public static int dividerColor = 0xFFD5DADF;
	public static int lineColor = 0xFFD5DADF;
	/**
	 * separatorColor is what SystemSetHomeAdapter.refresh paints both separators with, so
	 * dividerColor and lineColor do not affect that screen.
	 */
	public static int separatorColor = 0xFFD5DADF;
}
