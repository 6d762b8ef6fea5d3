/*
 * Feeds a ViewPager with one page per exam question in a report view, filling each page from a
 * list of per-question lists. instantiateItem inflates the page and records the position in the
 * shared currentPosition field. It then calls bindItemView to style the page and fill in the
 * question, up to four options, the answer, statistics, source and analysis from fixed indexes of
 * that question's list, and finally checks the option matching the user's index in
 * selectedAnswers. Colors and text sizes come from ThemeConfig, whose nightMode flag picks one of
 * two HTML color palettes. updateData swaps both lists, and because getItemPosition returns
 * POSITION_NONE, the pager rebuilds every page.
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
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrilia.penglishmobile.R;
import com.cyrilia.penglishmobile.share.ThemeConfig;

import java.util.ArrayList;

/**
 * viewpager 适配器
 */
public class ExamReportAdapter extends PagerAdapter {
    private Context context                  = null;
    /**
     * Each element is itself a list for one question: index 0 is the analysis, 1 the correct
     * answer, 2 the question text, 3 to 5 the answer count, correct rate and common wrong answer,
     * 6 the source, 7 the user's answer, 8 text appended after the answer line, and 9 to 12
     * options A to D. An element of size one or less is shown as a heading page instead.
     */
    private ArrayList questionList           = null;   //数据
    /**
     * Holds one Integer per position, compared with the option index 0 to 3 in instantiateItem, so
     * it needs an element for every position whose question entry is non-null.
     */
    private ArrayList selectedAnswers        = null;   //每道题用户选中的答案序号
    /**
     * Refilled by bindItemView with the four RadioButtons of the page being built, so it only ever
     * refers to the most recently bound page; instantiateItem reads it right after binding.
     */
    private RadioButton[] optionButtons      = new RadioButton[4];
    /**
     * Set by instantiateItem before bindItemView runs, because bindItemView reads the question at
     * this index rather than taking it as a parameter.
     */
    private int currentPosition              = 0;      //当前view的position值
    public ViewPager viewPager               = null;
    /**
     * These view fields are reassigned on every bind, so they refer to the last page created, not
     * necessarily the page on screen.
     */
    private TextView questionText            = null;   //问题文字
    private LinearLayout detailLayout        = null;   //解析布局
    private TextView answerText              = null;   //答案
    private TextView statisticsText          = null;   //统计
    private TextView sourceText              = null;   //来源
    private TextView analysisText            = null;   //解析
    private String title                     = null;   //标题
    /**
     * 构造方法
     * @param context
     * @param questionList    考题数据
     * @param selectedAnswers 用户选中的答案
     * @param viewPager
     */

    public ExamReportAdapter(Context context, ArrayList questionList, ArrayList selectedAnswers, ViewPager viewPager, String title) {
        // Both lists are kept by reference, so changes the caller makes to them show up the next
        // time a page is built.
        this.context         = context;
        this.questionList    = questionList;
        this.selectedAnswers = selectedAnswers;
        this.title           = title;
        if(this.viewPager == null) {
            this.viewPager   = new ViewPager(context);
        }
        // This assignment runs last, so the field holds the caller's pager whatever the branch
        // above did.
        this.viewPager       = viewPager;
    }
    /**
     * 跟新数据
     * @param questionList
     * @param selectedAnswers
     */
    public void updateData(ArrayList questionList, ArrayList selectedAnswers) {
        this.questionList    = questionList;
        this.selectedAnswers = selectedAnswers;
        // Together with POSITION_NONE from getItemPosition, this makes the pager discard and
        // rebuild every page from the new lists.
        this.notifyDataSetChanged();
    }

    /**
     * The object is the page view returned by instantiateItem, so removing it undoes the addView
     * made there.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
    	((ViewPager)container).removeView((View)object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
    	super.finishUpdate(container);
    }

    @Override
    public int getCount() {
        // One page per entry, including heading entries and null entries; a null entry gets an
        // inflated but unfilled page.
        return questionList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE for every page tells the pager no page keeps its place after a
        // data change, so all pages are destroyed and instantiated again.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(View container, int position) {
    	// Inflated with a null parent, so the layout parameters of the item layout's root are not
    	// applied.
    	View view = (View)LayoutInflater.from(this.context).inflate(R.layout.radio_exam_report_dialog_pager_item, null);
        // A null entry skips binding and the option loop, but its bare page is still added to the
        // pager below.
        if (questionList.get(position) != null) {
            // currentPosition must be set before bindItemView, which reads the entry through it;
            // optionButtons is filled by that call, so the loop below has to come after it.
            currentPosition = position;    
            bindItemView(view);
            int i = 0;
            // Options start at index 9 of the entry, so i - 9 gives option 0 to 3. For example, an
            // entry of size 13 with a selected value of 2 checks optionButtons[2] and clears the
            // other three, while an entry of size 11 touches only options 0 and 1.
            for(i = 9; i < ((ArrayList)questionList.get(position)).size(); i++){
            	if(i - 9 == ((Integer)this.selectedAnswers.get(position)).intValue()){
            		optionButtons[i - 9].setChecked(true);
            	}
            	else{
            		optionButtons[i - 9].setChecked(false);
            	}
            }
        }
        ((ViewPager) container).addView(view, 0);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so an identity comparison
        // matches a view to its key.
        return view == object;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // Returning null keeps no adapter state across recreation, and restoreState ignores
        // whatever it is given, so pages are always rebuilt from the current lists.
        return null;
    }

    @Override
    public void startUpdate(ViewGroup container) {
        super.startUpdate(container);
    }

    /**
     * 绑定每个view的组件
     * @param view
     */
    private void bindItemView(View view){
    	//设置上下边框线颜色
    	view.findViewById(R.id.radio_exam_report_dialog_item_top_line).setBackgroundColor(ThemeConfig.lineColor);
    	view.findViewById(R.id.radio_exam_report_dialog_item_bottom_line).setBackgroundColor(ThemeConfig.lineColor);
    	// Entries longer than one element are full questions; anything shorter is turned into a
    	// heading page in the else branch.
    	if (((ArrayList)questionList.get(currentPosition)).size() > 1){
    		((RelativeLayout)view.findViewById(R.id.radio_exam_report_dialog_item_question)).setBackgroundColor(ThemeConfig.questionBgColor);
    		//题目
    		questionText = (TextView)view.findViewById(R.id.radio_exam_report_dialog_item_question_text);
    		questionText.setTextColor(ThemeConfig.textColor);
    		questionText.setTextSize(ThemeConfig.textSize);
    		// Index 2 holds HTML question text, rendered through Html.fromHtml so that tags in it
    		// are applied.
    		questionText.setText(Html.fromHtml(((String)((ArrayList)this.questionList.get(currentPosition)).get(2))));
    		
    		//答案控件集
    		optionButtons[0] = (RadioButton)view.findViewById(R.id.radio_exam_report_dialog_item_radio_a);
            optionButtons[1] = (RadioButton)view.findViewById(R.id.radio_exam_report_dialog_item_radio_b);
            optionButtons[2] = (RadioButton)view.findViewById(R.id.radio_exam_report_dialog_item_radio_c);
            optionButtons[3] = (RadioButton)view.findViewById(R.id.radio_exam_report_dialog_item_radio_d);
            optionButtons[0].setTextSize(ThemeConfig.textSize);
            optionButtons[1].setTextSize(ThemeConfig.textSize);
            optionButtons[2].setTextSize(ThemeConfig.textSize);          
            optionButtons[3].setTextSize(ThemeConfig.textSize);
            // Each option is shown only when the entry reaches its index, from D at index 12 down
            // to A at index 9; an entry of size 11 shows A and B and hides C and D. Pages are
            // freshly inflated, so buttons only ever need hiding here, never re-showing.
            if(((ArrayList)questionList.get(currentPosition)).size() >= 13){
            	optionButtons[3].setText(Html.fromHtml(((String)((ArrayList)this.questionList.get(currentPosition)).get(12)).toString()));
            	optionButtons[3].setTextColor(ThemeConfig.textColor);
            }
            else{
            	optionButtons[3].setVisibility(View.GONE);
            }            
            if(((ArrayList)questionList.get(currentPosition)).size() >= 12){
            	optionButtons[2].setText(Html.fromHtml(((String)((ArrayList)this.questionList.get(currentPosition)).get(11)).toString()));
            	optionButtons[2].setTextColor(ThemeConfig.textColor);
            }
            else{
            	optionButtons[2].setVisibility(View.GONE);
            }
            if(((ArrayList)questionList.get(currentPosition)).size() >= 11){
            	optionButtons[1].setText(Html.fromHtml(((String)((ArrayList)this.questionList.get(currentPosition)).get(10)).toString()));
            	optionButtons[1].setTextColor(ThemeConfig.textColor);
            }
            else{
            	optionButtons[1].setVisibility(View.GONE);
            }
            if(((ArrayList)questionList.get(currentPosition)).size() >= 10){
            	optionButtons[0].setText(Html.fromHtml(((String)((ArrayList)this.questionList.get(currentPosition)).get(9)).toString()));
            	optionButtons[0].setTextColor(ThemeConfig.textColor);
            }
            else{
            	optionButtons[0].setVisibility(View.GONE);
            }
            
            //解析详情
            detailLayout = (LinearLayout)view.findViewById(R.id.radio_exam_report_dialog_item_detail);
            detailLayout.setBackgroundColor(ThemeConfig.detailBgColor);
            
            answerText = (TextView)view.findViewById(R.id.radio_exam_report_dialog_detail_item_answer);
            statisticsText = (TextView)view.findViewById(R.id.radio_exam_report_dialog_detail_item_statistics);
            sourceText = (TextView)view.findViewById(R.id.radio_exam_report_dialog_detail_item_source);
            analysisText = (TextView)view.findViewById(R.id.radio_exam_report_dialog_detail_item_analysis);
            answerText.setTextSize(ThemeConfig.textSize);
            statisticsText.setTextSize(ThemeConfig.textSize);
            sourceText.setTextSize(ThemeConfig.textSize);
            analysisText.setTextSize(ThemeConfig.textSize);
            
            //显示答案，若用户选了并且不等于正确答案时，同时显示用户的答案
            String strAns = "";
            // Both branches build the same answer line and differ only in the label and user-text
            // colors, #333333 when nightMode is set and #CCCCCC otherwise; the correct answer is
            // always #73C01A.
            if(ThemeConfig.nightMode == true){
            	String ansSelected = (String)((ArrayList)questionList.get(currentPosition)).get(7);     //用户选择的值
            	
            	// An answer counts as given only when index 7 is non-null, non-empty and neither
            	// the literal "null" nor "@"; anything else produces the 未作答 line.
            	if((ansSelected != null) && (ansSelected.length() > 0) && ansSelected.contentEquals("null") == false && ansSelected.contentEquals("@") == false){
                	String strQuestAns = (String)((ArrayList)questionList.get(currentPosition)).get(1);  //正确答案
                	// When the given answer differs from index 1, both answers are shown followed
                	// by index 8; when they match, or the correct answer is null, only the correct
                	// answer and index 8 are shown.
                	if((strQuestAns != null) && (strQuestAns.contentEquals(ansSelected) == false)){
                		strAns = "<font color=#333333>正确答案是：</font><font color=#73C01A>" + (String)((ArrayList)this.questionList.get(currentPosition)).get(1) + "</font><font color=#333333>，<br>"
                				+ "您的答案是：</font><font color=#000000>" + (String)((ArrayList)this.questionList.get(currentPosition)).get(7) + "</font><font color=#333333>"
                				+ ((String)((ArrayList)this.questionList.get(currentPosition)).get(8)) + "</font>";                	
                	}
                	else{
                		strAns = "<font color=#333333>正确答案是：</font><font color=#73C01A>" + (String)((ArrayList)this.questionList.get(currentPosition)).get(1) + "</font><font color=#333333>"
                				+ ((String)((ArrayList)this.questionList.get(currentPosition)).get(8)) + "</font>";
                	}            	
                }
                else{
                	strAns = "<font color=#333333>正确答案是：</font><font color=#73C01A>" + (String)((ArrayList)this.questionList.get(currentPosition)).get(1) + "</font><font color=#333333>，<br>"
            				+ "您的答案是：</font><font color=#73C01A>" + "未作答" + "</font>";
                }
            }
            else{
            	// Same rules as the branch above, with the #CCCCCC palette.
            	String ansSelected = (String)((ArrayList)questionList.get(currentPosition)).get(7);     //用户选择的值
            	
            	if((ansSelected != null) && (ansSelected.length() > 0) && ansSelected.contentEquals("null") == false && ansSelected.contentEquals("@") == false){
                	String strQuestAns = (String)((ArrayList)questionList.get(currentPosition)).get(1);  //正确答案
                	if((strQuestAns != null) && (strQuestAns.contentEquals(ansSelected) == false)){
                		strAns = "<font color=#CCCCCC>正确答案是：</font><font color=#73C01A>" + (String)((ArrayList)this.questionList.get(currentPosition)).get(1) + "</font><font color=#CCCCCC>，<br>"
                				+ "您的答案是：</font><font color=#CCCCCC>" + (String)((ArrayList)this.questionList.get(currentPosition)).get(7) + "</font><font color=#CCCCCC>"
                				+ ((String)((ArrayList)this.questionList.get(currentPosition)).get(8)) + "</font>";                	
                	}
                	else{
                		strAns = "<font color=#CCCCCC>正确答案是：</font><font color=#73C01A>" + (String)((ArrayList)this.questionList.get(currentPosition)).get(1) + "</font><font color=#CCCCCC>"
                				+ ((String)((ArrayList)this.questionList.get(currentPosition)).get(8)) + "</font>";
                	}            	
                }
                else{
                	strAns = "<font color=#CCCCCC>正确答案是：</font><font color=#73C01A>" + (String)((ArrayList)this.questionList.get(currentPosition)).get(1) + "</font><font color=#CCCCCC>，<br>"
            				+ "您的答案是：</font><font color=#73C01A>" + "未作答" + "</font>";
                }
            }
            // The chosen HTML string is rendered once here, whichever branch built it.
            answerText.setText(Html.fromHtml(strAns));
            //如果为空的话直接隐藏统计项
            if((((ArrayList)questionList.get(currentPosition)).get(3) == "") && (((ArrayList)questionList.get(currentPosition)).get(4))== "" && 
            		(((ArrayList)questionList.get(currentPosition)).get(5)) == ""){
            	statisticsText.setVisibility(View.GONE);
            }
            else{
            	//统计
            	String strSta = "";
            	// The 统计 label is #A8A8A8 in this branch and #CCCCCC in the other; the body colors
            	// follow the same two palettes as the answer line.
            	if(ThemeConfig.nightMode == true){
            		// Index 5 is tested like the user's answer: when present, the line gives the
            		// count (index 3), the rate (index 4) and the common wrong answer; otherwise
            		// only the count and rate.
            		String faultyansCont = (String)((ArrayList)questionList.get(currentPosition)).get(5); //易错答案
                	if((faultyansCont != null) && (faultyansCont.length() > 0) && faultyansCont.contentEquals("null") == false && faultyansCont.contentEquals("@") == false){
                		strSta = "<font color=#A8A8A8>统计：</font><br>"
                				+ "<font color=#333333>本题共被作答</font><font color=#333333>" + (String)((ArrayList)this.questionList.get(currentPosition)).get(3)
                				+ "</font><font color=#333333>次，"
                				+ "正确率为</font>" +"<font color=#333333>"+ (String)((ArrayList)this.questionList.get(currentPosition)).get(4) 
                				+ "</font>" +"<font color=#333333>，"    			
                				+ "易错答案为</font>"+ "<font color=#333333>" +(String)((ArrayList)this.questionList.get(currentPosition)).get(5) 
                				+"</font><font color=#333333>。</font>"; 	            
                	}
                	else{
                		strSta = "<font color=#A8A8A8>统计：</font><br>"
                				+ "<font color=#333333>本题共被作答</font><font color=#333333>" + (String)((ArrayList)this.questionList.get(currentPosition)).get(3)
                				+ "</font><font color=#333333>次，"
                				+ "正确率为</font>" +"<font color=#333333>"+ (String)((ArrayList)this.questionList.get(currentPosition)).get(4) + "</font>";            	
                	}
            	}
            	else{
            		String faultyansCont = (String)((ArrayList)questionList.get(currentPosition)).get(5); //易错答案
                	if((faultyansCont != null) && (faultyansCont.length() > 0) && faultyansCont.contentEquals("null") == false && faultyansCont.contentEquals("@") == false){
                		strSta = "<font color=#CCCCCC>统计：</font><br>"
                				+ "<font color=#CCCCCC>本题共被作答</font><font color=#CCCCCC>" + (String)((ArrayList)this.questionList.get(currentPosition)).get(3)
                				+ "</font><font color=#CCCCCC>次，"
                				+ "正确率为</font>" +"<font color=#CCCCCC>"+ (String)((ArrayList)this.questionList.get(currentPosition)).get(4) 
                				+ "</font>" +"<font color=#CCCCCC>，"    			
                				+ "易错答案为</font>"+ "<font color=#CCCCCC>" +(String)((ArrayList)this.questionList.get(currentPosition)).get(5) 
                				+"</font><font color=#CCCCCC>。</font>"; 	            
                	}
                	else{
                		strSta = "<font color=#CCCCCC>统计：</font><br>"
                				+ "<font color=#CCCCCC>本题共被作答</font><font color=#CCCCCC>" + (String)((ArrayList)this.questionList.get(currentPosition)).get(3)
                				+ "</font><font color=#CCCCCC>次，"
                				+ "正确率为</font>" +"<font color=#CCCCCC>"+ (String)((ArrayList)this.questionList.get(currentPosition)).get(4) + "</font>";            	
                	}
            	}
            	statisticsText.setText(Html.fromHtml(strSta));
            }
        	//来源
        	String strSrc = (String)((ArrayList)questionList.get(currentPosition)).get(6);
        	// The source (index 6) is hidden when null, empty or the literal "null"; unlike the
        	// answer and statistics checks, "@" is not treated as empty here.
        	if((strSrc == null) || (strSrc.length() <= 0) || (strSrc.contentEquals("null") == true)){
        		this.sourceText.setVisibility(View.GONE);
        	}
        	else{
        		String strSource = "";
        		if(ThemeConfig.nightMode == true){
        			strSource = "<font color=#A8A8A8>来源：</font><br>"
    						+ "<font color=#333333>" + (String)((ArrayList)this.questionList.get(currentPosition)).get(6)
    						+ "</font>";
        		}
        		else{
        			strSource = "<font color=#CCCCCC>来源：</font><br>"
    						+ "<font color=#CCCCCC>" + (String)((ArrayList)this.questionList.get(currentPosition)).get(6)
    						+ "</font>";
        		}
        		this.sourceText.setText(Html.fromHtml(strSource));
        	}
        	//解析
        	String strAna = (String)((ArrayList)questionList.get(currentPosition)).get(0);
        	// The analysis at index 0 uses the same emptiness rule as the source, and its label
        	// colors follow the statistics palettes.
        	if((strAna == null) || (strAna.length() <= 0) || (strAna.contentEquals("null") == true)){
        		this.analysisText.setVisibility(View.GONE);
        	}
        	else{
        		String strAnalysis = "";
        		if(ThemeConfig.nightMode == true){
        			strAnalysis = "<font color=#A8A8A8>解析：</font><br>"
    						+ "<font color=#333333>" + (String)((ArrayList)this.questionList.get(currentPosition)).get(0)
    						+ "</font>";
        		}
        		else{
        			strAnalysis = "<font color=#CCCCCC>解析：</font><br>"
    						+ "<font color=#CCCCCC>" + (String)((ArrayList)this.questionList.get(currentPosition)).get(0)
    						+ "</font>";
        		}
        		this.analysisText.setText(Html.fromHtml(strAnalysis));
        	}        	
    	}
    	else{
    		// For a short entry the page becomes a heading: its text is index 0 of questionList's
    		// first entry, colored with titleColor, and the detail block and all four options are
    		// hidden.
    		questionText = (TextView)view.findViewById(R.id.radio_exam_report_dialog_item_question_text);
    		questionText.setText(Html.fromHtml(((String)((ArrayList)this.questionList.get(0)).get(0))));
    		questionText.setTextColor(ThemeConfig.titleColor);
    		questionText.setTextSize(ThemeConfig.textSize);
    		//解析详情
            detailLayout = (LinearLayout)view.findViewById(R.id.radio_exam_report_dialog_item_detail);
            detailLayout.setVisibility(View.GONE);
            
            //答案控件集
    		optionButtons[0] = (RadioButton)view.findViewById(R.id.radio_exam_report_dialog_item_radio_a);
            optionButtons[1] = (RadioButton)view.findViewById(R.id.radio_exam_report_dialog_item_radio_b);
            optionButtons[2] = (RadioButton)view.findViewById(R.id.radio_exam_report_dialog_item_radio_c);
            optionButtons[3] = (RadioButton)view.findViewById(R.id.radio_exam_report_dialog_item_radio_d);
            optionButtons[0].setVisibility(View.GONE);
            optionButtons[1].setVisibility(View.GONE);
            optionButtons[2].setVisibility(View.GONE);          
            optionButtons[3].setVisibility(View.GONE);
    	}
    }
}
