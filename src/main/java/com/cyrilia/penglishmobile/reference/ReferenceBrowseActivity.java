/*
 * Shows read-only answer review pages for exam practice in one of three modes, chosen by the
 * "ReferenceType" intent extra: a past exam by id ("history"), one saved theme ("collect"), or the
 * user's wrong answers requested ten at a time ("wrong"). onCreate binds the views and starts an
 * HTTP request through ReadDataTask, which delivers its reply to an ExamResultCallback bound to
 * this activity. XML replies are parsed with dom4j into XmlExamBean or XmlThemeBean objects.
 * parseExamXml merges themes into the shared examBean and calls buildAndShowPages, while
 * parseThemeXml replaces themeBean and calls buildPageItems. Both builders flatten each question
 * into a list of display strings and feed them to a ViewPager through ReferenceBrowseAdapter,
 * together with the index of the correct option for multiple-choice items.
 */
package com.cyrilia.penglishmobile.reference;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrilia.penglishmobile.R;
import com.evneto.bean.XmlExamBean;
import com.evneto.bean.XmlItemBean;
import com.evneto.bean.XmlThemeBean;
import com.cyrilia.penglishmobile.image.ImageLoader;
import com.cyrilia.penglishmobile.share.ActivityUtils;
import com.cyrilia.penglishmobile.share.AppConfig;
import com.evneto.activity.BaseActivity;
import com.evneto.util.ReadDataTask;
import com.evneto.util.MyApplication;
import com.cyrilia.penglishmobile.share.ThemeConfig;
import com.evneto.util.GsonUtils;
import com.evneto.bean.QueryBean;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class ReferenceBrowseActivity extends BaseActivity {

	private ImageLoader imageLoader;
	private ImageButton backButton = null;
	ImageButton collectButton = null;
	ImageButton optionButton = null;
	private TextView pageCountView = null;
	/**
	 * Internal type code string such as "1003". Collect and wrong modes take it from the intent,
	 * and exam parsing sets it through setThemeTypeByCode; buildQueryParams and setupTitle call
	 * contentEquals on it, so it must be non-null by then.
	 */
	private String themeTypeCode = null;
	private String themeId = null;
	/**
	 * Holds the most recent request; each loader assigns a new task to it without touching the one
	 * it replaces.
	 */
	ReadDataTask httpTask = null;
	
	LinearLayout headerLayout = null;
	TextView contentText = null;
	private ImageView contentImage = null;
	RelativeLayout pagerContainer = null;
	private ViewPager viewPager = null;
	private ReferenceBrowseAdapter pagerAdapter = null;

	/**
	 * One entry per pager page, each an ArrayList of display strings in the fixed order built
	 * below; each builder refills it from scratch before handing it to the adapter.
	 */
	private ArrayList pageItems = null;
	/**
	 * Per page, 0 to 3 for the correct option A to D of a multiple-choice item, or -1 when there
	 * is none to mark.
	 */
	private ArrayList answerIndexes = null;
	Boolean loading = false;

	private String title = null;
	String referenceType = null;
	String noteId = null;
	ArrayList cachedList = new ArrayList();
	int offset = 0;
	/**
	 * One-based page number sent by buildQueryParams; buildAndShowPages increments it after every
	 * build, so the next query asks for the next ten items and the pager can jump to the first new
	 * page.
	 */
	private int pageNum = 1;
	public Boolean reloads = false;
	String testId = null;
	int wrongNum = 0;
	private int screenWidth = 0;

	private LinearLayout topBarLayout = null;
	private LinearLayout bottomBarLayout = null;
	private View divider = null;
	
	int currentPage = 0;
	/**
	 * themeIds, pamaFlags and hintList are parallel lists indexed by page position; each one grows
	 * only when a position is reached for the first time, so the values survive when the exam
	 * pages are rebuilt.
	 */
	ArrayList themeIds = null;
	ArrayList pamaFlags = null;
	ArrayList hintList = null;
	PageListener pageListener = null;

	// start index of each theme's items within the whole exam
	ArrayList historyOffsets;

	/**
	 * Must run after setContentView, because every lookup searches the inflated browse layout;
	 * applyTheme later restyles these same buttons and the count view.
	 */
	private void bindViews() {

		pageCountView = (TextView) findViewById(R.id.page_count_text);

		backButton = (ImageButton) findViewById(R.id.back_button);
		backButton.setOnClickListener(new BackClickListener(this));

		collectButton = (ImageButton) findViewById(R.id.collect_button);
		collectButton.setOnClickListener(new CollectClickListener(this));

		optionButton = (ImageButton) findViewById(R.id.option_button);
		optionButton.setImageResource(R.drawable.download);
		optionButton.setOnClickListener(new NextClickListener(this));
	}
	
	/**
	 * Builds "current/count" as HTML, with the current number in green and the total in white at
	 * night or light grey by day. For example, current 1 and a count of "20" gives a green 1, a
	 * slash and a grey 20. fromStart takes the total from examBean's theme-type count, otherwise
	 * from themeBean's count, so the matching bean must already be set.
	 */
	void updateCountText(int current, Boolean fromStart) {
		
		String current_str = null;
		String count_str = null;
		if (fromStart) {
			current_str = String.valueOf(current);
			count_str = examBean.getThemeTypeCount();
		} else {
			current_str = String.valueOf(current);
			count_str = themeBean.getThemeCount();
		}
		String textValue = null;
		
		if (ThemeConfig.nightMode) {
			textValue = "<font color=#73c01c>" + current_str + "</font>" 
					+ "/<font color=#FFFFFF>" + count_str + "</font>";

		} else {
			textValue = "<font color=#73c01c>" + current_str + "</font>" 
					+ "/<font color=#CCCCCC>" + count_str + "</font>";		
		}

		// Html.fromHtml turns the font tags into coloured spans.
		pageCountView.setText(Html.fromHtml(textValue));
	}
	
	/**
	 * 设置标题信息
	 */
	private void setupTitle(Boolean fromStart) {
		// The content views are found here rather than in bindViews, so applyTheme and both
		// parsers need this to have run once. onCreate first calls it with false before
		// referenceType is read; fromStart is tested first, so the still-null referenceType is not
		// touched.
		headerLayout = (LinearLayout) findViewById(R.id.reference_browse_header);
		contentImage = (ImageView) findViewById(R.id.reference_browse_image);
		contentText = (TextView) findViewById(R.id.reference_browse_content);
		pagerContainer = (RelativeLayout) findViewById(R.id.reference_browse_container);
		loading = false;
		// Only collect mode sets the title here; the call made in wrong mode leaves it unchanged.
		// Codes 1002, 1003, 1004 and 1008 share the reading title, 1005 and 1006 share the
		// vocabulary title, and an unknown code keeps whatever title was there.
		if (fromStart && referenceType.contentEquals("collect")) {
			if (themeTypeCode.contentEquals("1001")) {
				title = "听力专项训练";
			} else if (themeTypeCode.contentEquals("1002")
					|| themeTypeCode.contentEquals("1003")
					|| themeTypeCode.contentEquals("1004")
					|| themeTypeCode.contentEquals("1008")) {
				title = "阅读专项训练";
			} else if (themeTypeCode.contentEquals("1007")) {
				title = "综合专项训练--完形填空";
			} else if (themeTypeCode.contentEquals("1009")) {
				title = "综合专项训练--改错题";
			} else if (themeTypeCode.contentEquals("1010")) {
				title = "综合专项训练--翻译题";
			} else if (themeTypeCode.contentEquals("1005")
					|| themeTypeCode.contentEquals("1006")) {
				title = "词汇专项训练";
			} else if (themeTypeCode.contentEquals("1000")) {
				title = "写作专项训练";
			}
		}
	}
	/**
	 * 根据考试Id抓取试卷
	 * */
	private void loadExam(String examId) {

		// Sends examId as a form parameter to the exam endpoint; the reply goes to an
		// ExamResultCallback bound to this activity.
		List params = new ArrayList();
		params.add(new BasicNameValuePair("examId", examId));
		String path = AppConfig.baseUrl + AppConfig.examUrl;

		ExamResultCallback resCall = new ExamResultCallback(this);
		httpTask = new ReadDataTask(this, path, params, resCall, true);
		httpTask.execute("");

	}

	/**
	 * Null until the first exam parse; later parses append their themes to its list instead of
	 * replacing it.
	 */
	XmlExamBean examBean;

	/**
	 * 解析整的试卷数据
	 * 
	 * @param xmlStr
	 */
	void parseExamXml(String xmlStr, int count) {
		// A count above zero replaces the theme-type count attribute. Each field read has its own
		// try block that prints the error, sets that field to null and carries on. If reading the
		// document itself throws, the outer catch only prints the error and no pages are built.
		SAXReader reader = new SAXReader();
		// never load external entities
		reader.setEntityResolver(new EntityResolver() {
			@Override
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		Element element = null;
		XmlItemBean xmlItem = null;
		ArrayList themeList = null;
		ArrayList itemList = null;
		Boolean isNew = false;
		try {
			// Only the first call creates the bean and shows the header; later calls reuse the
			// existing theme list, so the new themes are added after the old ones.
			if (examBean == null) {
				isNew = true;
				examBean = new XmlExamBean();
				themeList = new ArrayList();
			} else {
				themeList = examBean.getExamList();
			}
			Document document = reader.read(new ByteArrayInputStream(xmlStr.getBytes()));

			// The exam holds a single id, year and name, so if there are several meta elements the
			// last one's values remain.
			List listDomObject = document.selectNodes("//meta");
			Iterator it = listDomObject.iterator();
			while (it.hasNext()) {
				element = (Element) it.next();
				try {
					examBean.setExamId(element.elementText("exam-id"));
				} catch (Exception e) {
					e.printStackTrace();
					examBean.setExamId(null);
				}
				try {
					examBean.setExamYear(element.elementText("year"));
				} catch (Exception e) {
					e.printStackTrace();
					examBean.setExamYear(null);
				}
				try {
					examBean.setExamName(element.elementText("exam-name"));
				} catch (Exception e) {
					e.printStackTrace();
					examBean.setExamName(null);
				}
			}
			// The bean holds one code, display, point and count, so with several theme-type
			// elements the last one wins. setThemeTypeByCode also updates this activity's
			// themeTypeCode and title.
			listDomObject = document.selectNodes("//theme-types");
			it = listDomObject.iterator();
			while (it.hasNext()) {
				List list = ((Element) it.next()).selectNodes("./theme-type");
				Iterator subIt = list.iterator();
				while (subIt.hasNext()) {
					element = (Element) subIt.next();
					String typeCode = null;
					try {
						typeCode = element.attributeValue("code");
						// A missing code attribute makes contentEquals throw; the catch then
						// stores null as the bean's code and leaves the activity fields unchanged.
						setThemeTypeByCode(typeCode);
						examBean.setThemeTypeCode(typeCode);
					} catch (Exception e) {
						e.printStackTrace();
						examBean.setThemeTypeCode(null);
					}
					try {
						String display = element.attributeValue("display");
						examBean.setThemeTypeDisplay(display);
					} catch (Exception e) {
						e.printStackTrace();
						examBean.setThemeTypeDisplay(null);
					}
					try {
						String point = element.attributeValue("point");
						examBean.setThemeTypePoint(point);
					} catch (Exception e) {
						e.printStackTrace();
						examBean.setThemeTypePoint(null);
					}
					try {
						// For example, a count of 35 stores "35" whatever the attribute says.
						if (count > 0) {
							examBean.setThemeTypeCount(String.valueOf(count));
						} else {
							String themeCount = element.attributeValue("count");
							examBean.setThemeTypeCount(themeCount);
						}
					} catch (Exception e) {
						e.printStackTrace();
						examBean.setThemeTypeCount(null);
					}
				}
			}
			// Captured before the loop so the header is shown only for the first batch of themes.
			Boolean showFirst = isNew;
			listDomObject = document.selectNodes("//theme");
			it = listDomObject.iterator();
			while (it.hasNext()) {
				element = (Element) it.next();
				XmlThemeBean xmlTheme = new XmlThemeBean();
				try {
					String themeId = element.attributeValue("theme-id");
					xmlTheme.setThemeId(themeId);
				} catch (Exception e) {
					e.printStackTrace();
					xmlTheme.setThemeId(null);
				}
				try {
					String standard = element.attributeValue("standard");
					xmlTheme.setThemeStandard(standard);
				} catch (Exception e) {
					e.printStackTrace();
					xmlTheme.setThemeStandard(null);
				}
				try {
					String point = element.attributeValue("point");
					xmlTheme.setThemePoint(point);
				} catch (Exception e) {
					e.printStackTrace();
					xmlTheme.setThemePoint(null);
				}
				try {
					String themeCount = element.attributeValue("count");
					xmlTheme.setThemeCount(themeCount);
				} catch (Exception e) {
					e.printStackTrace();
					xmlTheme.setThemeCount(null);
				}
				try {
					String content = element.elementText("content");
					xmlTheme.setThemeContent(content);
				} catch (Exception e) {
					e.printStackTrace();
					xmlTheme.setThemeContent(null);
				}
				try {
					String media = element.elementText("media");
					xmlTheme.setThemeMedia(media);
				} catch (Exception e) {
					e.printStackTrace();
					xmlTheme.setThemeMedia(null);
				}
				// Each theme gets its own item list, filled from its items/item children in
				// document order.
				itemList = new ArrayList();
				List itemDom = element.selectNodes("./items/item");

				Iterator itemsIt = itemDom.iterator();
				while (itemsIt.hasNext()) {
					Element rowElement = (Element) itemsIt.next();
					xmlItem = new XmlItemBean();
					try {
						String themeId = rowElement.attributeValue("theme-id");
						xmlItem.setItemId(themeId);
					} catch (Exception e) {
						e.printStackTrace();
						xmlItem.setItemId(null);
					}
					try {
						String themeIndex = rowElement.attributeValue("index");
						xmlItem.setItemIndex(themeIndex);
					} catch (Exception e) {
						e.printStackTrace();
						xmlItem.setItemIndex(null);
					}
					try {
						String display = rowElement.attributeValue("display");
						xmlItem.setItemDisplay(display);
					} catch (Exception e) {
						e.printStackTrace();
						xmlItem.setItemDisplay(null);
					}
					try {
						String point = rowElement.attributeValue("point");
						xmlItem.setItemPoint(point);
					} catch (Exception e) {
						e.printStackTrace();
						xmlItem.setItemPoint(null);
					}
					try {
						String standard = rowElement.attributeValue("item-standard");
						xmlItem.setItemStandard(standard);
					} catch (Exception e) {
						e.printStackTrace();
						xmlItem.setItemStandard(null);
					}
					try {
						String originalIndex = rowElement.attributeValue("original-index");
						xmlItem.setItemOriginalIndex(originalIndex);
					} catch (Exception e) {
						e.printStackTrace();
						xmlItem.setItemOriginalIndex(null);
					}
					try {
						String testCount = rowElement.attributeValue("total-test-count");
						xmlItem.setTotalTestCount(testCount);
					} catch (Exception e) {
						e.printStackTrace();
						xmlItem.setTotalTestCount(null);
					}
					try {
						String correctCount = rowElement.attributeValue("total-correct-count");
						xmlItem.setTotalCorrectCount(correctCount);
					} catch (Exception e) {
						e.printStackTrace();
						xmlItem.setTotalCorrectCount(null);
					}
					try {
						String errorCount = rowElement.attributeValue("total-error-count");
						xmlItem.setTotalErrorCount(errorCount);
					} catch (Exception e) {
						e.printStackTrace();
						xmlItem.setTotalErrorCount(null);
					}
					try {
						String userCount = rowElement.attributeValue("user-error-count");
						xmlItem.setUserErrorcount(userCount);
					} catch (Exception e) {
						e.printStackTrace();
						xmlItem.setUserErrorcount(null);
					}
					try {
						String highAnswer = rowElement.attributeValue("high-error-answer");
						xmlItem.setHighErrorAnswer(highAnswer);
					} catch (Exception e) {
						e.printStackTrace();
						xmlItem.setHighErrorAnswer(null);
					}
					try {
						String highAnswerCount = rowElement.attributeValue("high-error-answer-count");
						xmlItem.setHighErrorAnswerCount(highAnswerCount);
					} catch (Exception e) {
						e.printStackTrace();
						xmlItem.setHighErrorAnswerCount(null);
					}
					try {
						String callout = rowElement.attributeValue("theme-source");
						xmlItem.setThemeSource(callout);
					} catch (Exception e) {
						e.printStackTrace();
						xmlItem.setThemeSource(null);
					}
					try {
						String userAnswer = rowElement.attributeValue("user-answer");
						xmlItem.setUserAnswer(userAnswer);
					} catch (Exception e) {
						e.printStackTrace();
						xmlItem.setUserAnswer(null);
					}
					try {
						String outLine = rowElement.elementText("outline");
						// The appended break ends the outline with a line break when the adapter
						// renders it as HTML.
						xmlItem.setItemOutLine(outLine + "<br>");
					} catch (Exception e) {
						e.printStackTrace();
						xmlItem.setItemOutLine(null);
					}
					try {
						String content = rowElement.elementText("content");
						xmlItem.setItemContent(content);
					} catch (Exception e) {
						e.printStackTrace();
						xmlItem.setItemContent(null);
					}
					try {
						String result = rowElement.elementText("result");
						xmlItem.setItemResult(result);
					} catch (Exception e) {
						e.printStackTrace();
						xmlItem.setItemResult(null);
					}
					// For item-standard "3", the str texts of the first four options become A to D
					// in document order. A fifth or later option is read but not stored, and fewer
					// than four leave the remaining options unset.
					String temp = xmlItem.getItemStandard();
					if (temp != null && temp.contentEquals("3")) {
						List subList = rowElement.selectNodes("./inputs/input/options/option");
						Iterator subIt2 = subList.iterator();
						int i = 0;
						while (subIt2.hasNext()) {
							Element subElement = (Element) subIt2.next();
							String option = subElement.elementText("str");
							if (i == 0) {
								xmlItem.setItemOptionA(option);
							} else if (1 == i) {
								xmlItem.setItemOptionB(option);
							} else if (2 == i) {
								xmlItem.setItemOptionC(option);
							} else if (3 == i) {
								xmlItem.setItemOptionD(option);
							}
							i++;
						}
					}
					itemList.add(xmlItem);
				}
				xmlTheme.setThemeList(itemList);
				themeList.add(xmlTheme);
			}
			examBean.setExamList(themeList);
			// The header comes from the first theme's content, so the first batch must contain at
			// least one theme.
			if (showFirst) {
				updateCountText(1, true);
				// 显示的题头
				contentText.setText(Html.fromHtml(examBean.getExamList().get(0).getThemeContent()));
			}
			// Pages are rebuilt from the whole merged exam, not only from the themes just added.
			buildAndShowPages();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Needs the buttons from bindViews and contentText from setupTitle. Colours and text size are
	 * read from the static ThemeConfig values; the same rounded background, chosen by night mode,
	 * goes on all four top-bar controls.
	 */
	private void applyTheme() {
		topBarLayout = (LinearLayout) findViewById(R.id.top_bar_layout);
		topBarLayout.setBackgroundColor(ThemeConfig.backgroundColor);
		bottomBarLayout = (LinearLayout) findViewById(R.id.bottom_bar_layout);
		bottomBarLayout.setBackgroundColor(ThemeConfig.panelColor);
		divider = (View) findViewById(R.id.bottom_bar_top_line);
		divider.setBackgroundColor(ThemeConfig.dividerColor);
		
		int resourceId;
		if (ThemeConfig.nightMode) {
			resourceId = R.drawable.grey_rounded_button;
			backButton.setBackgroundResource(resourceId);
			collectButton.setBackgroundResource(resourceId);
			optionButton.setBackgroundResource(resourceId);
			pageCountView.setBackgroundResource(resourceId);
		} else {
			resourceId = R.drawable.white_rounded_button;
			backButton.setBackgroundResource(resourceId);
			collectButton.setBackgroundResource(resourceId);
			optionButton.setBackgroundResource(resourceId);
			pageCountView.setBackgroundResource(resourceId);
		}
		
		contentText.setBackgroundColor(ThemeConfig.backgroundColor);
		contentText.setTextColor(ThemeConfig.textColor);
		contentText.setTextSize(ThemeConfig.textSize);
		pageCountView.setTextSize(ThemeConfig.textSize);
	}
	
	/**
	 * 解析指定的Theme内容
	 * 
	 * @param xmlStr
	 */
	final void parseThemeXml(String xmlStr) {
		// A new themeBean is created on every call, so any earlier theme is dropped. With several
		// theme elements, each one overwrites the same fields and item list, and the last one
		// remains.
		XmlItemBean xmlItem = null;
		ArrayList itemList = null;
		Element element = null;
		SAXReader reader = new SAXReader();
		// never load external entities
		reader.setEntityResolver(new EntityResolver() {
			@Override
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		try {
			Document document = null;
			themeBean = new XmlThemeBean();
			document = reader.read(new ByteArrayInputStream(xmlStr.getBytes()));

			List listDomObject = document.selectNodes("//theme");
			Iterator it = listDomObject.iterator();
			while (it.hasNext()) {
				element = (Element) it.next();
				try {
					String themeId = element.attributeValue("theme-id");
					themeBean.setThemeId(themeId);
				} catch (Exception e) {
					e.printStackTrace();
					themeBean.setThemeId(null);
				}
				try {
					String standard = element.attributeValue("standard");
					themeBean.setThemeStandard(standard);
				} catch (Exception e) {
					e.printStackTrace();
					themeBean.setThemeStandard(null);
				}
				try {
					String point = element.attributeValue("point");
					themeBean.setThemePoint(point);
				} catch (Exception e) {
					e.printStackTrace();
					themeBean.setThemePoint(null);
				}
				try {
					String themeCount = element.attributeValue("count");
					themeBean.setThemeCount(themeCount);
				} catch (Exception e) {
					e.printStackTrace();
					themeBean.setThemeCount(null);
				}
				try {
					String content = element.elementText("content");
					themeBean.setThemeContent(content);
				} catch (Exception e) {
					e.printStackTrace();
					themeBean.setThemeContent(null);
				}
				try {
					String media = element.elementText("media");
					themeBean.setThemeMedia(media);
				} catch (Exception e) {
					e.printStackTrace();
					themeBean.setThemeMedia(null);
				}
				itemList = new ArrayList();
				List itemDom = element.selectNodes("./items/item");

				Iterator itemsIt = itemDom.iterator();
				while (itemsIt.hasNext()) {
					Element rowElement = (Element) itemsIt.next();
					xmlItem = new XmlItemBean();
					try {
						String themeId = rowElement.attributeValue("theme-id");
						xmlItem.setItemId(themeId);
					} catch (Exception e) {
						e.printStackTrace();
						xmlItem.setItemId(null);
					}
					try {
						String themeIndex = rowElement.attributeValue("index");
						xmlItem.setItemIndex(themeIndex);
					} catch (Exception e) {
						e.printStackTrace();
						xmlItem.setItemIndex(null);
					}
					try {
						String display = rowElement.attributeValue("display");
						xmlItem.setItemDisplay(display);
					} catch (Exception e) {
						e.printStackTrace();
						xmlItem.setItemDisplay(null);
					}
					try {
						String point = rowElement.attributeValue("point");
						xmlItem.setItemPoint(point);
					} catch (Exception e) {
						e.printStackTrace();
						xmlItem.setItemPoint(null);
					}
					try {
						String standard = rowElement.attributeValue("item-standard");
						xmlItem.setItemStandard(standard);
					} catch (Exception e) {
						e.printStackTrace();
						xmlItem.setItemStandard(null);
					}
					try {
						String originalIndex = rowElement.attributeValue("original-index");
						xmlItem.setItemOriginalIndex(originalIndex);
					} catch (Exception e) {
						e.printStackTrace();
						xmlItem.setItemOriginalIndex(null);
					}
					try {
						String testCount = rowElement.attributeValue("total-test-count");
						xmlItem.setTotalTestCount(testCount);
					} catch (Exception e) {
						e.printStackTrace();
						xmlItem.setTotalTestCount(null);
					}
					try {
						String correctCount = rowElement.attributeValue("total-correct-count");
						xmlItem.setTotalCorrectCount(correctCount);
					} catch (Exception e) {
						e.printStackTrace();
						xmlItem.setTotalCorrectCount(null);
					}
					try {
						String errorCount = rowElement.attributeValue("total-error-count");
						xmlItem.setTotalErrorCount(errorCount);
					} catch (Exception e) {
						e.printStackTrace();
						xmlItem.setTotalErrorCount(null);
					}
					try {
						String userCount = rowElement.attributeValue("user-error-count");
						xmlItem.setUserErrorcount(userCount);
					} catch (Exception e) {
						e.printStackTrace();
						xmlItem.setUserErrorcount(null);
					}
					try {
						String highAnswer = rowElement.attributeValue("high-error-answer");
						xmlItem.setHighErrorAnswer(highAnswer);
					} catch (Exception e) {
						e.printStackTrace();
						xmlItem.setHighErrorAnswer(null);
					}
					try {
						String highAnswerCount = rowElement.attributeValue("high-error-answer-count");
						xmlItem.setHighErrorAnswerCount(highAnswerCount);
					} catch (Exception e) {
						e.printStackTrace();
						xmlItem.setHighErrorAnswerCount(null);
					}
					try {
						String callout = rowElement.attributeValue("theme-source");
						xmlItem.setThemeSource(callout);
					} catch (Exception e) {
						e.printStackTrace();
						xmlItem.setThemeSource(null);
					}
					try {
						String userAnswer = rowElement.attributeValue("user-answer");
						xmlItem.setUserAnswer(userAnswer);
					} catch (Exception e) {
						e.printStackTrace();
						xmlItem.setUserAnswer(null);
					}
					try {
						String outLine = rowElement.elementText("outline");
						xmlItem.setItemOutLine(outLine + "<br>");
					} catch (Exception e) {
						e.printStackTrace();
						xmlItem.setItemOutLine(null);
					}
					try {
						String content = rowElement.elementText("content");
						xmlItem.setItemContent(content);
					} catch (Exception e) {
						e.printStackTrace();
						xmlItem.setItemContent(null);
					}
					try {
						String result = rowElement.elementText("result");
						xmlItem.setItemResult(result);
					} catch (Exception e) {
						e.printStackTrace();
						xmlItem.setItemResult(null);
					}
					String temp = xmlItem.getItemStandard();
					if (temp != null && temp.contentEquals("3")) {
						List subList = rowElement.selectNodes("./inputs/input/options/option");
						Iterator subIt2 = subList.iterator();
						int i = 0;
						while (subIt2.hasNext()) {
							Element subElement = (Element) subIt2.next();
							String option = subElement.elementText("str");
							if (i == 0) {
								xmlItem.setItemOptionA(option);
							} else if (1 == i) {
								xmlItem.setItemOptionB(option);
							} else if (2 == i) {
								xmlItem.setItemOptionC(option);
							} else if (3 == i) {
								xmlItem.setItemOptionD(option);
							}
							i++;
						}
					}
					itemList.add(xmlItem);
				}
				themeBean.setThemeList(itemList);
			}
			// Unlike the exam path, the total here is the count attribute of the parsed theme.
			updateCountText(1, false);
			contentText.setText(Html.fromHtml(themeBean.getThemeContent()));

			// 加载图片
			String themeId = themeBean.getThemeId();
			String media = themeBean.getThemeMedia();
			if (media != null && media.indexOf(".mp3") == -1) {
				if (themeBean.getThemeId() != null && themeBean.getThemeMedia() != null) {
					String path = AppConfig.mediaBaseUrl + themeId + "/" + media;
					imageLoader.display(path, contentImage, themeId, screenWidth);
				}
			}

			// Pages are built only after the header text and image are in place.
			buildPageItems();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
	
	/**
	 * 从收藏中抓取Theme
	 * */
	private void fetchCollectedTheme() {
		// Posts the saved theme's id to the theme endpoint. Unlike loadExam, it passes
		// getBaseContext() to ReadDataTask instead of the activity itself.
		List params = new ArrayList();
		params.add(new BasicNameValuePair("themeId", themeId));
		String path = AppConfig.baseUrl + AppConfig.themeUrl;
		ExamResultCallback resCall = new ExamResultCallback(this);
		httpTask = new ReadDataTask(getBaseContext(), path, params, resCall, true);
		httpTask.execute("");
	}

	/**
	 * 根据code 获取科目类型
	 */
	private void setThemeTypeByCode(String code) {
		// Each "CETnn" maps to the number 999 + nn, so "CET04" becomes "1003" with the reading
		// title. Several codes share one title. An unknown code leaves both fields unchanged, and
		// a null code throws to the caller.
		if (code.contentEquals("CET01")) {
			themeTypeCode = "1000";
			title = "写作专项训练";
		} else if (code.contentEquals("CET02")) {
			themeTypeCode = "1001";
			title = "听力专项训练";
		} else if (code.contentEquals("CET04")) {
			themeTypeCode = "1003";
			title = "阅读专项训练";
		} else if (code.contentEquals("CET06")) {
			themeTypeCode = "1005";
			title = "词汇专项训练";
		} else if (code.contentEquals("CET08")) {
			themeTypeCode = "1007";
			title = "综合专项训练--完形填空";
		} else if (code.contentEquals("CET10")) {
			themeTypeCode = "1009";
			title = "综合专项训练--改错题";
		} else if (code.contentEquals("CET11")) {
			themeTypeCode = "1010";
			title = "综合专项训练--翻译题";
		} else if (code.contentEquals("CET05")) {
			themeTypeCode = "1004";
			title = "阅读专项训练";
		} else if (code.contentEquals("CET03")) {
			themeTypeCode = "1002";
			title = "阅读专项训练";
		} else if (code.contentEquals("CET07")) {
			themeTypeCode = "1006";
			title = "词汇专项训练";
		} else if (code.contentEquals("CET09")) {
			themeTypeCode = "1008";
			title = "阅读专项训练";
		}
	}

	/**
	 * 抓取错题
	 * */
	final void fetchWrongTheme() {
		// The JSON query is Base64-encoded and sent as the single "q" parameter; Base64.DEFAULT
		// wraps the output, so the value ends with a line terminator.
		List params = new ArrayList();
		String queryLoad = buildQueryParams();
		String queryLoadBase64 = new String(Base64.encode(queryLoad.getBytes(), Base64.DEFAULT));

		params.add(new BasicNameValuePair("q", queryLoadBase64));
		
		String path = AppConfig.baseUrl + AppConfig.queryUrl;
		ExamResultCallback resCall = new ExamResultCallback(this);
		httpTask = new ReadDataTask(this.getBaseContext(), path, params, resCall, true);
		httpTask.execute("");
	}

	/**
	 * 构造参数
	 * */
	private String buildQueryParams() {

		// The page length of 10 matches the multiplier used when buildAndShowPages jumps to new
		// pages. For example, themeTypeCode "1004" queries ids 1002, 1003, 1004 and 1008 together,
		// so wrong answers from every reading type come back in one list.
		QueryBean queryBean = new QueryBean();
		queryBean.setLength(10);
		queryBean.setPageNum(pageNum);
		queryBean.setStr0(AppConfig.userId);
		String[] ids = null;
		if (themeTypeCode.contentEquals("1002") || themeTypeCode.contentEquals("1003")
				|| themeTypeCode.contentEquals("1004") || themeTypeCode.contentEquals("1008")) {
			ids = new String[] { "1002", "1003", "1004", "1008" };
		} else if (themeTypeCode.contentEquals("1005") || themeTypeCode.contentEquals("1006")) {
			ids = new String[] { "1005", "1006" };
		} else {
			ids = new String[] { themeTypeCode };
		}

		queryBean.setIds(ids);
		String result = GsonUtils.toJson(queryBean);
		return result;
	}
	
	/**
	 * Set only by parseThemeXml and read by buildPageItems and updateCountText when fromStart is
	 * false.
	 */
	private XmlThemeBean themeBean = null;

	/**
	 * 生成pageitem
	 * */
	final void buildPageItems() {
		// Each page list holds, in this order: outline, result, question label, test count,
		// correct rate, most common wrong answer, source, user answer and verdict, then options A
		// to D for item-standard "3". An item-standard "10" page holds the outline alone.
		// buildAndShowPages builds the same layout, and the adapter is given these lists, so both
		// must keep the same order.
		pageItems = new ArrayList();
		answerIndexes = new ArrayList();
		if (themeBean != null) {
		
			for (int i = 0; i < themeBean.getThemeList().size(); i++) {
				XmlItemBean xmlItem = themeBean.getThemeList().get(i);
				ArrayList list = new ArrayList();
				String temp = xmlItem.getItemStandard();
				if (temp != null && temp.contentEquals("10")) {
					list.add(xmlItem.getItemOutLine());
				} else {
					list.add(xmlItem.getItemOutLine());
					list.add(xmlItem.getItemResult());
					String content = xmlItem.getItemContent();
					if (content != null && content.length() > 0) {
						// The leading newline puts the question body on its own line after the
						// label.
						content = "\n" + content;
					} else {
						content = "";
					}
					// The label uses the display attribute first, then index, and finally the
					// zero-based loop position, so with no attributes the third item reads "第2题:
					// ".
					if (xmlItem.getItemDisplay() != null) {
						list.add("第" + xmlItem.getItemDisplay() + "题: " + content);
					} else if (xmlItem.getItemIndex() != null) {
						list.add("第" + xmlItem.getItemIndex() + "题: " + content);
					} else {
						list.add("第" + String.valueOf(i) + "题: " + content);
					}
					String title = xmlItem.getTotalTestCount();
					// Text equal to "null" counts as absent here, as does "@" in the checks below.
					if (title != null && title.length() > 0 && !title.contentEquals("null")) {
						list.add(xmlItem.getTotalTestCount());
					} else {
						list.add("");
					}
					// Rate is correct times 100 divided by tests, cut to four characters. For
					// example, 3 of 7 gives 42.857… and shows "42.8%", 7 of 7 gives "100." which
					// becomes "100%", 0 of 5 gives "0%", and 1 of 300 gives "0.33%". A missing
					// count makes Double.valueOf throw, and the catch stores an empty string.
					String totalRate = "";
					try {
						Double totalTestCounts = Double.valueOf(xmlItem.getTotalTestCount());
						Double totalCorrectCounts = Double.valueOf(xmlItem.getTotalCorrectCount());

						Double doubleCorrect = totalCorrectCounts * 100;
						Double finalRate = doubleCorrect / totalTestCounts;
						String rate = String.valueOf(finalRate);
						if (rate.contentEquals("0.0")) {
							totalRate = "0";
						} else if (rate.length() > 4) {
							totalRate = rate.substring(0, 4);
						} else {
							totalRate = rate;
						}
						if (totalRate.contentEquals("100.")) {
							totalRate = "100";
						}

						list.add(totalRate + "%");
					} catch (Exception e) {
						e.printStackTrace();
						list.add("");
					}
					String highAwswer = xmlItem.getHighErrorAnswer();
					if (highAwswer != null && highAwswer.length() > 0 && !highAwswer.contentEquals("null") && !highAwswer.contentEquals("@")) {
						list.add(xmlItem.getHighErrorAnswer());
					} else {
						list.add("");
					}
					String callout = xmlItem.getThemeSource();
					if (callout != null && callout.length() > 0 && !callout.contentEquals("null") && !callout.contentEquals("@")) {
						list.add(xmlItem.getThemeSource());
					} else {
						list.add("");
					}
					String userAnwser = xmlItem.getUserAnswer();
					if (userAnwser != null && userAnwser.length() > 0 && !userAnwser.contentEquals("null") && !userAnwser.contentEquals("@")) {
						list.add(xmlItem.getUserAnswer());
					} else {
						list.add("");
					}
					// Both answers are lowercased and the result is split on "|". The user answer
					// counts as correct when it is non-empty, occurs in the result, and the result
					// length divided by its length (integer division) is at most the number of
					// alternatives. For example, "apple|apples" with "apple" gives 12/5 = 2, which
					// is at most 2, so correct; "abcd" with "b" gives 4, which is above 1, so
					// wrong.
					try {
						String result = xmlItem.getItemResult();
						String userAnswer = xmlItem.getUserAnswer();
						if (result == null || userAnswer == null) {
							list.add("，回答错误！");
						} else {
							result = result.toLowerCase();
							userAnswer = userAnswer.toLowerCase();
							String[] answers = result.split("\\|");
							if (result != null && userAnswer != null && userAnswer.length() > 0 && result.indexOf(userAnswer) != -1
									&& (result.length() / userAnswer.length() <= answers.length)) {
								list.add("，回答正确！");

							} else {
								list.add("，回答错误！");
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
						list.add("，回答错误！");
					}
					if (temp != null && temp.contentEquals("3")) {
						list.add(xmlItem.getItemOptionA());
						list.add(xmlItem.getItemOptionB());
						list.add(xmlItem.getItemOptionC());
						list.add(xmlItem.getItemOptionD());
						// A result of "a" to "d" becomes index 0 to 3 inserted at this item's
						// position; anything else, or a null result, becomes -1. Only option items
						// add an entry here.
						try {
							String res = xmlItem.getItemResult().toLowerCase();
							if (res.contentEquals("a")) {
								answerIndexes.add(i, 0);
							} else if (res.contentEquals("b")) {
								answerIndexes.add(i, 1);
							} else if (res.contentEquals("c")) {
								answerIndexes.add(i, 2);
							} else if (res.contentEquals("d")) {
								answerIndexes.add(i, 3);
							} else {
								answerIndexes.add(i, -1);
							}
						} catch (Exception e) {
							e.printStackTrace();
							answerIndexes.add(i, -1);
						}
					}
				}

				pageItems.add(list);
			}
		} else {
			// With no theme, the toast is shown and the pager below is still created, with no
			// pages.
			Toast.makeText(this, "数据加载出错", Toast.LENGTH_LONG).show();
		}

		// Each call adds a new ViewPager sized to the full display in pixels to the container,
		// with an adapter over the lists just built.
		viewPager = new ViewPager(this);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		viewPager.setLayoutParams(new ViewGroup.LayoutParams(dm.widthPixels, dm.heightPixels));
		pagerContainer.addView(viewPager);
		pagerAdapter = new ReferenceBrowseAdapter(this, pageItems, answerIndexes, viewPager, title, referenceType);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new PagerChangeListener(this));
	}

	/**
	 * 根据theme的不同标准生成View
	 * */
	final void buildAndShowPages() {
		// Rebuilds every page from examBean on each call. ctrl counts the pages produced and stops
		// once it reaches the theme-type count; index moves in step with ctrl and is the position
		// used in answerIndexes.
		updateHistoryOffsets();
		if (pageItems == null) {
			pageItems = new ArrayList();
		} else {
			pageItems.clear();
		}
		if (answerIndexes == null) {
			answerIndexes = new ArrayList();
		} else {
			answerIndexes.clear();
		}
		// These three lists are created once and never cleared, unlike pageItems and
		// answerIndexes.
		if(themeIds == null)themeIds=new ArrayList();
		if(pamaFlags == null)pamaFlags = new ArrayList();
		if(hintList == null)hintList = new ArrayList();
		if (examBean != null) {
			int ctrl = 0;
			int index = 0;
			int size = examBean.getExamList().size();
			for (int i = 0; i < size; i++) {
				int themeListCount = examBean.getExamList().get(i).getThemeList().size();
				for (int j = 0; j < themeListCount; j++) {
					// For example, a count of "20" with themes of 15 and 10 items takes all 15
					// from the first theme and the first 5 from the second.
					if(ctrl<Integer.valueOf(examBean.getThemeTypeCount())){
						try {
							
							XmlItemBean xmlItem = examBean.getExamList().get(i).getThemeList().get(j);
							ArrayList list = new ArrayList();
							String temp = xmlItem.getItemStandard();
							if (temp != null && temp.contentEquals("10")) {
								list.add(xmlItem.getItemOutLine());
								answerIndexes.add(index, -1);
								// The hint entry for an outline-only page is added here, so the
								// same check after pageItems.add finds the list already past ctrl
								// and does not add a second entry.
								if(hintList.size()<=ctrl){
									String pama = xmlItem.getItemPama0();
									if(pama!=null&&pama.length()>0&&!pama.contentEquals("null")){
										// The flag is true when the item's pama0 value is
										// non-empty and not the text "null"; themeIds records the
										// id of the theme that owns the page.
										pamaFlags.add(true);
										
									}else{
										pamaFlags.add(false);
									}
									themeIds.add(examBean.getExamList().get(i).getThemeId());
									hintList.add("");
								}
							} else {
								list.add(xmlItem.getItemOutLine());
								list.add(xmlItem.getItemResult());
								String content = xmlItem.getItemContent();
								if (content != null && content.length() > 0) {
									content = "\n" + content;
								} else {
									content = "";
								}
								if (xmlItem.getItemDisplay() != null) {
									list.add("第" + xmlItem.getItemDisplay() + "题: " + content);
								} else if (xmlItem.getItemIndex() != null) {
									list.add("第" + xmlItem.getItemIndex() + "题: " + content);
								} else {
									// Unlike buildPageItems, the fallback label here is one-based.
									list.add("第" + String.valueOf(ctrl + 1) + "题: " + content);
								}
								String title = xmlItem.getTotalTestCount();
								if (title != null && title.length() > 0 && !title.contentEquals("null")) {
									list.add(xmlItem.getTotalTestCount());
								} else {
									list.add("");
								}

								String totalRate = "";
								try {
									Double totalTestCounts = Double.valueOf(xmlItem.getTotalTestCount());
									Double totalCorrectCounts = Double.valueOf(xmlItem.getTotalCorrectCount());

									Double doubleCorrect = totalCorrectCounts * 100;
									Double finalRate = doubleCorrect / totalTestCounts;
									String rate = String.valueOf(finalRate);
									if (rate.contentEquals("0.0")) {
										totalRate = "0";
									} else if (rate.length() > 4) {
										totalRate = rate.substring(0, 4);
									} else {
										totalRate = rate;
									}
									if (totalRate.contentEquals("100.")) {
										totalRate = "100";
									}

									list.add(totalRate + "%");
								} catch (Exception e) {
									e.printStackTrace();
									list.add("");
								}
								String highAwswer = xmlItem.getHighErrorAnswer();
								if (highAwswer != null && highAwswer.length() > 0 && !highAwswer.contentEquals("null") && !highAwswer.contentEquals("@")) {
									list.add(xmlItem.getHighErrorAnswer());
								} else {
									list.add("");
								}
								String callout = xmlItem.getThemeSource();
								if (callout != null && callout.length() > 0 && !callout.contentEquals("null") && !callout.contentEquals("@")) {
									list.add(xmlItem.getThemeSource());
								} else {
									list.add("");
								}
								String userAnwser = xmlItem.getUserAnswer();
								if (userAnwser != null && userAnwser.length() > 0 && !userAnwser.contentEquals("null") && !userAnwser.contentEquals("@")) {
									list.add(xmlItem.getUserAnswer());
								} else {
									list.add("");
								}
								try {
									String result = xmlItem.getItemResult();
									String userAnswer = xmlItem.getUserAnswer();
									if (result == null || userAnswer == null) {
										list.add("，回答错误！");
									} else {
										result = result.toLowerCase();
										userAnswer = userAnswer.toLowerCase();
										String[] answers = result.split("\\|");
										if (result != null && userAnswer != null && userAnswer.length() > 0 && result.indexOf(userAnswer) != -1
												&& (result.length() / userAnswer.length() <= answers.length)) {
											list.add("，回答正确！");

										} else {
											list.add("，回答错误！");
										}
									}

								} catch (Exception e) {
									e.printStackTrace();
									list.add("，回答错误！");
								}
								if (temp != null && temp.contentEquals("3")) {
									list.add(xmlItem.getItemOptionA());
									list.add(xmlItem.getItemOptionB());
									list.add(xmlItem.getItemOptionC());
									list.add(xmlItem.getItemOptionD());
									try {
										String res = xmlItem.getItemResult().toLowerCase();
										if (res.contentEquals("a")) {
											answerIndexes.add(index, 0);
										} else if (res.contentEquals("b")) {
											answerIndexes.add(index, 1);
										} else if (res.contentEquals("c")) {
											answerIndexes.add(index, 2);
										} else if (res.contentEquals("d")) {
											answerIndexes.add(index, 3);
										} else {
											answerIndexes.add(index, -1);
										}
									} catch (Exception e) {
										e.printStackTrace();
										answerIndexes.add(index, -1);
									}
								} else {
									// Non-option items get -1 so each page in this method has
									// exactly one answer index.
									answerIndexes.add(index, -1);
								}
							}

							pageItems.add(list);
							if(hintList.size()<=ctrl){
								String pama = xmlItem.getItemPama0();
								if(pama!=null&&pama.length()>0&&!pama.contentEquals("null")){
									pamaFlags.add(true);
									
								}else{
									pamaFlags.add(false);
								}
								themeIds.add(examBean.getExamList().get(i).getThemeId());
								hintList.add("");
							}
							ctrl++;
							index++;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
			// The star reflects only the first item of the first theme, using the same pama0 test
			// as the flags, so that theme must have at least one item.
			String pama = examBean.getExamList().get(0).getThemeList().get(0).getItemPama0();
			if(pama!=null&&pama.length()>0&&!pama.contentEquals("null")){
				collectButton.setImageResource(R.drawable.star_on);
			}else{
				collectButton.setImageResource(R.drawable.star_off);
			}
		} else {
			Toast.makeText(this, "数据加载出错", Toast.LENGTH_LONG).show();
		}

		// The first build creates the pager. Later builds reuse the adapter, and from the second
		// build on they jump to (pageNum - 2) * 10 + 1: with pageNum 2 that is page 1, and with
		// pageNum 3 it is page 11.
		if (viewPager == null) {
			viewPager = new ViewPager(this);
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			viewPager.setLayoutParams(new ViewGroup.LayoutParams(dm.widthPixels, dm.heightPixels));
			pagerContainer.addView(viewPager);
			pagerAdapter = new ReferenceBrowseAdapter(this, pageItems, answerIndexes, viewPager, title, referenceType);
			viewPager.setAdapter(pagerAdapter);
		} else {
			pagerAdapter.updateData(pageItems, answerIndexes);
			if (pageNum >= 2) {
				int index = (pageNum - 2) * 10;
				viewPager.setCurrentItem(index + 1, false);
			}
		}

		pageNum++;

		// This replaces any listener set earlier, including the PagerChangeListener from
		// buildPageItems.
		viewPager.setOnPageChangeListener(new ThemePagerChangeListener(this));
	}

	/**
	 * Each entry is the number of items in all earlier themes. Themes of 3, 5 and 2 items give 0,
	 * 3 and 8. The loop stops one theme short, so there is one entry per theme. Needs
	 * historyOffsets from onCreate and a non-null examBean.
	 */
	private void updateHistoryOffsets() {
		historyOffsets.clear();
		historyOffsets.add(0);
		for (int i = 0; i < Integer.valueOf(examBean.getExamList().size()) - 1; i++) {
			int tmp = (Integer) (historyOffsets.get(historyOffsets.size() - 1));
			historyOffsets.add(examBean.getExamList().get(i).getThemeList().size() + tmp);
		}

	}

	/**
	 * Order matters: the layout must be set before bindViews, setupTitle must find the content
	 * views before a parser writes to them, and applyTheme at the end needs both sets of views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browse_layout);
		ActivityUtils.init(this);
		MyApplication.getInstance().addActivity(this);
		imageLoader = new ImageLoader(this);
		// Passed to the image loader with each theme picture.
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		bindViews();
		setupTitle(false);

		referenceType = getIntent().getStringExtra("ReferenceType");
		if (referenceType != null) {
			// Created only when a mode is given; updateHistoryOffsets depends on it.
			historyOffsets = new ArrayList();
			historyOffsets.add(0);
			if (referenceType.contentEquals("history")) {
				String examId = getIntent().getStringExtra("ExamId"); 
				loadExam(examId);
			} else if (referenceType.contentEquals("collect")) {
				themeTypeCode = getIntent().getStringExtra("THEME_TYPE_ID");
				themeId = getIntent().getStringExtra("THEME_ID");
				noteId = getIntent().getStringExtra("Note_Id");
				// The star starts on because this theme was opened from the saved list.
				collectButton.setImageResource(R.drawable.star_on);
				fetchCollectedTheme();
				// Called again now that referenceType and themeTypeCode are known, so the collect
				// title can be chosen; it also finds the content views again.
				setupTitle(true);
			} else if (referenceType.contentEquals("wrong")) {
				themeTypeCode = getIntent().getStringExtra("THEME_TYPE_ID");
				wrongNum = getIntent().getIntExtra("WrongNum", 0);
				fetchWrongTheme();
				setupTitle(true);
			}
		} else {
			// Without a mode there is nothing to load, so the activity reports the error, calls
			// ActivityUtils.exit and finishes; applyTheme below still runs on the bound views.
			Toast.makeText(this, "读取数据出错", Toast.LENGTH_SHORT).show();
			ActivityUtils.exit();
			finish();
		}
		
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
