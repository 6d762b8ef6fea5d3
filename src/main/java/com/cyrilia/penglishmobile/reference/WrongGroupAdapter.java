/*
 * Reuses CollectHomeAdapter's group rows for the error book and only chooses the button's listener
 * and its text.
 */
package com.cyrilia.penglishmobile.reference;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

/**
 * The groups of question types of the error book and their types, each with its count of wrong
 * items; a row that holds no types has 重做, which practises them again (headerClickListener for
 * a group, childClickListener for a type of a group).
 */
public class WrongGroupAdapter extends CollectHomeAdapter {

	View.OnClickListener headerClickListener;
	View.OnClickListener childClickListener;

	public WrongGroupAdapter(Context context, ArrayList sections) {
		super(context, sections);
	}

	@Override
	View.OnClickListener action(int group, int child) {
		// A child row gets childClickListener and a group with no children gets
		// headerClickListener. A group that has children gets null.
		return child >= 0 ? childClickListener : getChildrenCount(group) == 0 ? headerClickListener : null;
	}

	@Override
	String actionText() {
		return "重做";
	}
}
