/*
 * Receives the home page's ability statistics and either fills the numbers in or shows zeros. On a
 * usable result it passes the text to applyAbilityData and only then calls loadUserServer, so the
 * next request starts after the numbers are applied.
 */
package com.evneto.fragment;

import com.evneto.util.ReadDataTask;

/**
 * 首页能力统计 (/userReport/userAbility) 的结果: 显示各项数字, 再加载最近练习的正确率曲线;
 * 失败时显示 0
 */
public class AbilityStatsCallback implements ReadDataTask.ReadDataCallBack {
	private HomeFragment fragment;

	public AbilityStatsCallback(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void setResult(String result) {
		// A detached fragment has no views to fill, but its progress dialog is still closed.
		if (!fragment.isAdded()) {
			fragment.dismissProgress();
			return;
		}
		// The error markers and a bare "OK" carry no statistics, so all of them fall back to the
		// empty display.
		if (result.equals("netError") || result.equals("errorSystem") || result.equals("errorException")
				|| result.equals("OK")) {
			fragment.showEmptyStats();
			return;
		}
		fragment.applyAbilityData(result);
		fragment.loadUserServer();
	}
}
