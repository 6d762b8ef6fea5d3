/*
 * Pager adapter that builds one answer page per entry of items; each entry is a list whose first
 * element selects the page kind. Kind "3" shows the question text from index 1 and up to four
 * options from indexes 2 to 5 as radio buttons, checking the option whose index equals the stored
 * user answer. Other kinds show a numbered free-text answer field. The final position always shows
 * a next-exam panel wired to onNextClick. radioGroup and optionButtons hold the controls of the
 * most recently built page and are shared with the check listeners that receive this adapter.
 */
package com.cyrilia.penglishmobile.exam;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyrilia.penglishmobile.R;
import com.cyrilia.penglishmobile.share.ThemeConfig;

import java.util.ArrayList;

public class ExamAnswerAdapter extends PagerAdapter{

	private Context context = null;
	private ArrayList items = null;
	ArrayList userAnswers = null;
	/**
	 * Reused by every single-choice page, so after instantiateItem these point at the newest
	 * page's buttons, which is not necessarily the page on screen.
	 */
	private RadioButton[] optionButtons = new RadioButton[4];
	int selectedIndex = 0;
	/**
	 * Position of the last single-choice page built.
	 */
	int lastCheckedPosition = 0;
	public ViewPager viewPager = null;
	Boolean isLoaded = false;
	/**
	 * Must be assigned before pages are built; instantiateItem hands it to the last page's button,
	 * so a later change does not reach an already built page.
	 */
	public View.OnClickListener onNextClick = null;
	private RadioGroup radioGroup;
	public ExamAnswerAdapter(Context context, ArrayList items,ArrayList userAnswers,
			ViewPager viewPager) {
		this.context = context;
		this.items = items;
		this.userAnswers = userAnswers;
		if(this.viewPager==null){
			this.viewPager = new ViewPager(context);
		}
		this.viewPager=viewPager;
	}
	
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
		// The count includes the trailing next-exam page, so items needs an entry at that final
		// position.
		return items.size();
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Object instantiateItem(View container, int position) {
		
		View view = LayoutInflater.from(context).inflate(R.layout.activity_exam_answer_item, null);
		view.findViewById(R.id.div_line).setBackgroundColor(ThemeConfig.dividerColor);
		// A null entry keeps the inflated layout with its default visibility and no content set.
		if(this.items.get(position)!=null){
			
			// With 5 items, positions 0 to 3 are questions and position 4 is the next-exam panel.
			if(position<this.items.size()-1){
				((LinearLayout) view.findViewById(R.id.exam_answer_next_layout)).setVisibility(View.GONE);
				ArrayList item = (ArrayList) this.items.get(position);
				if(((String) item.get(0)).contentEquals("3")){
					//单选答题选项
					lastCheckedPosition=position;
					ScrollView scrollView = (ScrollView) view.findViewById(R.id.answer_SectionRadio);
					scrollView.setVisibility(View.VISIBLE);
					((LinearLayout) view.findViewById(R.id.answerLayout)).setVisibility(View.GONE);
					TextView textTitle = (TextView) view.findViewById(R.id.exam_answer_questionText);
					textTitle.setText((String) item.get(1));
					textTitle.setTextColor(ThemeConfig.textColor);
					textTitle.setTextSize(ThemeConfig.textSize);
					textTitle.setBackgroundColor(ThemeConfig.backgroundColor);
					this.radioGroup = (RadioGroup) view.findViewById(R.id.exam_answer_ration_group);
					// The tag carries this page's position along with the group.
					this.radioGroup.setTag(position);
					this.radioGroup.setOnCheckedChangeListener(new AnswerGroupCheckListener(this));
					
					for(int i =0;i<4;i++){
						// Relies on the ids from exam_answer_ration_a onward being consecutive for
						// the four options.
						this.optionButtons[i]=( RadioButton)view.findViewById(R.id.exam_answer_ration_a+i);
						// A null or empty option hides its button, so a question with two options
						// shows only two buttons.
						if(item.get(i+2)!=null &&((String) item.get(i+2)).length()>0){
							this.optionButtons[i].setText(((String) ((ArrayList) this.items.get(position)).get(i+2)));
							this.optionButtons[i].setTextColor(ThemeConfig.textColor);
							this.optionButtons[i].setTextSize(ThemeConfig.textSize);
							String answer = (String) this.userAnswers.get(position);
							// The stored answer is a zero-based option index as text, so "2"
							// checks the third button; a non-empty answer must parse as an
							// integer.
							if(answer != null && answer.length()>0 && i==Integer.valueOf(answer)){
								this.optionButtons[i].setChecked(true);
							}else{
								this.optionButtons[i].setChecked(false);
							}
						}else{
							this.optionButtons[i].setVisibility(View.GONE);
						}
						this.optionButtons[i].setOnCheckedChangeListener(new AnswerOptionCheckListener(this));
					}
				}else{
					((ScrollView) view.findViewById(R.id.answer_SectionRadio)).setVisibility(View.GONE);
					((LinearLayout) view.findViewById(R.id.answerLayout)).setVisibility(View.VISIBLE);
					TextView textTitle = (TextView) view.findViewById(R.id.exam_answer_questionText0);
					// Combines the page number with the original question number in item index 1;
					// for example, position 0 with "12" shows 第1题(原题号12).
					textTitle.setText(Html.fromHtml("第"+(position+1)+"题(原题号"+(String) item.get(1)+")&nbsp;&nbsp;"));
					textTitle.setTextColor(ThemeConfig.textColor);
					textTitle.setTextSize(ThemeConfig.textSize);
					final EditText answerText = (EditText) view.findViewById(R.id.exam_answer_edit_text);
					answerText.setHint("请输入您的答案");
					answerText.setTextColor(ThemeConfig.textColor);
					answerText.setTextSize(ThemeConfig.textSize);
				}
			}else{
				((ScrollView) view.findViewById(R.id.answer_SectionRadio)).setVisibility(View.GONE);
				((LinearLayout) view.findViewById(R.id.answerLayout)).setVisibility(View.GONE);
				((LinearLayout) view.findViewById(R.id.exam_answer_next_layout)).setVisibility(View.VISIBLE);
				TextView nextText = (TextView) view.findViewById(R.id.exam_answer_next_text);
				nextText.setTextColor(ThemeConfig.textColor);
				nextText.setTextSize(ThemeConfig.textSize);
				Button nextExamBtn = (Button) view.findViewById(R.id.exam_answer_next_button);
				nextExamBtn.setTextSize(ThemeConfig.textSize+5);
				nextExamBtn.setOnClickListener(this.onNextClick);
			}
		}
		
		((ViewPager) container).addView(view, 0);
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		// No state is saved, so pages are always rebuilt from items and userAnswers.
		return null;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
	}

	@Override
	public void startUpdate(ViewGroup container) {
		super.startUpdate(container);
	}

}
