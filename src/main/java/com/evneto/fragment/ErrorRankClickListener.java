/*
 * Opens a MainRanking_Dialog for the clicked error-ranking row, passing true, the row position
 * from the view's tag and the fragment's errorItems.
 */
package com.evneto.fragment;

import android.view.View;
import android.view.WindowManager;

import com.evneto.util.AppConfig;

/**
 * 错题榜的一行: 打开挑战框 (练这道题或同类题, 见 MainRanking_Dialog); 行号在 tag 中
 */
public class ErrorRankClickListener implements View.OnClickListener {
	private RankingFragment fragment;

	public ErrorRankClickListener(RankingFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		show(new MainRanking_Dialog(fragment.context2, true, (Integer) v.getTag(), fragment.errorItems));
	}

	/**
	 * Shared with NoteRankClickListener: after show(), the window's attributes are changed to
	 * stretch the dialog to AppConfig.screenWidth.
	 */
	static void show(MainRanking_Dialog dialog) {
		dialog.show();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = AppConfig.screenWidth;
		dialog.getWindow().setAttributes(lp);
	}
}
