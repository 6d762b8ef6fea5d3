/*
 * Builds an item dialog from size texts prepared by the caller. The builder is kept, so show can
 * build and display the dialog on demand.
 */
package com.cyrilia.penglishmobile.set;

import android.app.AlertDialog;
import android.text.Html;

import java.util.ArrayList;

/**
 * The cache dialog of the settings: its two caches (texts: the labels with their sizes, as HTML)
 * to clear, under the total size (texts.get(4)); the callback clears the one chosen.
 */
public class CacheSizeDialog {

	private final AlertDialog.Builder builder;

	public CacheSizeDialog(SystemSetHomeActivity activity, ArrayList<String> texts, CacheClearCallback callback) {
		// Only entries 0, 1 and 4 of texts are read, so the list needs at least five elements.
		// Html.fromHtml lets the labels carry formatting.
		CharSequence[] caches = { Html.fromHtml(texts.get(0)), Html.fromHtml(texts.get(1)) };
		// The callback is the item listener, so a pick arrives with index 0 or 1. 取消 only
		// dismisses the dialog.
		builder = new AlertDialog.Builder(activity).setTitle("清除缓存（共" + texts.get(4) + "）")
				.setItems(caches, callback).setNegativeButton("取消", null);
	}

	public void show() {
		builder.show();
	}
}
