package com.cyrilia.penglishmobile.main;

/**
 * The type of the home screen's (unused) theme helper field; the screen paints itself from
 * share.ThemeConfig.
 */
public class ThemeHelper {
}
