/*
 * Builds the pages of a ViewPager that browses a list of answered questions, one page per row of
 * items. Each row is an ArrayList read by fixed index: a row with more than one entry carries
 * analysis, correct and given answers, answer statistics, source and up to four options from index
 * 9, while a one-entry row holds only question text at index 0. instantiateItem inflates a fresh
 * page, stores the position in currentPosition and calls bindItemViews, which fills the views from
 * that row in ThemeConfig's day or night colors and text size; afterwards the option named in
 * selected is checked. updateData swaps both lists, and because getItemPosition returns
 * POSITION_NONE every page is rebuilt.
 */
package com.cyrilia.penglishmobile.reference;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrilia.penglishmobile.R;
import com.cyrilia.penglishmobile.share.ThemeConfig;

import java.util.ArrayList;

/**
 * Page adapter in which items gives one page per entry and selected holds, at the same position,
 * the index of the option to show as checked.
 */
public class ReferenceBrowseAdapter extends PagerAdapter {

	private Context context = null;
	/**
	 * Rows of the pages; each entry is itself an ArrayList whose indexes bindItemViews reads as
	 * described there.
	 */
	private ArrayList items = null;
	/**
	 * Holds an Integer for each position with a non-null row; instantiateItem unboxes it and
	 * compares it with option indexes 0 to 3.
	 */
	private ArrayList selected = null;
	/**
	 * Shared across pages: it holds the buttons of the page bound last, and instantiateItem relies
	 * on bindItemViews having filled it before the checked-state loop runs.
	 */
	private RadioButton[] rdos = new RadioButton[4];
	/**
	 * Carries the position from instantiateItem into bindItemViews, so it has to be set before
	 * every bind.
	 */
	private int currentPosition = 0;
	public ViewPager reviewPager = null;
	private TextView title = null;
	private TextView questionText = null;
	private CheckBox detailToggle = null;
	private LinearLayout analysisContainer = null;
	private TextView answerText = null;
	private TextView statsText = null;
	private TextView from = null;
	private TextView analysis = null;
	/**
	 * Package-private and set false here; when true the analysis block is collapsed and no option
	 * button is checked.
	 */
	Boolean hideDetail = false;
	/**
	 * One HTML title shown unchanged on every page.
	 */
	private String htmlQuestion = null;
	/**
	 * The value "collect" shows only the correct answer; any other value also compares it with the
	 * given answer. contentEquals is called on it, so it must not be null.
	 */
	private String mode = null;

	public ReferenceBrowseAdapter(Context c, ArrayList items, ArrayList selected,
			ViewPager pHost, String htmlQuestion, String mode) {
		this.context = c;
		this.items = items;
		this.selected = selected;
		this.htmlQuestion = htmlQuestion;

		if (reviewPager == null) {
			reviewPager = new ViewPager(c);
		}

		// After construction the field holds the caller's pager, not the one created just above.
		reviewPager = pHost;
		// 展开解析
		hideDetail = false;
		this.mode = mode;
	}
	/**
	 * Replaces both lists together and asks the pager to refresh; since getItemPosition answers
	 * POSITION_NONE, every page is rebuilt from the new rows rather than kept.
	 */
	public void updateData(ArrayList items, ArrayList selected){
		this.items = items;
		this.selected = selected;
		this.notifyDataSetChanged();
	}
	/**
	 * Fills one freshly inflated page from the row at currentPosition, storing its views in the
	 * shared fields; the branch taken depends on how many entries the row has.
	 */
	private void bindItemViews(View v) {
		// 绑定控件
		title = (TextView) v.findViewById(R.id.rp_item_titletext);
		title.setBackgroundColor(ThemeConfig.titleBackgroundColor);
		title.setTextColor(ThemeConfig.titleTextColor);
		title.setTextSize(ThemeConfig.textSize);
		// The title comes from the constructor, not from the row, so it is the same on every page.
		title.setText(Html.fromHtml(htmlQuestion));
		
		View v1 = v.findViewById(R.id.rp_item_t_paddingtoparea);
		v1.setBackgroundColor(ThemeConfig.paddingAreaColor);
		View v2 = v.findViewById(R.id.rp_item_t_paddingbarblow);
		v2.setBackgroundColor(ThemeConfig.paddingAreaColor);
		
		// 如果题目有选项内容，则按以下方式取值
		if (((ArrayList) items.get(currentPosition)).size() > 1) {
			((RelativeLayout) v.findViewById(R.id.rp_item_t_bottombtnarea))
					.setBackgroundColor(ThemeConfig.bottomAreaColor);
			questionText = (TextView) v.findViewById(R.id.rp_item_question);
			questionText.setTextColor(ThemeConfig.contentTextColor);
			questionText.setTextSize(ThemeConfig.textSize);
			// In a full row the question HTML is at index 2.
			questionText.setText(Html.fromHtml((String) ((ArrayList) items
					.get(currentPosition)).get(2)));

			rdos[0] = (RadioButton) v.findViewById(R.id.rp_item_opt1);
			rdos[1] = (RadioButton) v.findViewById(R.id.rp_item_opt2);
			rdos[2] = (RadioButton) v.findViewById(R.id.rp_item_opt3);
			rdos[3] = (RadioButton) v.findViewById(R.id.rp_item_opt4);
			rdos[0].setTextSize(ThemeConfig.textSize);
			rdos[1].setTextSize(ThemeConfig.textSize);
			rdos[2].setTextSize(ThemeConfig.textSize);
			rdos[3].setTextSize(ThemeConfig.textSize);

			// Each option appears only if the row holds it (the options an item lacks are null);
			// otherwise its button is hidden.
			if (((ArrayList) items.get(currentPosition)).size() >= 13
					&& ((ArrayList) items.get(currentPosition)).get(12) != null) {
				rdos[3].setText(Html.fromHtml(((String) ((ArrayList) items
						.get(currentPosition)).get(12)).toString()));
				rdos[3].setTextColor(ThemeConfig.contentTextColor);
			} else {
				rdos[3].setVisibility(RadioButton.GONE);
			}
			if (((ArrayList) items.get(currentPosition)).size() >= 12
					&& ((ArrayList) items.get(currentPosition)).get(11) != null) {
				rdos[2].setText(Html.fromHtml(((String) ((ArrayList) items
						.get(currentPosition)).get(11)).toString()));
				rdos[2].setTextColor(ThemeConfig.contentTextColor);
			} else {
				rdos[2].setVisibility(RadioButton.GONE);
			}
			if (((ArrayList) items.get(currentPosition)).size() >= 11
					&& ((ArrayList) items.get(currentPosition)).get(10) != null) {
				rdos[1].setText(Html.fromHtml(((String) ((ArrayList) items
						.get(currentPosition)).get(10)).toString()));
				rdos[1].setTextColor(ThemeConfig.contentTextColor);
			} else {
				rdos[1].setVisibility(RadioButton.GONE);
			}
			if (((ArrayList) items.get(currentPosition)).size() >= 10
					&& ((ArrayList) items.get(currentPosition)).get(9) != null) {
				rdos[0].setText(Html.fromHtml(((String) ((ArrayList) items
						.get(currentPosition)).get(9)).toString()));
				rdos[0].setTextColor(ThemeConfig.contentTextColor);
			} else {
				rdos[0].setVisibility(RadioButton.GONE);
			}

			// 详细、收藏按钮块
			detailToggle = (CheckBox) v.findViewById(R.id.rp_item_checkfavourite);

			analysisContainer = (LinearLayout) v
					.findViewById(R.id.rp_item_analysiscontainer);
			analysisContainer.setBackgroundColor(ThemeConfig.analysisBackgroundColor);
			answerText = (TextView) v.findViewById(R.id.rp_item_answertext);
			statsText = (TextView) v.findViewById(R.id.rp_item_statstext);
			from = (TextView) v.findViewById(R.id.rp_item_fromtext);
			analysis = (TextView) v.findViewById(R.id.rp_item_analysistext);
			answerText.setTextSize(ThemeConfig.textSize);
			statsText.setTextSize(ThemeConfig.textSize);
			from.setTextSize(ThemeConfig.textSize);
			analysis.setTextSize(ThemeConfig.textSize);

			// Labels use dark grey by day and light grey by night, while the correct answer from
			// index 1 is always green.
			String answerHtml = "";
			if (ThemeConfig.dayMode) {
				// Collect mode shows only the correct answer and ignores the given answer at index
				// 7.
				if (mode.contentEquals("collect")) {
					answerHtml += "<font color=#333333>正确答案是：</font><font color=#73C01A>"
							+ (String) ((ArrayList) items.get(currentPosition)).get(1)
							+ "</font>";

				} else {
					// Index 7 counts as unanswered when it is null, empty or the text "null" or
					// "@"; the null test comes first so the later calls never run on null.
					if (((String) ((ArrayList) items.get(currentPosition))
							.get(7)) == null
							|| ((String) ((ArrayList) items
									.get(currentPosition)).get(7)).length() <= 0
							|| ((String) ((ArrayList) items
									.get(currentPosition)).get(7))
									.contentEquals("null")
							|| ((String) ((ArrayList) items
									.get(currentPosition)).get(7))
									.contentEquals("@")) {
						answerHtml += "<font color=#333333>正确答案是：</font><font color=#73C01A>"
								+ (String) ((ArrayList) items.get(currentPosition))
										.get(1)
								+ "</font><font color=#333333>，<br>"
								+ "您的答案是：</font><font color=#73C01A>未作答</font>";
					} else if (((String) ((ArrayList) items
							.get(currentPosition)).get(1)) != null
							&& !((String) ((ArrayList) items
									.get(currentPosition)).get(1))
									.contentEquals(((String) ((ArrayList) items
											.get(currentPosition)).get(7)))) {
						// Reached when index 7 holds an answer and index 1 is non-null and differs
						// from it, e.g. 1 = "B", 7 = "C": both are shown, the given one in black,
						// followed by the text at index 8.
						answerHtml += "<font color=#333333>正确答案是：</font><font color=#73C01A>"
								+ (String) ((ArrayList) items.get(currentPosition))
										.get(1)
								+ "</font><font color=#333333>，<br>"
								+ "您的答案是：</font><font color=#000000>"
								+ (String) ((ArrayList) items.get(currentPosition))
										.get(7)
								+ "</font><font color=#333333>"
								+ (String) ((ArrayList) items.get(currentPosition)).get(8)
								+ "</font>";
					} else {
						// Reached when the given answer equals the correct one, e.g. both "B", or
						// when index 1 is null: only the correct answer and index 8 are shown.
						answerHtml += "<font color=#333333>正确答案是：</font><font color=#73C01A>"
								+ (String) ((ArrayList) items.get(currentPosition))
										.get(1)
								+ "</font><font color=#333333>"
								+ (String) ((ArrayList) items.get(currentPosition)).get(8)
								+ "</font>";
					}
				}

			} else {
				// Night-mode copy of the day branch above, with the same cases and every label in
				// light grey.
				if (mode.contentEquals("collect")) {
					answerHtml += "<font color=#CCCCCC>正确答案是：</font><font color=#73C01A>"
							+ (String) ((ArrayList) items.get(currentPosition)).get(1)
							+ "</font>";

				} else {
					if (((String) ((ArrayList) items.get(currentPosition))
							.get(7)) == null
							|| ((String) ((ArrayList) items
									.get(currentPosition)).get(7)).length() <= 0
							|| ((String) ((ArrayList) items
									.get(currentPosition)).get(7))
									.contentEquals("null")
							|| ((String) ((ArrayList) items
									.get(currentPosition)).get(7))
									.contentEquals("@")) {
						answerHtml += "<font color=#CCCCCC>正确答案是：</font><font color=#73C01A>"
								+ (String) ((ArrayList) items.get(currentPosition))
										.get(1)
								+ "</font><font color=#CCCCCC>，<br>"
								+ "您的答案是：</font><font color=#73C01A>未作答</font>";
					} else if (((String) ((ArrayList) items
							.get(currentPosition)).get(1)) != null
							&& !((String) ((ArrayList) items
									.get(currentPosition)).get(1))
									.contentEquals(((String) ((ArrayList) items
											.get(currentPosition)).get(7)))) {
						answerHtml += "<font color=#CCCCCC>正确答案是：</font><font color=#73C01A>"
								+ (String) ((ArrayList) items.get(currentPosition))
										.get(1)
								+ "</font><font color=#CCCCCC>，<br>"
								+ "您的答案是：</font><font color=#CCCCCC>"
								+ (String) ((ArrayList) items.get(currentPosition))
										.get(7)
								+ "</font><font color=#CCCCCC>"
								+ (String) ((ArrayList) items.get(currentPosition)).get(8)
								+ "</font>";
					} else {
						answerHtml += "<font color=#CCCCCC>正确答案是：</font><font color=#73C01A>"
								+ (String) ((ArrayList) items.get(currentPosition))
										.get(1)
								+ "</font><font color=#CCCCCC>"
								+ (String) ((ArrayList) items.get(currentPosition)).get(8)
								+ "</font>";
					}
				}

			}

			answerText.setText(Html.fromHtml(answerHtml));


			// The statistics line is hidden only when indexes 3, 4 and 5 all equal the empty
			// string; a null in any of them keeps it visible.
			if ("".equals(((ArrayList) items.get(currentPosition)).get(3))
					&& "".equals(((ArrayList) items.get(currentPosition)).get(4))
					&& "".equals(((ArrayList) items.get(currentPosition)).get(5))) {
				statsText.setVisibility(TextView.GONE);
			} else {
				String statsHtml = "";
				if (ThemeConfig.dayMode) {
					// Index 5 is added as the most common wrong answer when it is non-null,
					// non-empty and not "null" or "@"; otherwise only the answer count at 3 and
					// the correct rate at 4 appear.
					if (((String) ((ArrayList) items.get(currentPosition))
							.get(5)) != null
							&& ((String) ((ArrayList) items
									.get(currentPosition)).get(5)).length() > 0
							&& !((String) ((ArrayList) items
									.get(currentPosition)).get(5))
									.contentEquals("null")
							&& !((String) ((ArrayList) items
									.get(currentPosition)).get(5))
									.contentEquals("@")) {
						statsHtml = "<font color=#A8A8A8>统计：</font><br>"
								+ "<font color=#333333>本题共被作答</font><font color=#333333>"
								+ (String) ((ArrayList) items.get(currentPosition))
										.get(3)
								+ "</font><font color=#333333>次，正确率为</font><font color=#333333>"
								+ (String) ((ArrayList) items.get(currentPosition))
										.get(4)
								+ "</font><font color=#333333>，易错答案为</font><font color=#333333>"
								+ (String) ((ArrayList) items.get(currentPosition))
										.get(5)
								+ "</font><font color=#333333>。</font>";
					} else {
						statsHtml = "<font color=#A8A8A8>统计：</font><br>"
								+ "<font color=#333333>本题共被作答</font><font color=#333333>"
								+ (String) ((ArrayList) items.get(currentPosition))
										.get(3)
								+ "</font><font color=#333333>次，正确率为</font><font color=#333333>"
								+ (String) ((ArrayList) items.get(currentPosition))
										.get(4) + "</font>";
					}
				} else {
					// Same test as the day branch, with every part in light grey.
					if (((String) ((ArrayList) items.get(currentPosition))
							.get(5)) != null
							&& ((String) ((ArrayList) items
									.get(currentPosition)).get(5)).length() > 0
							&& !((String) ((ArrayList) items
									.get(currentPosition)).get(5))
									.contentEquals("null")
							&& !((String) ((ArrayList) items
									.get(currentPosition)).get(5))
									.contentEquals("@")) {
						statsHtml = "<font color=#CCCCCC>统计：</font><br>"
								+ "<font color=#CCCCCC>本题共被作答</font><font color=#CCCCCC>"
								+ (String) ((ArrayList) items.get(currentPosition))
										.get(3)
								+ "</font><font color=#CCCCCC>次，正确率为</font><font color=#CCCCCC>"
								+ (String) ((ArrayList) items.get(currentPosition))
										.get(4)
								+ "</font><font color=#CCCCCC>，易错答案为</font><font color=#CCCCCC>"
								+ (String) ((ArrayList) items.get(currentPosition))
										.get(5)
								+ "</font><font color=#CCCCCC>。</font>";
					} else {
						statsHtml = "<font color=#CCCCCC>统计：</font><br>"
								+ "<font color=#CCCCCC>本题共被作答</font><font color=#CCCCCC>"
								+ (String) ((ArrayList) items.get(currentPosition))
										.get(3)
								+ "</font><font color=#CCCCCC>次，正确率为</font><font color=#CCCCCC>"
								+ (String) ((ArrayList) items.get(currentPosition))
										.get(4) + "</font>";
					}
				}

				statsText.setText(Html.fromHtml(statsHtml));
			}
			// The source at index 6 is filtered for null, empty and "null" only, so a value of "@"
			// is shown as text here.
			if (((String) ((ArrayList) items.get(currentPosition)).get(6)) != null
					&& ((String) ((ArrayList) items.get(currentPosition)).get(6))
							.length() > 0
					&& !((String) ((ArrayList) items.get(currentPosition)).get(6))
							.contentEquals("null")) {
				String sourceHtml = "";
				if (ThemeConfig.dayMode) {
					sourceHtml = "<font color=#A8A8A8>来源：</font><br>" + "<font color=#333333>"
							+ (String) ((ArrayList) items.get(currentPosition)).get(6)
							+ "</font>";
				} else {
					sourceHtml = "<font color=#CCCCCC>来源：</font><br>" + "<font color=#CCCCCC>"
							+ (String) ((ArrayList) items.get(currentPosition)).get(6)
							+ "</font>";
				}
				from.setText(Html.fromHtml(sourceHtml));
			} else {
				from.setVisibility(TextView.GONE);
			}
			// The analysis at index 0 uses the same three tests as the source; when it fails, only
			// this text view is hidden, not the whole analysis block.
			if (((String) ((ArrayList) items.get(currentPosition)).get(0)) != null
					&& ((String) ((ArrayList) items.get(currentPosition)).get(0))
							.length() > 0
					&& !((String) ((ArrayList) items.get(currentPosition)).get(0))
							.contentEquals("null")) {
				String analysisHtml = "";
				if (ThemeConfig.dayMode) {
					analysisHtml = "<font color=#A8A8A8>解析：</font><br>" + "<font color=#333333>"
							+ (String) ((ArrayList) items.get(currentPosition)).get(0)
							+ "</font>";
				} else {
					analysisHtml = "<font color=#CCCCCC>解析：</font><br>" + "<font color=#CCCCCC>"
							+ (String) ((ArrayList) items.get(currentPosition)).get(0)
							+ "</font>";
				}
				analysis.setText(Html.fromHtml(analysisHtml));
			} else {
				analysis.setVisibility(TextView.GONE);
			}
			// The block and the toggle's image are chosen from hideDetail at bind time, so a page
			// shows the state current when it was created.
			if (hideDetail) {
				analysisContainer.setVisibility(LinearLayout.GONE);
				detailToggle.setBackgroundResource(R.drawable.detail_expand);
			} else {
				analysisContainer.setVisibility(LinearLayout.VISIBLE);
				detailToggle.setBackgroundResource(R.drawable.detail_retract);
			}
			// The listener gets this adapter so it can reach the adapter's state.
			detailToggle.setOnClickListener(new OnCheckClickListener(this));

		} else {
			((RelativeLayout) v.findViewById(R.id.rp_item_t_bottombtnarea))
					.setBackgroundColor(ThemeConfig.bottomAreaColor);
			// A one-entry row holds the question text at index 0, where a full row keeps the
			// analysis; indexes 1 to 12 do not exist, so everything else is hidden.
			questionText = (TextView) v.findViewById(R.id.rp_item_question);
			questionText.setText(Html.fromHtml((String) ((ArrayList) items.get(currentPosition))
					.get(0)));
			questionText.setTextSize(ThemeConfig.textSize);
			questionText.setTextColor(ThemeConfig.contentTextColor);

			analysisContainer = (LinearLayout) v
					.findViewById(R.id.rp_item_analysiscontainer);
			detailToggle = (CheckBox) v.findViewById(R.id.rp_item_checkfavourite);
			analysisContainer.setVisibility(LinearLayout.GONE);
			detailToggle.setVisibility(CheckBox.GONE);

			rdos[0] = (RadioButton) v.findViewById(R.id.rp_item_opt1);
			rdos[1] = (RadioButton) v.findViewById(R.id.rp_item_opt2);
			rdos[2] = (RadioButton) v.findViewById(R.id.rp_item_opt3);
			rdos[3] = (RadioButton) v.findViewById(R.id.rp_item_opt4);
			rdos[0].setVisibility(RadioButton.GONE);
			rdos[1].setVisibility(RadioButton.GONE);
			rdos[2].setVisibility(RadioButton.GONE);
			rdos[3].setVisibility(RadioButton.GONE);
		}
	}

	/**
	 * Removes the view that instantiateItem returned as the page key.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		super.finishUpdate(container);
	}

	@Override
	public int getCount() {
		// One page per row, including null rows, which become blank pages.
		return items.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// Tells the pager that no existing page keeps its place, so after notifyDataSetChanged it
		// destroys and re-creates them all.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		View v;
		// Each page gets its own layout, so no view state carries over between pages.
		v = LayoutInflater.from(context).inflate(R.layout.reference_pageitem,
				null);
		// A null row still yields an inflated, unfilled page that is added and returned.
		if (items.get(position) != null) {
			currentPosition = position;
			bindItemViews(v);
			// Option indexes run 0, 1, … as x runs from 9 to the row's last index; e.g. size 13
			// with selected 2 checks rdos[2] and unchecks 0, 1 and 3. A one-entry row skips the
			// loop.
			int selectedIndex = 0;
			for (int x = 9; x < ((ArrayList) items.get(position)).size(); x++) {
				// While hideDetail is true every button is unchecked, whatever selected holds.
				if (selectedIndex == (Integer) selected.get(position)&& !hideDetail) {
					rdos[selectedIndex].setChecked(true);
				} else {
					rdos[selectedIndex].setChecked(false);
				}
				selectedIndex++;
			}
		}
		((ViewPager) container).addView(v, 0);
		return v;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity is enough because instantiateItem returns the page view itself.
		return view == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {

	}

	@Override
	public Parcelable saveState() {
		// No state is saved, and restoreState ignores what it is given; pages are rebuilt only
		// from items and selected.
		return null;
	}

	@Override
	public void startUpdate(ViewGroup container) {
		super.startUpdate(container);
	}

}
