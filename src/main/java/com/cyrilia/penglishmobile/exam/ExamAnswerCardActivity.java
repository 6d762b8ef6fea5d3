/*
 * Shows the answer card screen for an exam. onCreate reads the exam bean, the user's answers, the
 * start time and the flags from the launching Intent. It then runs initViews, setupGrid and
 * applyTheme in that order, because the later two use controls the first looks up. submitAnswers,
 * loadAnswerRecord and deleteRecord each post name-value parameters to a URL built from AppConfig.
 * Each does this through a new ReadDataTask kept in requestTask, with a callback object that holds
 * this activity. buildAnswerXml turns userAnswers into the XML that is submitted. parseThemeXml
 * copies per-theme and per-item statistics from a response into examBean by position, then asks
 * for the default record to be deleted.
 */
package com.cyrilia.penglishmobile.exam;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrilia.penglishmobile.R;
import com.cyrilia.penglishmobile.share.ActivityUtils;
import com.cyrilia.penglishmobile.share.AppConfig;
import com.evneto.activity.BaseActivity;
import com.evneto.util.ReadDataTask;
import com.evneto.util.MyApplication;
import com.cyrilia.penglishmobile.share.ThemeConfig;
import com.evneto.bean.XmlExamBean;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class ExamAnswerCardActivity extends BaseActivity {

    private String logTag = "ExamAnswerCardActivity";

    private ImageButton prevButton = null;//上一页按钮
    private ImageButton nextButton;//下一页按钮
    private ImageButton markButton;//标记按钮
    private TextView progressView;//进度
    private Button finishButton = null;//交卷按钮
    private GridView answerGrid = null;//答题情况列表

    /**
     * Raw list of answer strings indexed by question position. null, "" or the literal "null"
     * count as unanswered in setupGrid and countUnanswered.
     */
    ArrayList userAnswers = null;//用户答案

    /**
     * Replaced by every request method, so it only refers to the most recent task.
     */
    ReadDataTask requestTask;

    //历史记录用变量-------------------------------------------------------------------------------------
    private Boolean isRedo = false;//是否重做错题
    /**
     * Stays 0 when the CreateTime extra is absent, and then the submitted spend counts from the
     * epoch.
     */
    private Long createTime = 0l;//答题开始时间
    /**
     * Set in submitAnswers just before the elapsed time is computed.
     */
    private Long submitTime = 0l;//答题提交时间

    //记录是否收藏
    public Boolean collected = false;
    //接收THEME_TYPE_ID
    String themeTypeId;
    //接收正确答案
    ArrayList correctAnswers;
    //接收题目数据
    XmlExamBean examBean;
    //收藏保存的笔记ID
    String saveNoteId = null;
    //主题
    private RelativeLayout rootLayout = null;
    private LinearLayout headerLayout = null;
    private View divider = null;

    /**
     * HTML text from the PROGRESS extra, rendered into progressView by initViews.
     */
    private String progressText = "";

    //初始化控件------------------------------------------------------------------------------------
    private void initViews() {
        prevButton = (ImageButton) findViewById(R.id.answerButtonPrev);
        nextButton = (ImageButton) findViewById(R.id.answerButtonNext);
        markButton = (ImageButton) findViewById(R.id.answerButtonMark);
        progressView = (TextView) findViewById(R.id.answerTextProgress);
        finishButton = (Button) findViewById(R.id.btnSubmitExam);
        // The finish button text is five units larger than the theme's base text size.
        finishButton.setTextSize(ThemeConfig.textSize + 5);

        // The next button gets the movedown_out image and is made non-clickable. Only finish, prev
        // and mark receive click listeners.
        markButton.setImageResource(R.drawable.card_filter_on);
        progressView.setText(Html.fromHtml(progressText));
        nextButton.setImageResource(R.drawable.movedown_out);
        nextButton.setClickable(false);


        finishButton.setOnClickListener(new FinishClickListener(this));
        prevButton.setOnClickListener(new PrevClickListener(this));
        markButton.setOnClickListener(new MarkClickListener(this));
    }


    //按记录ID请求答题记录-----------------------------------------------------------------------------
    final void loadAnswerRecord(String recordId) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("recordId", recordId));
        String url = AppConfig.baseUrl + AppConfig.loadRecordPath;

        LoadRecordCallback callback = new LoadRecordCallback(this);

        // Passes true as the last ReadDataTask argument, where submitAnswers and deleteRecord pass
        // false.
        requestTask = new ReadDataTask(this.getBaseContext(), url, params, callback, true);
        // URL and parameters travel through the constructor, so execute gets only a one-element
        // placeholder array.
        String[] arg = {""};
        requestTask.execute(arg);
    }

    //提交答案----------------------------------------------------------------------------------------
    final void submitAnswers(String answers, String recordId, String userId, String batchId) {
        // The loading indicator is shown before the request starts.
        ActivityUtils.showLoading(this);

        submitTime = System.currentTimeMillis();
        // Elapsed seconds between createTime and submitTime.
        int spend = (int) ((submitTime - createTime) / 1000);

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("answerRecordXML", answers));
        // A null recordId is sent as an empty string rather than omitted.
        params.add(new BasicNameValuePair("recordId", recordId == null ? "" : recordId));
        params.add(new BasicNameValuePair("userId", userId));
        params.add(new BasicNameValuePair("examId", batchId));
        // examType is "4" when redoing wrong questions and "2" otherwise.
        if (isRedo) {
            params.add(new BasicNameValuePair("examType", "4"));
        } else {
            params.add(new BasicNameValuePair("examType", "2"));

        }
        params.add(new BasicNameValuePair("spend", String.valueOf(spend)));
        String url = AppConfig.baseUrl + AppConfig.submitAnswersPath;

        SubmitAnswersCallback callback = new SubmitAnswersCallback(this);

        requestTask = new ReadDataTask(this.getBaseContext(), url, params, callback, false);
        String[] arg = {""};
        requestTask.execute(arg);
    }

    //--------------------------------------------------------------------------------------------//
    private void applyTheme() {
        //主体背景
        this.rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
        this.rootLayout.setBackgroundColor(ThemeConfig.rootBgColor);

        //Header
        this.headerLayout = (LinearLayout) findViewById(R.id.headerLayout);
        this.headerLayout.setBackgroundColor(ThemeConfig.headerBgColor);

        this.divider = (View) findViewById(R.id.viewDivider);
        this.divider.setBackgroundColor(ThemeConfig.dividerColor);

        //Footer
        TextView answerTextProgress = (TextView) findViewById(R.id.answerTextProgress);
        answerTextProgress.setTextSize(ThemeConfig.textSize);

        // Night mode swaps the footer backgrounds to menu_seleced2. This uses the buttons set by
        // initViews, so initViews must run first.
        if (ThemeConfig.nightMode) {
            prevButton.setBackgroundResource(R.drawable.menu_seleced2);
            nextButton.setBackgroundResource(R.drawable.menu_seleced2);
            markButton.setBackgroundResource(R.drawable.menu_seleced2);
            answerTextProgress.setBackgroundResource(R.drawable.menu_seleced2);
        } else {
            prevButton.setBackgroundResource(R.drawable.menu_seleced);
            nextButton.setBackgroundResource(R.drawable.menu_seleced);
            markButton.setBackgroundResource(R.drawable.menu_seleced);
            answerTextProgress.setBackgroundResource(R.drawable.menu_seleced);
        }


    }

    //解析作答统计的Xml，写入题目数据，之后删除记录---------------------------------------------------
    final void parseThemeXml(String xmlData) {
        SAXReader reader = new SAXReader();
        //不加载外部实体
        reader.setEntityResolver(new EntityResolver() {
            @Override
            public InputSource resolveEntity(String publicId, String systemId) {
                return new InputSource(new StringReader(""));
            }
        });
        Document doc;
        try {
            // getBytes uses the platform default charset.
            doc = reader.read(new ByteArrayInputStream(xmlData.getBytes()));

            int index = 0;
            // Themes come back in document order, and index pairs the nth theme with the nth exam
            // list entry. For example, the second theme element writes into getExamList().get(1).
            List<Node> themeList = doc.selectNodes("//theme-types/theme-type/themes/theme");
            for (Node node : themeList) {
                Element theme = (Element) node;

                try {
                    // dom4j's attributeValue returns null for a missing attribute, so an absent
                    // attribute is stored as null. The catch branch runs only when the call
                    // throws.
                    String favNodeId = theme.attributeValue("fav-note-id");
                    examBean.getExamList().get(index).setThemePama0(favNodeId);

                } catch (Exception e) {
                    e.printStackTrace();
                    examBean.getExamList().get(index).setThemePama0(null);
                }


                int itemIndex = 0;
                // itemIndex restarts at 0 for each theme, so items map by position into that
                // theme's list.
                List<Node> itemList = theme.selectNodes("./items/item");
                for (Node itemNode : itemList) {
                    Element item = (Element) itemNode;
                    try {
                        String totalTestCount = item.attributeValue("total-test-count");
                        examBean.getExamList().get(index).getThemeList().get(itemIndex).setTotalTestCount(totalTestCount);
                    } catch (Exception e) {
                        e.printStackTrace();
                        examBean.getExamList().get(index).getThemeList().get(itemIndex).setTotalTestCount("");
                    }

                    try {
                        String totalCorrectCount = item.attributeValue("total-correct-count");
                        examBean.getExamList().get(index).getThemeList().get(itemIndex).setTotalCorrectCount(totalCorrectCount);
                    } catch (Exception e) {
                        e.printStackTrace();
                        examBean.getExamList().get(index).getThemeList().get(itemIndex).setTotalCorrectCount("");
                    }

                    try {
                        String totalErrorCount = item.attributeValue("total-error-count");
                        examBean.getExamList().get(index).getThemeList().get(itemIndex).setTotalErrorCount(totalErrorCount);
                    } catch (Exception e) {
                        e.printStackTrace();
                        examBean.getExamList().get(index).getThemeList().get(itemIndex).setTotalErrorCount("");
                    }

                    try {
                        String userErrorcount = item.attributeValue("user-error-count");
                        examBean.getExamList().get(index).getThemeList().get(itemIndex).setUserErrorcount(userErrorcount);
                    } catch (Exception e) {
                        e.printStackTrace();
                        examBean.getExamList().get(index).getThemeList().get(itemIndex).setUserErrorcount("");
                    }

                    try {
                        String highErrorAnswer = item.attributeValue("high-error-answer");
                        examBean.getExamList().get(index).getThemeList().get(itemIndex).setHighErrorAnswer(highErrorAnswer);
                    } catch (Exception e) {
                        e.printStackTrace();
                        examBean.getExamList().get(index).getThemeList().get(itemIndex).setHighErrorAnswer("");
                    }


                    try {
                        String highErrorAnswerCount = item.attributeValue("high-error-answer-count");
                        examBean.getExamList().get(index).getThemeList().get(itemIndex).setHighErrorAnswerCount(highErrorAnswerCount);
                    } catch (Exception e) {
                        e.printStackTrace();
                        examBean.getExamList().get(index).getThemeList().get(itemIndex).setHighErrorAnswerCount("");
                    }

                    try {
                        String themeSource = item.attributeValue("theme-source");
                        examBean.getExamList().get(index).getThemeList().get(itemIndex).setThemeSource(themeSource);
                    } catch (Exception e) {
                        e.printStackTrace();
                        examBean.getExamList().get(index).getThemeList().get(itemIndex).setThemeSource("");
                    }

                    try {
                        // Each item copies its parent theme's fav-note-id, stored just above, into
                        // its own ItemPama0.
                        String favNodeId = examBean.getExamList().get(index).getThemePama0();
                        examBean.getExamList().get(index).getThemeList().
                                get(itemIndex).setItemPama0(favNodeId);
                    } catch (Exception e) {
                        e.printStackTrace();
                        examBean.getExamList().get(index).getThemeList().
                                get(itemIndex).setItemPama0(null);
                    }

                    try {
                        // element returns null when user-answer is missing, so getText throws. The
                        // item then falls back to an empty answer with is-correct "0".
                        Element answerElement = item.element("user-answer");
                        String userAnswer = answerElement.getText();

                        String isCorrect = answerElement.attributeValue("is-correct");

                        Log.d(logTag, "作答情况 第" + itemIndex + "题 --userAns:-" + userAnswer + "--is-correct:-" + isCorrect);
                        this.examBean.getExamList().get(index).getThemeList().get(itemIndex).setIsCorrect(isCorrect);
                        this.examBean.getExamList().get(index).getThemeList().get(itemIndex).setUserAnswer(userAnswer);
                    } catch (Exception e) {
                        e.printStackTrace();
                        this.examBean.getExamList().get(index).getThemeList().get(itemIndex).setUserAnswer("");
                        this.examBean.getExamList().get(index).getThemeList().get(itemIndex).setIsCorrect("0");
                    }
                    itemIndex++;
                }


                index++;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The default record id from AppConfig is deleted after every parse, not a record passed
        // in.
        this.deleteRecord(AppConfig.defaultRecordId);
    }

    //拼接作答的Xml---------------------------------------------------------------------------------
    final String buildAnswerXml() {

        Document doc = DocumentHelper.createDocument();

        Element answers = doc.addElement("answers");
        answers.addAttribute("userId", AppConfig.userId);
        // The first pass rewrites null and "@" entries to "" inside userAnswers itself, so later
        // reads see the normalised values.
        for (int i = 0; i < this.userAnswers.size(); i++) {
            String curAnswer = (String) this.userAnswers.get(i);
            if (curAnswer == null) {
                this.userAnswers.set(i, "");
            } else if (curAnswer.contentEquals("@")) {
                this.userAnswers.set(i, "");
            }

        }

        if (this.userAnswers != null && this.userAnswers.size() > 0) {
            StringBuffer buff;
            for (int i = 0; i < this.userAnswers.size(); i++) {
                buff = new StringBuffer();
                // ID and index both hold the 1-based position. The third answer gets ID="3"
                // index="3" and its text inside a str CDATA child.
                buff.append(i + 1);
                Element answer = answers.addElement("answer");
                answer.addAttribute("ID", buff.toString());
                answer.addAttribute("index", buff.toString());

                Element str = answer.addElement("str");

                str.addCDATA((String) this.userAnswers.get(i));
            }
        }

        // The result looks like answers userId=... containing one answer element per slot, in list
        // order.
        return doc.asXML();
    }

    //删除答题历史记录--------------------------------------------------------------------------------
    private void deleteRecord(String recordId) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("recordId", recordId));
        String url = AppConfig.baseUrl + AppConfig.deleteRecordPath;

        DeleteRecordCallback callback = new DeleteRecordCallback(this);

        // Like submitAnswers, this passes false as the last ReadDataTask argument.
        requestTask = new ReadDataTask(this.getBaseContext(), url, params, callback, false);
        String[] arg = {""};
        requestTask.execute(arg);
    }

    //设置答题卡---------------------------------------------------------------------------------
    private void setupGrid() {

        if (this.userAnswers != null && this.userAnswers.size() > 0) {
            ArrayList data = new ArrayList();
            for (int i = 0; i < this.userAnswers.size(); i++) {
                String curAnswer = (String) this.userAnswers.get(i);
                // Unanswered slots map to -1 and the rest to 1. For example, ["A", "", null]
                // becomes [1, -1, -1] for AnswerGridAdapter.
                if (curAnswer == null || curAnswer.length() <= 0 || curAnswer.contentEquals("null")) {
                    data.add(i, -1);
                } else {
                    data.add(i, 1);
                }
            }

            // The grid is looked up only in this branch, so answerGrid stays null when there are
            // no answers.
            this.answerGrid = (GridView) findViewById(R.id.gridQuestions);
            AnswerGridAdapter adapter = new AnswerGridAdapter(this, data);
            this.answerGrid.setAdapter(adapter);

            this.answerGrid.setOnItemClickListener(new GridItemClickListener(this));

            this.finishButton.setEnabled(true);
        } else {
            // An absent or empty answer list shows a toast and disables submitting.
            Toast.makeText(this, "答题卡显示错误", Toast.LENGTH_SHORT).show();
            this.finishButton.setEnabled(false);
        }
    }

    //统计未做的题目数量------------------------------------------------------------------------------
    final int countUnanswered() {
        int result = 0;
        if (this.userAnswers != null) {
            for (int i = 0; i < this.userAnswers.size(); i++) {
                String curAnswer = (String) this.userAnswers.get(i);
                // Same test as setupGrid. "@" counts as answered unless buildAnswerXml has already
                // turned it into "". ["A", "null", ""] gives 2, and a null list gives 0.
                if (curAnswer == null || curAnswer.length() <= 0 || curAnswer.contentEquals("null")) {
                    result++;
                }
            }
        }
        return result;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.exam_answer_card);
        MyApplication.getInstance().addActivity(this);

        this.examBean = (XmlExamBean) getIntent().getSerializableExtra("ExamBean");

        // getStringArrayListExtra returns null when the extra is absent, which leads setupGrid to
        // disable the finish button.
        this.userAnswers = getIntent().getStringArrayListExtra("UserAnswer");

        this.themeTypeId = getIntent().getStringExtra("THEME_TYPE_ID");
        this.correctAnswers = getIntent().getStringArrayListExtra("CORRECT_ANSWER");
        this.createTime = getIntent().getLongExtra("CreateTime", 0l);
        this.isRedo = getIntent().getBooleanExtra("IsRedo", false);
        this.collected = getIntent().getBooleanExtra("Collected", false);
        this.saveNoteId = getIntent().getStringExtra("SaveNoteId");

        this.progressText = getIntent().getStringExtra("PROGRESS");

        // Order matters: setupGrid enables or disables finishButton, and applyTheme styles the
        // buttons, both found by initViews.
        initViews();
        setupGrid();

        applyTheme();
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
