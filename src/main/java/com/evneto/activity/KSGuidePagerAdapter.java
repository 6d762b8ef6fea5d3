/*
 * Supplies the two exam-guide images to GuidePagerAdapter, which shows them one per page in array
 * order.
 */
package com.evneto.activity;

import com.evneto.R;

/**
 * 考试须知 (KSGuideActivity) 的引导页: 每页一张图 (同 GuidePagerAdapter)
 */
public class KSGuidePagerAdapter extends GuidePagerAdapter {

	public KSGuidePagerAdapter(KSGuideActivity activity) {
		super(activity, new int[] { R.drawable.ks_guide_1, R.drawable.ks_guide_2 });
	}
}
