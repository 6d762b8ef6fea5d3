/*
 * Shows the result of a finished exercise. onCreate reads the user answers, correct answers, theme
 * type id and exam bean from the launching intent. loadAnswerStates compares the two answer lists
 * item by item into a list of -1/0/1 states and the correct and total counts. initViews writes
 * those counts and a practice-type label into the header and wires the click listeners, and
 * applyTheme then colours the bars and buttons from ThemeConfig. The order matters: the counts
 * must exist before initViews formats them, and applyTheme uses views that initViews looks up.
 */
package com.cyrilia.penglishmobile.exam;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrilia.penglishmobile.R;
import com.cyrilia.penglishmobile.share.ActivityUtils;
import com.evneto.activity.BaseActivity;
import com.evneto.util.MyApplication;
import com.cyrilia.penglishmobile.share.ThemeConfig;
import com.evneto.bean.XmlExamBean;

import java.util.ArrayList;

public class ExamAnalysisActivity extends BaseActivity{

	private static String TAG = "ExamAnalysisActivity";
	private TextView titleView = null;
	private TextView themeTypeView = null;
	private TextView scoreNumberView = null;
	private TextView scoreSummaryView = null;
	private ImageButton prevButton = null;
	private ImageButton nextButton = null;
	private Button submitButton =null;
	private GridView answerGrid = null;
	
	private FrameLayout errorNotebookLayout = null;
	private FrameLayout reportLayout = null;
	private FrameLayout retryLayout = null;
	
	private int totalCount = 0;//总的题目数量
	private int correctCount = 0;//答对的题目数量
	
	/**
	 * Per-question result list filled by loadAnswerStates, where index i matches question i: -1
	 * unanswered, 0 wrong, 1 correct.
	 */
	ArrayList answerStates = null;
	/**
	 * Answer strings from the intent; each user answer is compared by exact content with the
	 * correct answer at the same index.
	 */
	ArrayList userAnswers = null;
	private ArrayList correctAnswers;
	String themeTypeId = null;
	/**
	 * True when reviewing a saved attempt; examName then comes from the intent instead of
	 * examBean, and back closes the screen directly.
	 */
	private Boolean isHistory = false;
	
	String examName = null;
	XmlExamBean examBean;
	boolean collected = false;//错题笔记是否存在
	/**
	 * Note id from the intent; getStringExtra gives null when the extra is absent.
	 */
	String saveNoteId="";
	
	private RelativeLayout topBar = null;
	private RelativeLayout middleBar = null;
	private View bottomBar = null;
	Boolean isBusy = false;

	/**
	 * 应用主题
	 */
	private void applyTheme() {
		// Must run after initViews, because prevButton, nextButton, titleView and themeTypeView
		// are assigned there and are still null before it.
		topBar = (RelativeLayout) findViewById(R.id.topBar);
		topBar.setBackgroundColor(ThemeConfig.backgroundColor);
		middleBar = (RelativeLayout) findViewById(R.id.middleBar);
		middleBar.setBackgroundColor(ThemeConfig.secondaryBackgroundColor);
		bottomBar = (View) findViewById(R.id.bottomBar);
		bottomBar.setBackgroundColor(ThemeConfig.dividerColor);

		// Light themes use the titleback drawable for both arrow buttons, dark themes titlebackn.
		if(ThemeConfig.isLightTheme){
			prevButton.setBackgroundResource(R.drawable.titleback);
			nextButton.setBackgroundResource(R.drawable.titleback);
		}else{
			prevButton.setBackgroundResource(R.drawable.titlebackn);
			nextButton.setBackgroundResource(R.drawable.titlebackn);
		}
		
		titleView.setTextColor(ThemeConfig.titleTextColor);
		titleView.setTextSize(ThemeConfig.textSize+5);
		themeTypeView.setTextColor(ThemeConfig.textColor);
		themeTypeView.setTextSize(ThemeConfig.textSize);
		findViewById(R.id.exam_submit_layout).setBackgroundColor(ThemeConfig.footerBackgroundColor);
	}

	/**
	 * 给按钮绑定点击事件
	 */
	private void bindClickListener(View view) {
		view.setOnClickListener(new SectionClickListener(this));
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {

		this.titleView = (TextView) findViewById(R.id.exam_title);
		this.themeTypeView = (TextView) findViewById(R.id.themeText);
		this.scoreNumberView = (TextView) findViewById(R.id.scoreText);
		this.scoreSummaryView = (TextView) findViewById(R.id.markText);
		submitButton = (Button) findViewById(R.id.exam_submit_btn);
		submitButton.setTextSize(ThemeConfig.textSize+5);

		this.prevButton = (ImageButton) findViewById(R.id.exam_prev_btn);
		this.nextButton = (ImageButton) findViewById(R.id.exam_next_btn);

		this.titleView.setText(this.getResources().getString(
				R.string.activity_exam_analysis_title));
		titleView.setTextSize(ThemeConfig.textSize+5);
		
		TextView textAnalysis = (TextView) findViewById(R.id.text_analysis);
		textAnalysis.setTextColor(ThemeConfig.textColor);
		textAnalysis.setBackgroundColor(ThemeConfig.backgroundColor);
		textAnalysis.setTextSize(ThemeConfig.textSize);
		textAnalysis.getPaint().setFakeBoldText(true);
		
		TextView textScore = (TextView) findViewById(R.id.text_score);
		textScore.setTextColor(ThemeConfig.textColor);
		textScore.setTextSize(ThemeConfig.textSize);
		textScore.setBackgroundColor(ThemeConfig.backgroundColor);
		textScore.getPaint().setFakeBoldText(true);
		
		TextView readInfo = (TextView) findViewById(R.id.readinfo);
		readInfo.setTextColor(ThemeConfig.textColor);
		readInfo.setTextSize(ThemeConfig.textSize);
		
		ScrollView scrollView = (ScrollView) findViewById(R.id.exam_analysis_layout);
		// Starts the result view scrolled to the top.
		scrollView.scrollTo(0, 0);
		
		this.errorNotebookLayout = (FrameLayout) findViewById(R.id.exam_errornotebook_layout);
		this.reportLayout = (FrameLayout) findViewById(R.id.exam_report_layout);
		this.retryLayout = (FrameLayout) findViewById(R.id.exam_retry_layout);

		this.bindClickListener(this.errorNotebookLayout);
		this.bindClickListener(this.reportLayout);
		this.bindClickListener(this.retryLayout);

		String theme = "";
		// themeTypeId is non-null here because onCreate only calls this when the extra was
		// present; the codes 1001 to 1010 map to fixed practice labels, and any other code falls
		// back to the exam name.
		if(this.themeTypeId.contentEquals("1001")){
			theme = "练习类型：专项练习(听力训练)";
		}else if(this.themeTypeId.contentEquals("1002") || this.themeTypeId.contentEquals("1003") 
				|| this.themeTypeId.contentEquals("1004")|| this.themeTypeId.contentEquals("1008")){//1002, 1003, 1004, 1008
			theme = "练习类型：专项练习(阅读训练)";
		}else if(this.themeTypeId.contentEquals("1010")){
			theme = "练习类型：专项练习(翻译题训练)";
		}else if(this.themeTypeId.contentEquals("1009")){
			theme = "练习类型：专项练习(改错题训练)";
		}else if(this.themeTypeId.contentEquals("1007")){
			theme = "练习类型：专项练习(完型填空训练)";
		}else if(this.themeTypeId.contentEquals("1005")||this.themeTypeId.contentEquals("1006")){
			theme = "练习类型：专项练习(词汇训练)";
		}else{
			theme = examName;
		}

		// This local string shadows the correctCount field; it is the text of the large score
		// number.
		String correctCount = String.valueOf(this.correctCount);

		String scoreSummary;
		// Both branches use the same markup except for the grey of the surrounding text, and the
		// count is always green; for example, 7 right out of 10 gives 答对7题,共计10题 with the 7
		// highlighted.
		if(ThemeConfig.isLightTheme){
			scoreSummary = "<font color=#333333>答对</font><font color=#73C01C>"+this.correctCount+"</font><font color=#333333>题,共计"+this.totalCount+"题</font>";
		}else{
			scoreSummary = "<font color=#97a7b7>答对</font><font color=#73C01C>"+this.correctCount+"</font><font color=#97a7b7>题,共计"+this.totalCount+"题</font>";
		}

		this.themeTypeView.setText(theme);
		themeTypeView.setTextSize(ThemeConfig.textSize);
		this.scoreNumberView.setText(correctCount);
		// Opaque ARGB form of the same green (#73C01C) used in the summary markup.
		scoreNumberView.setTextColor(0xff73c01c);
		scoreNumberView.setTextSize(ThemeConfig.textSize+44);
		this.scoreSummaryView.setText(Html.fromHtml(scoreSummary));
		scoreSummaryView.setTextSize(ThemeConfig.textSize);

		this.prevButton.setOnClickListener(new AnalysisActivityListener(this));
		this.nextButton.setVisibility(View.VISIBLE);
		this.nextButton.setImageResource(R.drawable.titlearrow);
		
		this.nextButton.setOnClickListener(new ExamImageButtonListener(this));
		
		submitButton.setOnClickListener(new SubmitButtonListener(this));
	}
	
	/**
	 * 计算各题的分数，以生成列表
	 */
	private void loadAnswerStates() {

		// Creates the list on first use and clears it on later calls.
		if (this.answerStates == null) {
			this.answerStates = new ArrayList();
		} else {
			this.answerStates.clear();
		}

		// With no user answers, the state list stays empty, the counts keep their current values,
		// and the grid gets no cells.
		if (this.userAnswers != null && this.userAnswers.size() > 0) {
			
			// 计算总的题目数
			int itemCount = this.userAnswers.size();
			// Compares only up to the shorter of the two lists, so get(i) stays in range on both;
			// for example, 3 user answers and 4 correct answers give itemCount 3.
			if(itemCount>=this.correctAnswers.size()){
				itemCount = this.correctAnswers.size();
			}
			
			for (int i = 0; i < itemCount; i++) {
				// An answer counts as unanswered when it is null, empty or the literal text
				// "null". Example: user ["1","","2"] against correct ["1","3","0","2"] gives
				// states [1,-1,0], one added to correctCount, and totalCount 3.
				if ((String) this.userAnswers.get(i)==null || ((String) this.userAnswers.get(i)).length()<=0 || ((String) this.userAnswers.get(i)).contentEquals("null")) {
					this.answerStates.add(-1);// 未答
				} else if((String) this.userAnswers.get(i)!=null && (String) this.correctAnswers.get(i)!=null
						&&((String) this.correctAnswers.get(i)).contentEquals(((String) this.userAnswers.get(i))) ) {
					this.answerStates.add(1);// 答对
					this.correctCount++;
				} else {
					this.answerStates.add(0);// 答错
				}
			}
			this.totalCount = itemCount;
		}

		this.answerGrid = (GridView) findViewById(R.id.answerGrid);
		// The grid adapter renders one cell per entry of answerStates.
		this.answerGrid.setAdapter(new AnswerGridAdapter(this, this.answerStates));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_exam_analysis);

		MyApplication.getInstance().addActivity(this);
		ActivityUtils.initActionBar(this);

		// All of these extras come from the launching screen; a missing list extra arrives as
		// null, which loadAnswerStates treats as no answers.
		this.userAnswers = (ArrayList) this.getIntent()
				.getStringArrayListExtra("UserAnswer");
		this.themeTypeId = this.getIntent().getStringExtra(
				"THEME_TYPE_ID");
		this.correctAnswers = this.getIntent().getStringArrayListExtra("CORRECT_ANSWER");
		this.examBean =(XmlExamBean)this.getIntent().getSerializableExtra("ExamBean");
		this.isHistory = this.getIntent().getBooleanExtra("isHistory", false);
		this.collected = this.getIntent().getBooleanExtra("Collected", false);
		this.saveNoteId = this.getIntent().getStringExtra("SaveNoteId");
		//读取对应历史保存试卷信息
		if(this.isHistory){
			this.examName = this.getIntent().getStringExtra("ExamName");
		}else{
			// Outside history mode the name comes from the exam bean, so the ExamBean extra is
			// needed in that case.
			this.examName = this.examBean.getExamName();
		}
		
		// initViews needs themeTypeId for its label lookup; without it the screen closes with an
		// error toast instead of building the views.
		if (this.themeTypeId == null) {
			this.finish();
			Toast.makeText(this, "读取试卷错误", Toast.LENGTH_SHORT).show();
		} else {

			loadAnswerStates();
			initViews();
			// the theme needs the views set up by initViews()
			applyTheme();
		}
		
		// Runs in both branches, including after finish() was requested.
		ActivityUtils.makeActionBarTranslucent();
	}
	
	/**
	 * A history review closes at once. Otherwise the ReportDialog_Show flag in the shared_login
	 * preferences decides: the screen closes when the flag is true, and a ReportDialog with a
	 * callback bound to this activity is shown when it is false or unset.
	 */
	final void handleBackPress() {
		
		if(this.isHistory){
			this.finish();
		}else{
			SharedPreferences setPreferences = this.getSharedPreferences("shared_login",0);
			Boolean ReportDialog_Show = setPreferences.getBoolean("ReportDialog_Show",false);
			if(ReportDialog_Show){
				this.finish();
			}else{
				ReportDialog reportDialog = new ReportDialog(this,new ReportDialogCallback(this));
				reportDialog.show();
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if(keyCode == KeyEvent.KEYCODE_BACK){
			handleBackPress();
		}
		// Returns false for every key, so no key event is reported as consumed, including back
		// after handleBackPress has run.
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
