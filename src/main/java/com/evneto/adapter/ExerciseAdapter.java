/*
 * Passes false as the parent's second flag and advanceMode as its third. setData and
 * setAdvanceMode overwrite the parent's list and flag fields, and neither calls a refresh itself.
 */
package com.evneto.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.Map;

/**
 * 考种选择版练习页的题型格子: 同 TiShengAdapter (常规题型或提升项的正确率圆环), 可换数据和模式
 */
public class ExerciseAdapter extends TiShengAdapter {

	public ExerciseAdapter(Context ctx, boolean advanceMode, ArrayList<Map<String, Object>> list) {
		super(ctx, false, advanceMode, list);
	}

	public void setData(ArrayList<Map<String, Object>> list) {
		this.list = list;
	}

	public void setAdvanceMode(boolean advanceMode) {
		this.flag = advanceMode;
	}
}
