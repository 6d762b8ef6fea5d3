/*
 * Loads a timed exam or a redo question set from the server, parses its XML into an XmlExamBean,
 * and shows it in two pagers: a question pager of HTML passages and an answer pager of input
 * pages. onCreate picks requestExamList or requestQuestionData, and each request hands this
 * activity to a callback object. The parse methods fill examBean, so they must run before
 * setupQuestionView, setupAnswerView or setupOutlineView read it. userAnswers is shared state:
 * choice answers are held as the index strings "0" to "3" while editing. openAnswerCard and
 * countUnanswered turn them into letters, and onActivityResult turns them back.
 */
package com.cyrilia.penglishmobile.exam;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrilia.penglishmobile.R;
import com.cyrilia.penglishmobile.login.LoginActivity;
import com.cyrilia.penglishmobile.share.ActivityUtils;
import com.cyrilia.penglishmobile.share.AppConfig;
import com.evneto.activity.BaseActivity;
import com.evneto.util.ReadDataTask;
import com.evneto.view.NoScrollViewPager;
import com.evneto.util.MyApplication;
import com.cyrilia.penglishmobile.share.ThemeConfig;
import com.evneto.util.GsonUtils;
import com.evneto.bean.QueryBean;
import com.evneto.bean.XmlExamBean;
import com.evneto.bean.XmlItemBean;
import com.evneto.bean.XmlThemeBean;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class ExamHomeActivity
  extends BaseActivity
{
  /**
   * Static reference to the live activity, set in onCreate; it stays set after the activity is
   * destroyed.
   */
  public static Context instance = null;
  AudioController audioController;
  private ImageButton cardButton = null;
  TextView progressView;
  ImageButton markButton;
  Button playButton;
  private LinearLayout audioLayout;
  private SeekBar seekBar;
  protected boolean submitted = false;
  private ImageButton prevButton = null;
  private ImageButton nextButton = null;
  ReadDataTask requestTask;
  XmlExamBean examBean;
  RelativeLayout answerLayout = null;
  ViewPager answerPager = null;
  /**
   * One entry per answerable item, each an ArrayList whose first element is the item standard.
   * setupAnswerView appends one last entry holding only "submit", so loops over real items stop at
   * size() - 1.
   */
  private ArrayList questionItems = null;
  ArrayList questionHtmlList = null;
  /**
   * One answer string per answerable item in flat question order, starting as "-1" for untouched.
   * Choice answers move between index form ("0" to "3") and letter form ("A" to "D").
   */
  ArrayList userAnswers = null;
  private ExamAnswerAdapter answerAdapter = null;
  private RelativeLayout questionLayout = null;
  NoScrollViewPager questionPager = null;
  private ExamQuestionAdapter questionAdapter = null;
  int screenHeight = 0;
  private int screenWidth = 0;
  /**
   * One fifth of the screen height in pixels, set in onCreate.
   */
  int fifthHeight = 0;
  int pageCount = 0;
  boolean isLoading = false;
  private OutgoingCallReceiver outgoingCallReceiver = null;
  private CallStateListener callStateListener = null;
  Boolean flag = Boolean.valueOf(true);
  String themeTypeId = "";
  private String userId = "";
  private String examNum = "";
  private String isCet4 = "";
  String fileName = null;
  String xmlContent = null;
  String answerXml = null;
  String submitResult = null;
  private Boolean isRedo = Boolean.valueOf(false);
  /**
   * Start time in milliseconds. submitAnswers subtracts it from submitTime, and it is also passed
   * to the answer card.
   */
  Long createTime = Long.valueOf(0L);
  private Long submitTime = Long.valueOf(0L);
  public Boolean collected = Boolean.valueOf(false);
  String saveNoteId = null;
  private RelativeLayout rootLayout = null;
  private LinearLayout headerLayout = null;
  private View divider = null;
  ImageView guideImage = null;
  /**
   * HTML "current/total" text shown in progressView and passed to the answer card; both setup
   * methods start it at page 1.
   */
  String progressText = "";
  int answeredCount = 0;
  /**
   * themeIds, markedFlags, blankNotes, secondaryIds and mediaList are side lists that the setup
   * methods fill in step with the items they walk.
   */
  ArrayList themeIds = null;
  ArrayList markedFlags = null;
  ArrayList blankNotes = null;
  ArrayList secondaryIds = null;
  ArrayList mediaList = null;
  PendingHelper pendingHelper = null;
  private View.OnTouchListener cardTouchListener = new CardTouchListener(this);
  private View.OnClickListener onNextClickListener = new AnswerClickListener(this);
  
  /**
   * Must run before applyTheme, which sets backgrounds on prevButton, markButton, nextButton and
   * progressView and would hit null fields otherwise.
   */
  private void initViews()
  {
    this.prevButton = ((ImageButton)findViewById(R.id.prevButton));
    this.markButton = ((ImageButton)findViewById(R.id.markButton));
    this.nextButton = ((ImageButton)findViewById(R.id.nextButton));
    this.progressView = ((TextView)findViewById(R.id.pageCountText));
    this.progressView.setTextSize(ThemeConfig.textSize);
    this.prevButton.setOnClickListener(new PrevClickListener(this));
    this.markButton.setOnClickListener(new MarkClickListener(this));
    this.nextButton.setOnClickListener(new NextClickListener(this));
  }
  
  /**
   * Posts the record id to the record endpoint; RecordCallback receives the response once the
   * ReadDataTask finishes.
   */
  final void requestRecord(String recordId)
  {
    List params = new ArrayList();
    params.add(new BasicNameValuePair("recordId", recordId));
    String url = AppConfig.serverUrl + AppConfig.recordUrl;
    RecordCallback callback = new RecordCallback(this);
    this.requestTask = new ReadDataTask(getBaseContext(), url, params, callback, true);
    this.requestTask.execute(new String[] { "" });
  }
  
  /**
   * Parses exam XML into examBean. When examBean already exists, its theme list is reused and new
   * themes are appended, so repeated calls build one combined exam. When count is above zero, it
   * becomes the theme type count. Otherwise each theme-type's count attribute is added to the
   * stored count. dom4j's attributeValue and elementText return null for a missing attribute or
   * child, so the per-field catch blocks mostly guard the setters; a missing field simply ends up
   * stored as null.
   */
  void parseExamXml(String xml, int count)
  {
    SAXReader reader = new SAXReader();
    try
    {
      // the exam data never needs external entities
      reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
      reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    }
    catch (Exception e)
    {
      // A parser that rejects either feature keeps its default for it; the parse below still goes
      // ahead.
      e.printStackTrace();
    }
    try
    {
      ArrayList themes;
      if (this.examBean == null)
      {
        this.examBean = new XmlExamBean();
        themes = new ArrayList();
      }
      else
      {
        themes = this.examBean.getExamList();
      }
      // getBytes uses the platform default charset, so the XML text is re-encoded before dom4j
      // reads it.
      Document document = reader.read(new ByteArrayInputStream(xml.getBytes()));
      // "//meta" matches every meta element at any depth. Each one overwrites the exam id, year
      // and name, so the last meta wins, and the XML is saved once per meta.
      Iterator metaIterator = document.selectNodes("//meta").iterator();
      while (metaIterator.hasNext())
      {
        Element meta = (Element)metaIterator.next();
        try
        {
          String examId = meta.elementText("exam-id");
          this.examBean.setExamId(examId);
          saveExamXml(xml, examId);
        }
        catch (Exception e)
        {
          e.printStackTrace();
          // If reading or saving with the exam id fails, the XML is saved under the current time
          // in milliseconds as its file name, and the exam id is cleared.
          saveExamXml(xml, String.valueOf(System.currentTimeMillis()));
          this.examBean.setExamId(null);
        }
        try
        {
          String year = meta.elementText("year");
          this.examBean.setExamYear(year);
        }
        catch (Exception e)
        {
          e.printStackTrace();
          this.examBean.setExamYear(null);
        }
        try
        {
          String examName = meta.elementText("exam-name");
          this.examBean.setExamName(examName);
        }
        catch (Exception e)
        {
          e.printStackTrace();
          this.examBean.setExamName(null);
        }
      }
      Iterator typesIterator = document.selectNodes("//theme-types").iterator();
      while (typesIterator.hasNext())
      {
        // Code, display and point are overwritten by each theme-type, so the last one's values
        // remain. Count accumulates when count is 0 or less. Example: stored count empty, types
        // with count 5 and 3, giving 0+5=5 and then 5+3=8.
        Iterator typeIterator = ((Element)typesIterator.next()).selectNodes("./theme-type").iterator();
        while (typeIterator.hasNext())
        {
          Element themeType = (Element)typeIterator.next();
          try
          {
            String code = themeType.attributeValue("code");
            this.examBean.setThemeTypeCode(code);
          }
          catch (Exception e)
          {
            e.printStackTrace();
            this.examBean.setThemeTypeCode(null);
          }
          try
          {
            String display = themeType.attributeValue("display");
            this.examBean.setThemeTypeDisplay(display);
          }
          catch (Exception e)
          {
            e.printStackTrace();
            this.examBean.setThemeTypeDisplay(null);
          }
          try
          {
            String point = themeType.attributeValue("point");
            this.examBean.setThemeTypePoint(point);
          }
          catch (Exception e)
          {
            e.printStackTrace();
            this.examBean.setThemeTypePoint(null);
          }
          try
          {
            if (count > 0)
            {
              this.examBean.setThemeTypeCount(String.valueOf(count));
            }
            else
            {
              String currentCount = this.examBean.getThemeTypeCount();
              // An empty or null stored count counts as 0. A non-numeric stored count or attribute
              // throws, and the catch then sets the count to null.
              int existing = (currentCount != null) && (currentCount.length() > 0) ? Integer.valueOf(currentCount).intValue() : 0;
              int total = Integer.valueOf(themeType.attributeValue("count")).intValue() + existing;
              this.examBean.setThemeTypeCount(String.valueOf(total));
            }
          }
          catch (Exception e)
          {
            e.printStackTrace();
            this.examBean.setThemeTypeCount(null);
          }
        }
      }
      // Every theme element in the document becomes one XmlThemeBean with its own item list,
      // appended in document order.
      Iterator themeIterator = document.selectNodes("//theme").iterator();
      while (themeIterator.hasNext())
      {
        Element themeElement = (Element)themeIterator.next();
        XmlThemeBean themeBean = new XmlThemeBean();
        try
        {
          themeBean.setThemeId(themeElement.attributeValue("theme-id"));
        }
        catch (Exception e)
        {
          e.printStackTrace();
          themeBean.setThemeId(null);
        }
        try
        {
          themeBean.setThemeStandard(themeElement.attributeValue("standard"));
        }
        catch (Exception e)
        {
          e.printStackTrace();
          themeBean.setThemeStandard(null);
        }
        try
        {
          themeBean.setThemePoint(themeElement.attributeValue("point"));
        }
        catch (Exception e)
        {
          e.printStackTrace();
          themeBean.setThemePoint(null);
        }
        try
        {
          themeBean.setThemeCount(themeElement.attributeValue("count"));
        }
        catch (Exception e)
        {
          e.printStackTrace();
          themeBean.setThemeCount(null);
        }
        try
        {
          themeBean.setThemeContent(themeElement.elementText("content"));
        }
        catch (Exception e)
        {
          e.printStackTrace();
          themeBean.setThemeContent(null);
        }
        try
        {
          themeBean.setThemeMedia(themeElement.elementText("media"));
        }
        catch (Exception e)
        {
          e.printStackTrace();
          themeBean.setThemeMedia(null);
        }
        ArrayList items = new ArrayList();
        // Items are taken only from the theme's direct items/item children. Their order becomes
        // the per-theme item order that parseThemeXml later matches by position.
        Iterator itemIterator = themeElement.selectNodes("./items/item").iterator();
        while (itemIterator.hasNext())
        {
          Element itemElement = (Element)itemIterator.next();
          XmlItemBean itemBean = new XmlItemBean();
          try
          {
            // The item id is read from the item element's theme-id attribute.
            itemBean.setItemId(itemElement.attributeValue("theme-id"));
          }
          catch (Exception e)
          {
            e.printStackTrace();
            itemBean.setItemId(null);
          }
          try
          {
            itemBean.setItemIndex(itemElement.attributeValue("index"));
          }
          catch (Exception e)
          {
            e.printStackTrace();
            itemBean.setItemIndex(null);
          }
          try
          {
            itemBean.setItemDisplay(itemElement.attributeValue("display"));
          }
          catch (Exception e)
          {
            e.printStackTrace();
            itemBean.setItemDisplay(null);
          }
          try
          {
            itemBean.setItemPoint(itemElement.attributeValue("point"));
          }
          catch (Exception e)
          {
            e.printStackTrace();
            itemBean.setItemPoint(null);
          }
          try
          {
            itemBean.setItemStandard(itemElement.attributeValue("item-standard"));
          }
          catch (Exception e)
          {
            e.printStackTrace();
            itemBean.setItemStandard(null);
          }
          try
          {
            itemBean.setItemOriginalIndex(itemElement.attributeValue("original-index"));
          }
          catch (Exception e)
          {
            e.printStackTrace();
            itemBean.setItemOriginalIndex(null);
          }
          try
          {
            itemBean.setTotalTestCount(itemElement.attributeValue("total-test-count"));
          }
          catch (Exception e)
          {
            e.printStackTrace();
            itemBean.setTotalTestCount(null);
          }
          try
          {
            itemBean.setTotalCorrectCount(itemElement.attributeValue("total-correct-count"));
          }
          catch (Exception e)
          {
            e.printStackTrace();
            itemBean.setTotalCorrectCount(null);
          }
          try
          {
            itemBean.setTotalErrorCount(itemElement.attributeValue("total-error-count"));
          }
          catch (Exception e)
          {
            e.printStackTrace();
            itemBean.setTotalErrorCount(null);
          }
          try
          {
            itemBean.setUserErrorcount(itemElement.attributeValue("user-error-count"));
          }
          catch (Exception e)
          {
            e.printStackTrace();
            itemBean.setUserErrorcount(null);
          }
          try
          {
            itemBean.setHighErrorAnswer(itemElement.attributeValue("high-error-answer"));
          }
          catch (Exception e)
          {
            e.printStackTrace();
            itemBean.setHighErrorAnswer(null);
          }
          try
          {
            itemBean.setHighErrorAnswerCount(itemElement.attributeValue("high-error-answer-count"));
          }
          catch (Exception e)
          {
            e.printStackTrace();
            itemBean.setHighErrorAnswerCount(null);
          }
          try
          {
            itemBean.setThemeSource(itemElement.attributeValue("theme-source"));
          }
          catch (Exception e)
          {
            e.printStackTrace();
            itemBean.setThemeSource(null);
          }
          try
          {
            itemBean.setUserAnswer(itemElement.attributeValue("user-answer"));
          }
          catch (Exception e)
          {
            e.printStackTrace();
            itemBean.setUserAnswer(null);
          }
          try
          {
            // The outline keeps a trailing <br> because setupAnswerView (standard 10) and
            // setupOutlineView insert it straight into HTML.
            itemBean.setItemOutLine(itemElement.elementText("outline") + "<br>");
          }
          catch (Exception e)
          {
            e.printStackTrace();
            itemBean.setItemOutLine(null);
          }
          try
          {
            itemBean.setItemContent(itemElement.elementText("content"));
          }
          catch (Exception e)
          {
            e.printStackTrace();
            itemBean.setItemContent(null);
          }
          try
          {
            itemBean.setItemResult(itemElement.elementText("result"));
          }
          catch (Exception e)
          {
            e.printStackTrace();
            itemBean.setItemResult(null);
          }
          try
          {
            itemBean.setItemPama2(itemElement.elementText("direction"));
          }
          catch (Exception e)
          {
            e.printStackTrace();
            itemBean.setItemPama2(null);
          }
          String itemStandard = itemBean.getItemStandard();
          // Only items of standard "3" get options. The first four option/str texts fill A to D in
          // order; any further options are counted but stored nowhere.
          if ((itemStandard != null) && (itemStandard.contentEquals("3")))
          {
            Iterator optionIterator = itemElement.selectNodes("./inputs/input/options/option").iterator();
            int optionIndex = 0;
            while (optionIterator.hasNext())
            {
              String option = ((Element)optionIterator.next()).elementText("str");
              if (optionIndex == 0) {
                itemBean.setItemOptionA(option);
              } else if (1 == optionIndex) {
                itemBean.setItemOptionB(option);
              } else if (2 == optionIndex) {
                itemBean.setItemOptionC(option);
              } else if (3 == optionIndex) {
                itemBean.setItemOptionD(option);
              }
              optionIndex++;
            }
          }
          items.add(itemBean);
        }
        themeBean.setThemeList(items);
        themes.add(themeBean);
      }
      // On the first call this attaches the new list; on later calls it re-sets the same list that
      // was appended to.
      this.examBean.setExamList(themes);
    }
    catch (Exception e)
    {
      // A parse failure here leaves examBean holding whatever was set before the failure.
      e.printStackTrace();
    }
  }
  
  /**
   * Writes the XML to examId + ".xml" under a fixed external storage folder, creating the folder
   * if needed. The canonical-path check returns without writing when the name resolves outside the
   * folder; for example, an id of "../x" resolves to its parent.
   */
  private void saveExamXml(String xml, String examId)
  {
    try
    {
      File directory = new File("/mnt/sdcard/Cyrilia/txt");
      if (!directory.exists()) {
        directory.mkdirs();
      }
      File target = new File(directory, examId + ".xml");
      String basePath = directory.getCanonicalPath() + File.separator;
      if (!target.getCanonicalPath().startsWith(basePath)) {
        return;
      }
      RandomAccessFile file = new RandomAccessFile(target, "rw");
      // Seeking to 0 and truncating to length 0 drops an older, longer file's tail, so the file
      // holds exactly the new bytes.
      file.seek(0L);
      file.setLength(0L);
      byte[] bytes = xml.getBytes();
      file.write(bytes, 0, bytes.length);
      file.close();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * The request body is a single "q" parameter: the JSON from buildQueryParam, which reads the
   * themeTypeId field and AppConfig.userId, encoded in Base64. The response goes to the same
   * ExamListCallback as requestExamList.
   */
  private void requestQuestionData(String themeTypeId, String num, String userId)
  {
    List params = new ArrayList();
    String query = buildQueryParam();
    // DEFAULT pads the output and wraps lines.
    String encoded = new String(Base64.encode(query.getBytes(), Base64.DEFAULT));
    params.add(new BasicNameValuePair("q", encoded));
    String url = AppConfig.serverUrl + AppConfig.redoQuestionUrl;
    ExamListCallback callback = new ExamListCallback(this);
    this.requestTask = new ReadDataTask(getBaseContext(), url, params, callback, true);
    this.requestTask.execute(new String[] { "" });
  }
  
  /**
   * Sends the four values as plain form parameters; onCreate passes n as 3 for theme type 1000 and
   * 1 otherwise.
   */
  private void requestExamList(String themeTypeId, String num, String userId, String isCet4)
  {
    List params = new ArrayList();
    params.add(new BasicNameValuePair("themeTypeId", themeTypeId));
    params.add(new BasicNameValuePair("n", num));
    params.add(new BasicNameValuePair("userId", userId));
    params.add(new BasicNameValuePair("is_cet4", isCet4));
    String url = AppConfig.serverUrl + AppConfig.examListUrl;
    ExamListCallback callback = new ExamListCallback(this);
    this.requestTask = new ReadDataTask(getBaseContext(), url, params, callback, true);
    this.requestTask.execute(new String[] { "" });
  }
  
  /**
   * Colours the root, header and divider from ThemeConfig. The four controls from initViews get
   * one of two drawables depending on ThemeConfig.dayMode, so it must run after initViews.
   */
  private void applyTheme()
  {
    this.rootLayout = ((RelativeLayout)findViewById(R.id.examHomeLayout));
    this.rootLayout.setBackgroundColor(ThemeConfig.backgroundColor);
    this.headerLayout = ((LinearLayout)findViewById(R.id.headerRoot));
    this.headerLayout.setBackgroundColor(ThemeConfig.headerColor);
    this.divider = findViewById(R.id.divider);
    this.divider.setBackgroundColor(ThemeConfig.dividerColor);
    if (ThemeConfig.dayMode)
    {
      // The day-mode drawable for all four controls.
      this.prevButton.setBackgroundResource(2130837775);
      this.markButton.setBackgroundResource(2130837775);
      this.nextButton.setBackgroundResource(2130837775);
      this.progressView.setBackgroundResource(2130837775);
    }
    else
    {
      // The night-mode drawable for all four controls.
      this.prevButton.setBackgroundResource(2130837776);
      this.markButton.setBackgroundResource(2130837776);
      this.nextButton.setBackgroundResource(2130837776);
      this.progressView.setBackgroundResource(2130837776);
    }
    this.answerLayout = ((RelativeLayout)findViewById(R.id.examAnswerLayout));
    this.answerLayout.setBackgroundColor(ThemeConfig.backgroundColor);
    this.questionLayout = ((RelativeLayout)findViewById(R.id.examQuestionLayout));
    this.questionLayout.setBackgroundColor(ThemeConfig.backgroundColor);
  }
  
  /**
   * Merges per-user statistics into an examBean that parseExamXml has already filled. The i-th
   * theme element is matched to the i-th theme in the exam list and the j-th item to the j-th
   * item, so both documents must list themes and items in the same order. A position beyond the
   * stored lists also throws in its fallback, which ends the whole merge at the outer catch.
   * deleteRecord runs at the end in every case.
   */
  final void parseThemeXml(String xml)
  {
    SAXReader reader = new SAXReader();
    try
    {
      // the theme data never needs external entities
      reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
      reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    try
    {
      Iterator themeIterator = reader.read(new ByteArrayInputStream(xml.getBytes())).selectNodes("//theme-types/theme-type/themes/theme").iterator();
      int i = 0;
      while (themeIterator.hasNext())
      {
        Element themeElement = (Element)themeIterator.next();
        try
        {
          // The theme's fav-note-id is stored on the theme and copied to each of its items below.
          // setupAnswerView reads that copy to set markedFlags and the mark button image.
          String noteId = themeElement.attributeValue("fav-note-id");
          this.examBean.getExamList().get(i).setThemePama0(noteId);
        }
        catch (Exception e)
        {
          e.printStackTrace();
          this.examBean.getExamList().get(i).setThemePama0(null);
        }
        Iterator itemIterator = themeElement.selectNodes("./items/item").iterator();
        int j = 0;
        while (itemIterator.hasNext())
        {
          Element itemElement = (Element)itemIterator.next();
          try
          {
            String value = itemElement.attributeValue("total-test-count");
            this.examBean.getExamList().get(i).getThemeList().get(j).setTotalTestCount(value);
          }
          catch (Exception e)
          {
            e.printStackTrace();
            // Missing statistics become an empty string here, not null as in parseExamXml.
            this.examBean.getExamList().get(i).getThemeList().get(j).setTotalTestCount("");
          }
          try
          {
            String value = itemElement.attributeValue("total-correct-count");
            this.examBean.getExamList().get(i).getThemeList().get(j).setTotalCorrectCount(value);
          }
          catch (Exception e)
          {
            e.printStackTrace();
            this.examBean.getExamList().get(i).getThemeList().get(j).setTotalCorrectCount("");
          }
          try
          {
            String value = itemElement.attributeValue("total-error-count");
            this.examBean.getExamList().get(i).getThemeList().get(j).setTotalErrorCount(value);
          }
          catch (Exception e)
          {
            e.printStackTrace();
            this.examBean.getExamList().get(i).getThemeList().get(j).setTotalErrorCount("");
          }
          try
          {
            String value = itemElement.attributeValue("user-error-count");
            this.examBean.getExamList().get(i).getThemeList().get(j).setUserErrorcount(value);
          }
          catch (Exception e)
          {
            e.printStackTrace();
            this.examBean.getExamList().get(i).getThemeList().get(j).setUserErrorcount("");
          }
          try
          {
            String value = itemElement.attributeValue("high-error-answer");
            this.examBean.getExamList().get(i).getThemeList().get(j).setHighErrorAnswer(value);
          }
          catch (Exception e)
          {
            e.printStackTrace();
            this.examBean.getExamList().get(i).getThemeList().get(j).setHighErrorAnswer("");
          }
          try
          {
            String value = itemElement.attributeValue("high-error-answer-count");
            this.examBean.getExamList().get(i).getThemeList().get(j).setHighErrorAnswerCount(value);
          }
          catch (Exception e)
          {
            e.printStackTrace();
            this.examBean.getExamList().get(i).getThemeList().get(j).setHighErrorAnswerCount("");
          }
          try
          {
            String value = itemElement.attributeValue("theme-source");
            this.examBean.getExamList().get(i).getThemeList().get(j).setThemeSource(value);
          }
          catch (Exception e)
          {
            e.printStackTrace();
            this.examBean.getExamList().get(i).getThemeList().get(j).setThemeSource("");
          }
          try
          {
            String themePama0 = this.examBean.getExamList().get(i).getThemePama0();
            this.examBean.getExamList().get(i).getThemeList().get(j).setItemPama0(themePama0);
          }
          catch (Exception e)
          {
            e.printStackTrace();
            this.examBean.getExamList().get(i).getThemeList().get(j).setItemPama0(null);
          }
          try
          {
            // When user-answer is absent, element returns null and getText throws, so the catch
            // stores an empty answer with is-correct "0".
            Element userAnswer = itemElement.element("user-answer");
            String text = userAnswer.getText();
            String isCorrect = userAnswer.attributeValue("is-correct");
            this.examBean.getExamList().get(i).getThemeList().get(j).setIsCorrect(isCorrect);
            this.examBean.getExamList().get(i).getThemeList().get(j).setUserAnswer(text);
          }
          catch (Exception e)
          {
            e.printStackTrace();
            this.examBean.getExamList().get(i).getThemeList().get(j).setUserAnswer("");
            this.examBean.getExamList().get(i).getThemeList().get(j).setIsCorrect("0");
          }
          j++;
        }
        i++;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    // Runs even after a parse failure, because the outer catch does not return; it uses the global
    // AppConfig.recordId, not a parameter.
    deleteRecord(AppConfig.recordId);
  }
  
  /**
   * Posts the answer XML with the record, user and exam ids. A null record id is sent as an empty
   * string. examType is "4" for a redo and "2" otherwise. Example for spend: createTime 1000 and
   * submitTime 91500 give 90500 / 1000 = 90 seconds, truncated.
   */
  final void submitAnswers(String answerXml, String recordId, String userId, String examId)
  {
    this.submitTime = Long.valueOf(System.currentTimeMillis());
    // spend is the time from creation to submission in whole seconds.
    int spend = (int)((this.submitTime.longValue() - this.createTime.longValue()) / 1000L);
    List params = new ArrayList();
    params.add(new BasicNameValuePair("answerRecordXML", answerXml));
    params.add(new BasicNameValuePair("recordId", recordId == null ? "" : recordId));
    params.add(new BasicNameValuePair("userId", userId));
    params.add(new BasicNameValuePair("examId", examId));
    if (this.isRedo.booleanValue()) {
      params.add(new BasicNameValuePair("examType", "4"));
    } else {
      params.add(new BasicNameValuePair("examType", "2"));
    }
    params.add(new BasicNameValuePair("spend", String.valueOf(spend)));
    String url = AppConfig.serverUrl + AppConfig.submitAnswerUrl;
    SubmitCallback callback = new SubmitCallback(this);
    this.requestTask = new ReadDataTask(getBaseContext(), url, params, callback, false);
    this.requestTask.execute(new String[] { "" });
  }
  
  /**
   * Opens the answer card for request code 999. The standard comes from the first theme, or from
   * its first item if the theme has none; when both are null, nothing happens. Standard "10" only
   * shows a toast saying writing can be viewed but not submitted. Otherwise every item's correct
   * result is collected, and userAnswers is brought into display form before the card starts.
   */
  final void openAnswerCard()
  {
    String standard = this.examBean.getExamList().get(0).getThemeStandard();
    if (standard == null) {
      standard = this.examBean.getExamList().get(0).getThemeList().get(0).getItemStandard();
    }
    if (standard != null)
    {
      if (standard.contentEquals("10"))
      {
        Toast.makeText(this, "写作只能查看，不能提交！", Toast.LENGTH_LONG).show();
        return;
      }
      // The count of pages currently attached to the answer pager; the pages read below are found
      // counting back from it.
      int childCount = this.answerPager.getChildCount();
      ArrayList correctAnswers = new ArrayList();
      int index = 0;
      for (int themeIndex = 0; themeIndex < this.examBean.getExamList().size(); themeIndex++)
      {
        int size = this.examBean.getExamList().get(themeIndex).getThemeList().size();
        for (int itemIndex = 0; itemIndex < size; itemIndex++)
        {
          XmlItemBean item = this.examBean.getExamList().get(themeIndex).getThemeList().get(itemIndex);
          correctAnswers.add(index, item.getItemResult());
          if (!item.getItemStandard().contentEquals("3"))
          {
            try
            {
              // Children are read in reverse: with 3 attached pages, index 0 reads child 2 and
              // index 2 reads child 0. The page's third child must be a LinearLayout whose second
              // child is the EditText. A missing page leaves the stored answer unchanged, and a
              // different layout is caught here.
              LinearLayout page = (LinearLayout)this.answerPager.getChildAt(childCount - 1 - index);
              if (page != null)
              {
                String text = "" + ((EditText)((LinearLayout)page.getChildAt(2)).getChildAt(1)).getText().toString();
                this.userAnswers.set(index, text);
              }
            }
            catch (Exception e)
            {
              e.printStackTrace();
            }
          }
          else
          {
            String answer = (String)this.userAnswers.get(index);
            if ((answer != null) && (answer.length() > 0) && (!answer.contentEquals("-1")) && (!answer.contentEquals("null")))
            {
              // Any other non-empty answer is kept as it is. Example: "2" becomes 2 + 65 = 67,
              // which is 'C'.
              if ((!answer.contentEquals("0")) && (!answer.contentEquals("1")) && (!answer.contentEquals("2")) && (!answer.contentEquals("3")))
              {
                this.userAnswers.set(index, answer);
              }
              else
              {
                // choice index 0-3 becomes the letter A-D
                int choice = Integer.valueOf(answer).intValue();
                this.userAnswers.set(index, Character.toString((char)(choice + 65)));
              }
            }
            else
            {
              // Empty, "-1" and the literal text "null" all become "", so the card sees a blank
              // answer.
              this.userAnswers.set(index, "");
            }
          }
          index++;
        }
      }
      Intent intent = new Intent(this, ExamAnswerCardActivity.class);
      intent.putExtra("ExamBean", this.examBean);
      intent.putExtra("CORRECT_ANSWER", correctAnswers);
      intent.putStringArrayListExtra("UserAnswer", this.userAnswers);
      intent.putExtra("EXAM_ID", this.examBean.getExamId());
      intent.putExtra("IsRedo", this.isRedo);
      intent.putExtra("THEME_TYPE_ID", this.themeTypeId);
      intent.putExtra("CreateTime", this.createTime);
      intent.putExtra("Collected", this.collected);
      intent.putExtra("SaveNoteId", this.saveNoteId);
      intent.putExtra("PROGRESS", this.progressText);
      // onActivityResult handles this request code only when the card returns result 998.
      startActivityForResult(intent, 999);
    }
  }
  
  /**
   * Asks the server to drop a record; DeleteRecordCallback receives the reply.
   */
  private void deleteRecord(String recordId)
  {
    List params = new ArrayList();
    params.add(new BasicNameValuePair("recordId", recordId));
    String url = AppConfig.serverUrl + AppConfig.deleteRecordUrl;
    DeleteRecordCallback callback = new DeleteRecordCallback(this);
    this.requestTask = new ReadDataTask(getBaseContext(), url, params, callback, false);
    this.requestTask.execute(new String[] { "" });
  }
  
  /**
   * Shows the audio bar and builds the AudioController from the seek bar, play button and
   * callback. The play button gets its click listener only in registerCallReceiver, so it does
   * nothing until this has run.
   */
  final void initAudio()
  {
    this.audioLayout = ((LinearLayout)findViewById(R.id.examAudioLayout));
    this.audioLayout.setVisibility(View.VISIBLE);
    this.playButton = ((Button)findViewById(R.id.audioPlayButton));
    this.seekBar = ((SeekBar)findViewById(R.id.audioSeekBar));
    AudioCallback callback = new AudioCallback(this);
    this.audioController = new AudioController(this.seekBar, getApplicationContext(), this.playButton, callback);
    registerCallReceiver();
  }
  
  /**
   * Registers a receiver for outgoing calls and a phone-state listener for call changes, then
   * wires the play button. onDestroy undoes the registrations only when these fields are set,
   * which happens here alone.
   */
  private void registerCallReceiver()
  {
    IntentFilter filter = new IntentFilter();
    filter.addAction("android.intent.action.NEW_OUTGOING_CALL");
    this.outgoingCallReceiver = new OutgoingCallReceiver(this);
    registerReceiver(this.outgoingCallReceiver, filter);
    this.callStateListener = new CallStateListener(this);
    ((TelephonyManager)getSystemService(TELEPHONY_SERVICE)).listen(this.callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    this.playButton.setOnClickListener(new PlayClickListener(this));
  }
  
  /**
   * Builds the answer side. Each answerable item becomes one questionItems entry and one "-1" slot
   * in userAnswers, in flat order over all themes. Items stop being added once index reaches the
   * theme type count; for example, with a count of "20", the 21st answerable item and later ones
   * are skipped. The list always ends with the submit entry, and the answer pager is sized from
   * the first item's standard.
   */
  final void setupAnswerView()
  {
    this.cardButton = ((ImageButton)findViewById(R.id.cardButton));
    this.cardButton.setVisibility(View.VISIBLE);
    this.cardButton.setOnTouchListener(this.cardTouchListener);
    this.questionItems = new ArrayList();
    this.questionHtmlList = new ArrayList();
    this.userAnswers = new ArrayList();
    this.themeIds = new ArrayList();
    this.markedFlags = new ArrayList();
    this.blankNotes = new ArrayList();
    this.secondaryIds = new ArrayList();
    this.mediaList = new ArrayList();
    if (this.examBean != null)
    {
      int index = 0;
      for (int themeIndex = 0; themeIndex < this.examBean.getExamList().size(); themeIndex++)
      {
        int size = this.examBean.getExamList().get(themeIndex).getThemeList().size();
        for (int itemIndex = 0; itemIndex < size; itemIndex++)
        {
          // Parsed once per item, outside the try below, so a null or non-numeric count throws out
          // of this method.
          int total = Integer.valueOf(this.examBean.getThemeTypeCount()).intValue();
          try
          {
            if (index < total)
            {
              XmlItemBean item = this.examBean.getExamList().get(themeIndex).getThemeList().get(itemIndex);
              ArrayList entry = new ArrayList();
              String itemContent = item.getItemContent();
              String itemStandard = item.getItemStandard();
              // Writing items (standard 10) add to the side lists only. They get no questionItems
              // entry or answer slot and do not advance index.
              if ((itemStandard != null) && (itemStandard.contentEquals("10")))
              {
                entry.add(item.getItemOutLine());
                String itemPama0 = item.getItemPama0();
                if ((itemPama0 != null) && (itemPama0.length() > 0) && (!itemPama0.contentEquals("null"))) {
                  this.markedFlags.add(Boolean.valueOf(true));
                } else {
                  this.markedFlags.add(Boolean.valueOf(false));
                }
                this.themeIds.add(this.examBean.getExamList().get(themeIndex).getThemeId());
                this.blankNotes.add("");
                this.secondaryIds.add(this.examBean.getExamList().get(themeIndex).getThemeId());
                this.mediaList.add(this.examBean.getExamList().get(themeIndex).getThemeMedia());
              }
              else
              {
                // Choice entries are [standard, heading, A, B, C, D]; other entries are [standard,
                // original index].
                entry.add(itemStandard);
                if (itemStandard.contentEquals("3"))
                {
                  String content;
                  if ((itemContent != null) && (itemContent.length() > 0)) {
                    content = "\n" + itemContent;
                  } else {
                    content = "";
                  }
                  if (!this.themeTypeId.equals("1000")) {
                    // The heading reads "Question N (original number X)" plus any content on a new
                    // line. Example: index 0 and original index 7 give "第1题 (原题号7)". Theme type
                    // 1000 omits the original number.
                    entry.add("第" + String.valueOf(index + 1) + "题 (原题号" + item.getItemOriginalIndex() + ")" + content);
                  } else {
                    entry.add("第" + String.valueOf(index + 1) + "题  " + content);
                  }
                  entry.add(item.getItemOptionA());
                  entry.add(item.getItemOptionB());
                  entry.add(item.getItemOptionC());
                  entry.add(item.getItemOptionD());
                }
                else
                {
                  entry.add(item.getItemOriginalIndex());
                }
                // "-1" marks the slot as untouched; countUnanswered counts it as unanswered.
                this.userAnswers.add(index, "-1");
                this.questionItems.add(entry);
                String itemPama0 = item.getItemPama0();
                if ((itemPama0 != null) && (itemPama0.length() > 0) && (!itemPama0.contentEquals("null"))) {
                  this.markedFlags.add(Boolean.valueOf(true));
                } else {
                  this.markedFlags.add(Boolean.valueOf(false));
                }
                this.themeIds.add(this.examBean.getExamList().get(themeIndex).getThemeId());
                this.blankNotes.add("");
                this.mediaList.add(this.examBean.getExamList().get(themeIndex).getThemeId());
                this.secondaryIds.add(this.examBean.getExamList().get(themeIndex).getThemeMedia());
                index++;
              }
            }
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
        }
      }
      // The mark button starts in the marked image when the first item carries a non-empty note id
      // other than "null", and in the unmarked image otherwise.
      String firstPama0 = this.examBean.getExamList().get(0).getThemeList().get(0).getItemPama0();
      if ((firstPama0 != null) && (firstPama0.length() > 0) && (!firstPama0.contentEquals("null"))) {
        this.markButton.setImageResource(2130837557);
      } else {
        this.markButton.setImageResource(2130837556);
      }
    }
    else
    {
      Toast.makeText(this, "数据加载出错", Toast.LENGTH_LONG).show();
    }
    ArrayList submitEntry = new ArrayList();
    submitEntry.add("submit");
    // The trailing "submit" entry gives the answer pager a final submit page. countUnanswered's
    // first loop stops before it.
    this.questionItems.add(submitEntry);
    this.answerLayout = ((RelativeLayout)findViewById(R.id.examAnswerLayout));
    if (ThemeConfig.dayMode) {
      this.answerLayout.setBackgroundColor(Color.WHITE);
    } else {
      this.answerLayout.setBackgroundColor(ThemeConfig.backgroundColor);
    }
    this.answerPager = new ViewPager(this);
    // Up to 10 pages on each side stay attached, which keeps more input pages reachable through
    // getChildAt in openAnswerCard and countUnanswered.
    this.answerPager.setOffscreenPageLimit(10);
    // Example on a 1920 px tall screen: a first item of standard "3", or any redo, gives 1920 * 3
    // / 5 = 1152 px; otherwise 1920 / 4 = 480 px.
    if (!this.isRedo.booleanValue())
    {
      if (this.examBean.getExamList().get(0).getThemeList().get(0).getItemStandard().contentEquals("3")) {
        this.answerPager.setLayoutParams(new ViewGroup.LayoutParams(this.screenWidth, this.screenHeight * 3 / 5));
      } else {
        this.answerPager.setLayoutParams(new ViewGroup.LayoutParams(this.screenWidth, this.screenHeight * 1 / 4));
      }
    }
    else {
      this.answerPager.setLayoutParams(new ViewGroup.LayoutParams(this.screenWidth, this.screenHeight * 3 / 5));
    }
    this.answerLayout.addView(this.answerPager);
    this.answerAdapter = new ExamAnswerAdapter(this, this.questionItems, this.userAnswers, this.answerPager);
    // The next-click listener is set on the adapter before it is attached to the pager.
    this.answerAdapter.onNextClick = this.onNextClickListener;
    this.answerPager.setAdapter(this.answerAdapter);
    this.answerPager.setOnPageChangeListener(new AnswerPageChangeListener(this));
  }
  
  /**
   * Builds one HTML page per item for the question pager. Choice items show the theme content plus
   * every direction seen so far, because directions accumulates across themes and is never reset.
   * Example: with directions d1 then d2, the second choice page holds both. Other items show the
   * theme content plus the numbered item content. Numbering restarts at 1 in each theme and is
   * left out for theme type 1009.
   */
  final void setupQuestionView()
  {
    this.questionHtmlList = new ArrayList();
    if (this.examBean != null)
    {
      String directions = "";
      for (int themeIndex = 0; themeIndex < this.examBean.getExamList().size(); themeIndex++)
      {
        int size = this.examBean.getExamList().get(themeIndex).getThemeList().size();
        for (int itemIndex = 0; itemIndex < size; itemIndex++)
        {
          try
          {
            XmlItemBean item = this.examBean.getExamList().get(themeIndex).getThemeList().get(itemIndex);
            String itemStandard = item.getItemStandard();
            String numbered = "";
            String html;
            if (itemStandard.contentEquals("3"))
            {
              String themeContent = this.examBean.getExamList().get(themeIndex).getThemeContent() + "<br>";
              String direction = item.getItemPama2();
              if ((direction != null) && (direction.length() > 0)) {
                directions = directions + "<br><br>" + direction;
              }
              html = themeContent + "<br>" + directions + "<br><br><br><br>";
            }
            else
            {
              String itemContent = item.getItemContent();
              if ((itemContent != null) && (itemContent.length() > 0) && (!itemContent.contentEquals("null")) && (!this.themeTypeId.equals("1009"))) {
                numbered = (itemIndex + 1) + "、&nbsp;&nbsp;&nbsp;" + item.getItemContent() + "<br><br>";
              }
              html = "<br>" + this.examBean.getExamList().get(themeIndex).getThemeContent() + "<br><br>" + numbered + "<br><br>";
            }
            this.questionHtmlList.add(html);
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
        }
      }
      // The progress text starts at "1/total", with the 1 in large green font and the total from
      // the theme type count.
      String progress = this.progressText = "<font size=5 color=#73c01c>" + String.valueOf(1) + "</font>/" + this.examBean.getThemeTypeCount();
      this.progressView.setText(Html.fromHtml(progress));
    }
    else
    {
      Toast.makeText(this, "数据加载出错", Toast.LENGTH_LONG).show();
    }
    this.questionLayout = ((RelativeLayout)findViewById(R.id.examQuestionLayout));
    this.questionLayout.setBackgroundColor(ThemeConfig.backgroundColor);
    this.questionPager = new NoScrollViewPager(this);
    // The pager's own scroll default is changed only when this is not a redo.
    if (!this.isRedo.booleanValue()) {
      this.questionPager.setNoScroll(false);
    }
    this.questionPager.setLayoutParams(new ViewGroup.LayoutParams(this.screenWidth, this.screenHeight));
    // addView with layout params replaces the params set just above, so the pager's final height
    // is screenHeight - 200.
    this.questionLayout.addView(this.questionPager, new ViewGroup.LayoutParams(this.screenWidth, this.screenHeight - 200));
    this.questionAdapter = new ExamQuestionAdapter(this, this.questionHtmlList, this.screenWidth);
    this.questionPager.setAdapter(this.questionAdapter);
    this.questionPager.setOnPageChangeListener(new QuestionPageChangeListener(this));
  }
  
  /**
   * Builds a read-only outline view with the answer area hidden. Each page joins the theme
   * content, theme id and media with '*' between them, then a "reference sample essay" heading and
   * the item outline. The theme type count is overwritten with the number of pages actually built.
   * Example: two themes of one item each give "2" and a progress of "1/2".
   */
  final void setupOutlineView()
  {
    this.answerLayout = ((RelativeLayout)findViewById(R.id.examAnswerLayout));
    this.answerLayout.setBackgroundColor(ThemeConfig.backgroundColor);
    // INVISIBLE hides the answer area but keeps its space in the layout.
    this.answerLayout.setVisibility(View.INVISIBLE);
    this.questionHtmlList = new ArrayList();
    this.themeIds = new ArrayList();
    this.markedFlags = new ArrayList();
    this.blankNotes = new ArrayList();
    if (this.examBean != null)
    {
      int count = 0;
      for (int themeIndex = 0; themeIndex < this.examBean.getExamList().size(); themeIndex++)
      {
        int size = this.examBean.getExamList().get(themeIndex).getThemeList().size();
        for (int itemIndex = 0; itemIndex < size; itemIndex++)
        {
          try
          {
            this.questionHtmlList.add("<br>" + this.examBean.getExamList().get(themeIndex).getThemeContent() + "*" + this.examBean.getExamList().get(themeIndex).getThemeId() + "*" + this.examBean.getExamList().get(themeIndex).getThemeMedia() + "*" + "<br><br>参考范文" + "<br><br>" + this.examBean.getExamList().get(themeIndex).getThemeList().get(itemIndex).getItemOutLine() + "<br><br><br><br><br>");
            this.markedFlags.add(Boolean.valueOf(false));
            this.themeIds.add(this.examBean.getExamList().get(themeIndex).getThemeId());
            this.blankNotes.add("");
            count++;
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
        }
      }
      this.examBean.setThemeTypeCount(String.valueOf(count));
      String progress = this.progressText = "<font size=5 color=#73c01c>" + String.valueOf(1) + "</font>/" + this.examBean.getThemeTypeCount();
      this.progressView.setText(Html.fromHtml(progress));
    }
    else
    {
      Toast.makeText(this, "数据加载出错", Toast.LENGTH_LONG).show();
    }
    this.questionLayout = ((RelativeLayout)findViewById(R.id.examQuestionLayout));
    this.questionLayout.setBackgroundColor(ThemeConfig.backgroundColor);
    this.questionPager = new NoScrollViewPager(this);
    this.questionPager.setNoScroll(false);
    this.questionPager.setLayoutParams(new ViewGroup.LayoutParams(this.screenWidth, this.screenHeight));
    this.questionLayout.addView(this.questionPager);
    // This adapter constructor also receives the exam id, unlike the one in setupQuestionView.
    this.questionAdapter = new ExamQuestionAdapter(this, this.questionHtmlList, this.examBean.getExamId(), this.screenWidth);
    this.questionPager.setAdapter(this.questionAdapter);
    this.questionPager.setOnPageChangeListener(new OutlinePageChangeListener(this));
  }
  
  /**
   * Builds the JSON query for redo questions: str1 is "10", str0 is the user id, and strs0 lists
   * the theme types to fetch. Related types are grouped: "1005" expands to ["1005", "1006"], any
   * of 1002, 1003, 1004 and 1008 expands to all four, and any other id is sent alone. The user
   * bean is reloaded first if AppConfig.userId is empty.
   */
  private String buildQueryParam()
  {
    if ((AppConfig.userId == null) || (AppConfig.userId.length() <= 0)) {
      LoginActivity.loadUserBean(this);
    }
    QueryBean queryBean = new QueryBean();
    queryBean.setStr1("10");
    queryBean.setStr0(AppConfig.userId);
    String[] themeTypes;
    if ((this.themeTypeId.contentEquals("1002")) || (this.themeTypeId.contentEquals("1003")) || (this.themeTypeId.contentEquals("1004")) || (this.themeTypeId.contentEquals("1008"))) {
      themeTypes = new String[] { "1002", "1003", "1004", "1008" };
    } else if ((this.themeTypeId.contentEquals("1005")) || (this.themeTypeId.contentEquals("1006"))) {
      themeTypes = new String[] { "1005", "1006" };
    } else {
      themeTypes = new String[] { this.themeTypeId };
    }
    queryBean.setStrs0(themeTypes);
    return GsonUtils.toJson(queryBean);
  }
  
  /**
   * Returns how many answers are still empty, and first brings userAnswers into display form. Text
   * items are re-read from their EditText, and choice indexes become letters, just as in
   * openAnswerCard. It then counts null, "-1" and empty entries. Example: ["A", "", "some text"]
   * gives 1. It returns 0 when setupAnswerView has not run.
   */
  final int countUnanswered()
  {
    int unanswered;
    if (this.userAnswers != null)
    {
      for (int i = 0; i < this.questionItems.size() - 1; i++)
      {
        if (!((String)((ArrayList)this.questionItems.get(i)).get(0)).contentEquals("3"))
        {
          try
          {
            // The same reverse child lookup as in openAnswerCard, counting back from
            // questionItems.size() - 1, which includes the submit page.
            LinearLayout page = (LinearLayout)this.answerPager.getChildAt(this.questionItems.size() - 1 - i);
            if (page != null)
            {
              String text = "" + ((EditText)((LinearLayout)page.getChildAt(2)).getChildAt(1)).getText().toString();
              this.userAnswers.set(i, text);
            }
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
        }
        else
        {
          String answer = (String)this.userAnswers.get(i);
          if ((answer != null) && (answer.length() > 0) && (!answer.contentEquals("-1")) && (!answer.contentEquals("null")))
          {
            if ((!answer.contentEquals("0")) && (!answer.contentEquals("1")) && (!answer.contentEquals("2")) && (!answer.contentEquals("3")))
            {
              this.userAnswers.set(i, answer);
            }
            else
            {
              int choice = Integer.valueOf(answer).intValue();
              this.userAnswers.set(i, Character.toString((char)(choice + 65)));
            }
          }
          else
          {
            this.userAnswers.set(i, "");
          }
        }
      }
      unanswered = 0;
      for (int i = 0; i < this.userAnswers.size(); i++)
      {
        String answer = (String)this.userAnswers.get(i);
        unanswered = (answer != null) && (!answer.contentEquals("-1")) && (answer.length() > 0) ? unanswered : unanswered + 1;
      }
    }
    else
    {
      unanswered = 0;
    }
    return unanswered;
  }
  
  /**
   * Serialises userAnswers as <answers userId=...> with one <answer> per slot. Null and "@" are
   * sent as empty. ID and index both hold the 1-based position, and each answer's text sits in a
   * CDATA block inside <str>. Example: answers ["A", "x"] give answers with ID and index 1 and 2.
   */
  final String buildAnswerXml()
  {
    if ((AppConfig.userId == null) || (AppConfig.userId.length() <= 0)) {
      LoginActivity.loadUserBean(this);
    }
    Document document = DocumentHelper.createDocument();
    Element answersElement = document.addElement("answers");
    answersElement.addAttribute("userId", AppConfig.userId);
    for (int i = 0; i < this.userAnswers.size(); i++)
    {
      String answer = (String)this.userAnswers.get(i);
      if ((answer == null) || (answer.contentEquals("@"))) {
        this.userAnswers.set(i, "");
      }
    }
    if ((this.userAnswers != null) && (this.userAnswers.size() > 0))
    {
      for (int i = 0; i < this.userAnswers.size(); i++)
      {
        StringBuffer number = new StringBuffer();
        number.append(i + 1);
        Element answerElement = answersElement.addElement("answer");
        answerElement.addAttribute("ID", number.toString());
        answerElement.addAttribute("index", number.toString());
        answerElement.addElement("str").addCDATA((String)this.userAnswers.get(i));
        System.out.println();
      }
    }
    return document.asXML();
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Only the answer card's result 998 for request 999 is handled. It converts letters back to
    // choice indexes so the answer pages show their selections again, then jumps to the page the
    // card selected.
    if ((requestCode == 999) && (resultCode == 998))
    {
      Bundle extras = data.getExtras();
      if ((data != null) && (extras != null))
      {
        int selectIndex = extras.getInt("SelectIndex");
        if (this.answerPager != null)
        {
          // letters from the answer card go back to choice indexes
          for (int i = 0; i < this.userAnswers.size(); i++)
          {
            String answer = (String)this.userAnswers.get(i);
            if (answer.contentEquals("A")) {
              this.userAnswers.set(i, "0");
            } else if (answer.contentEquals("B")) {
              this.userAnswers.set(i, "1");
            } else if (answer.contentEquals("C")) {
              this.userAnswers.set(i, "2");
            } else if (answer.contentEquals("D")) {
              this.userAnswers.set(i, "3");
            }
          }
          this.answerPager.setCurrentItem(selectIndex);
        }
      }
    }
    // Every result, handled or not, is still passed on to the superclass.
    super.onActivityResult(requestCode, resultCode, data);
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Sets the layout, registers this activity with the application, and keeps the static
    // instance.
    setContentView(2130903053);
    MyApplication.getInstance().addActivity(this);
    instance = this;
    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
    this.screenWidth = displayMetrics.widthPixels;
    this.screenHeight = displayMetrics.heightPixels;
    // Integer division, so for example a 1920 px screen gives 384.
    this.fifthHeight = (displayMetrics.heightPixels / 5);
    // The guide image shows only while the first_introduce preference is false; its click listener
    // is attached either way.
    boolean introduced = getSharedPreferences("shared_login", 0).getBoolean("first_introduce", false);
    this.guideImage = ((ImageView)findViewById(R.id.guideImage));
    if (!introduced) {
      this.guideImage.setVisibility(View.VISIBLE);
    }
    this.guideImage.setOnClickListener(new GuideImageClickListener(this));
    // The guide keeps a 212:720 height-to-width ratio at full screen width; for example, 1080 px
    // wide gives 1080 * 212 / 720 = 318 px tall.
    int guideHeight = this.screenWidth * 212 / 720;
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(this.screenWidth, guideHeight);
    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    this.guideImage.setLayoutParams(layoutParams);
    ActivityUtils.init(this);
    // initViews must come before applyTheme, which themes the views it finds.
    initViews();
    applyTheme();
    this.isRedo = Boolean.valueOf(getIntent().getBooleanExtra("IsRedo", false));
    this.themeTypeId = getIntent().getStringExtra("THEME_TYPE_ID");
    Log.i("ExamHomeActivity", "THEME_TYPE_ID:" + this.themeTypeId);
    if (!this.isRedo.booleanValue())
    {
      if ((AppConfig.userId == null) || (AppConfig.userId.length() <= 0)) {
        LoginActivity.loadUserBean(this);
      }
      this.userId = String.valueOf(AppConfig.userId);
      // A normal attempt asks for 3 exams for theme type 1000 and 1 for any other type; the return
      // skips the redo path.
      if (this.themeTypeId.equals("1000")) {
        this.examNum = String.valueOf(3);
      } else {
        this.examNum = String.valueOf(1);
      }
      this.isCet4 = String.valueOf(AppConfig.isCet4);
      Log.i("ExamHomeActivity", "USER_ID:" + this.userId + " NUM:" + this.examNum + " IS_CET4:" + this.isCet4);
      requestExamList(this.themeTypeId, this.examNum, this.userId, this.isCet4);
      return;
    }
    if ((AppConfig.userId == null) || (AppConfig.userId.length() <= 0)) {
      LoginActivity.loadUserBean(this);
    }
    // A redo asks for the question set built by buildQueryParam instead of a numbered exam list.
    requestQuestionData(this.themeTypeId, "10", AppConfig.userId);
  }
  
  @Override
  protected void onDestroy()
  {
    // Each teardown step runs only when its object exists, and those objects exist only after
    // initAudio, so a screen without audio skips them all.
    super.onDestroy();
    if (this.outgoingCallReceiver != null) {
      unregisterReceiver(this.outgoingCallReceiver);
    }
    if (this.callStateListener != null)
    {
      ((TelephonyManager)getSystemService(TELEPHONY_SERVICE)).listen(this.callStateListener, PhoneStateListener.LISTEN_NONE);
      this.callStateListener = null;
    }
    if (this.audioController != null)
    {
      // Releases the audio player and clears the field, so a second release cannot happen through
      // it.
      this.audioController.release();
      this.audioController = null;
    }
  }
  
  @Override
  protected void onPause()
  {
    super.onPause();
  }
  
  @Override
  protected void onResume()
  {
    super.onResume();
  }
}
