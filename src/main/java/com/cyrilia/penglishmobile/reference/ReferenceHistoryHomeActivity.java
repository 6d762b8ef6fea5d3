/*
 * Shows the signed-in user's practice history as a paged list and opens the analysis screen for a
 * chosen record. onCreate builds the views, sends the first history query through ReadDataTask,
 * and applies theme colours; parseRecords turns each JSON page of results into CollectNote rows
 * and binds them to the list. Tapping a record of an allowed type either reuses the cached
 * examBean or requests that record's detail XML, which parseExamXml turns into an XmlExamBean with
 * themes and items. openAnalysis then passes that bean, the mapped themeTypeId and the answer
 * lists to ExamAnalysisActivity. The fields records, examBean, lastRecordId and themeTypeId carry
 * state between these steps.
 */
package com.cyrilia.penglishmobile.reference;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrilia.penglishmobile.R;
import com.cyrilia.penglishmobile.exam.ExamAnalysisActivity;
import com.evneto.bean.XmlExamBean;
import com.evneto.bean.XmlItemBean;
import com.evneto.bean.XmlThemeBean;
import com.cyrilia.penglishmobile.share.ActivityUtils;
import com.cyrilia.penglishmobile.share.AppConfig;
import com.evneto.activity.BaseActivity;
import com.evneto.util.ReadDataTask;
import com.evneto.util.MyApplication;
import com.cyrilia.penglishmobile.share.ThemeConfig;
import com.evneto.util.GsonUtils;
import com.evneto.bean.QueryBean;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.json.JSONArray;
import org.json.JSONObject;

public class ReferenceHistoryHomeActivity extends BaseActivity {

	private static String className = ReferenceHistoryHomeActivity.class.getName();

	// Header title bars
	private ImageButton backButton = null;
	private TextView titleView = null;
	
	// List view elements
	private ListView listView = null;
	RecordAdapter adapter = null;
	/**
	 * Holds CollectNote rows; parseRecords only appends to it, so it grows across pages, and the
	 * adapter is handed the same list.
	 */
	ArrayList records = null;
	
	// Server request
	ReadDataTask requestTask = null;
	/**
	 * Sent as the page number in every history query; onCreate resets it to 1.
	 */
	int pageNum = 1;

	int count = 0;
	/**
	 * Re-applied as the list selection after each parse, so rebuilding the adapter data does not
	 * jump back to the top.
	 */
	int scrollPosition = 0;
	
	private LinearLayout topLayout = null;
    private RelativeLayout rootLayout = null;
    private View titleBar = null;
	
    /**
     * Parsed detail of the most recently fetched record; kept so a second tap on the same record
     * opens analysis without a new request.
     */
    XmlExamBean examBean;
    
    /**
     * Set when a detail request is sent, not when its response arrives; openRecord compares it
     * with the tapped record's id.
     */
    private String lastRecordId = "";
    
    /**
     * Decides the page length in buildQuery; it turns false after the first query is built.
     */
    private boolean firstPage = true;
	
	private	View.OnClickListener clickListener = new RecordClickListener(this);

	String examName = null;
	/**
	 * Set by mapThemeTypeId while parsing theme types; the value "1000" makes openAnalysis refuse
	 * to open.
	 */
	private String themeTypeId = null;
	
	ArrayList correctAnswers = new ArrayList();
	ArrayList userAnswers = new ArrayList();
	
	/**
	 * Must run before applyTheme, which styles titleView and backButton and would fail if they
	 * were still null.
	 */
	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.title_back);
		
		titleView = (TextView) findViewById(R.id.title_text);
		titleView.setText(R.string.nearby_text);
		
		backButton.setOnClickListener(new BackClickListener(this));
	}

	/**
	 * Reads the tapped record's type; types other than "2" and "4" only get a toast. For an
	 * allowed type, the cached examBean is reused when it exists and lastRecordId equals the
	 * tapped id. Otherwise a new detail request is sent. Example: tapping record "17" twice sends
	 * one request, then opens analysis on the second tap if parsing produced a bean.
	 */
	void openRecord(int pos) {
		// Only records of exam type 2 or 4 can be viewed
		String type = ((CollectNote) records.get(pos)).getExamType();
		if (type.contentEquals("2") || type.contentEquals("4")) {

			String id = ((CollectNote) records.get(pos)).getRecordId();
			
			if (examBean != null && lastRecordId != null && lastRecordId.length() > 0 && lastRecordId.contentEquals(id)) {
				openAnalysis();
			} else {
				// parseExamXml appends to the existing bean's exam list when examBean is non-null,
				// so the old themes and their item lists are cleared and the bean dropped to make
				// the next parse start from an empty bean.
				if (examBean != null) {
					int i;
					for (i = 0; i < examBean.getExamList().size(); i++) {
						examBean.getExamList().get(i).getThemeList().clear();
					} 
					examBean.getExamList().clear();
					examBean = null;
				}
				
				fetchRecordDetail(id, null);
				lastRecordId = id;
				// Also published in AppConfig so code outside this activity can read which record
				// is open.
				AppConfig.currentRecordId = id;
			}
				
		} else {
			Toast.makeText(this, "只能查看专项训练", Toast.LENGTH_SHORT).show();
		}		
			
	}
	
	/**
	 * Appends one page of history rows, then binds the list. Any exception in the JSON part is
	 * printed and skipped, and the adapter and list binding below still run with whatever rows
	 * were added.
	 */
	void parseRecords(String detail) {
		try {
			if (records == null)
				records = new ArrayList();
			
			JSONObject json = new JSONObject(detail);
			
			String rows = AppConfig.getJsonString(json, "pageRows");
			// pageRows is parsed as an integer; a non-numeric value throws and lands in the catch,
			// skipping both toasts.
			if (Integer.parseInt(rows) > 0) {
			
			
				JSONArray results = json.getJSONArray("results");
				for (int i = 0; i < results.length(); i++) {
					JSONObject obj = (JSONObject) results.opt(i);
					CollectNote record = new CollectNote();
					
					// Extract the fields
					String str = obj.getString("EXAM_ID").trim();
					// org.json returns the text "null" for a JSON null, so that text, like an
					// empty string, counts as missing; rows without EXAM_ID are dropped entirely.
					if (str == null || str.contentEquals("null") || str.length() <= 0) {
						continue;
					} else {
						record.setExamId(str);
					}					

					// Missing item counts are stored as empty strings rather than skipping the
					// row.
					str = obj.getString("ITEM_COUNT").trim();
					if (str == null || str.contentEquals("null") || str.length() <= 0)
						record.setItemCount("");
					else
						record.setItemCount(str);
					
					str = obj.getString("COR_ITEM_COUNT").trim();
					if (str == null || str.contentEquals("null") || str.length() <= 0)
						record.setCorrectItemCount("");
					else
						record.setCorrectItemCount(str);
					
					record.setName(obj.getString("NAME").trim());
					
					record.setFinishTime(obj.getString("FINISH_TIME").trim());
					
					record.setRecordId(obj.getString("STUDENT_REC_ID").trim());
					
					record.setExamType(obj.getString("EXAM_TYPE").trim());
					

					
					records.add(record);
				}
				
				// Checks the whole accumulated list. The toast therefore appears only if no
				// earlier page added rows and every row on this page lacked EXAM_ID.
				if (records.size() <= 0) {
					Toast.makeText(this, "没有练习记录", Toast.LENGTH_SHORT).show();
				}
				
			} else {
				Toast.makeText(this, "没有练习记录", Toast.LENGTH_SHORT).show();
			}

			

		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The adapter is created once and given the shared click listener; later pages swap in the
		// list and invalidate it so rows are redrawn.
		if (adapter == null) {
			adapter = new RecordAdapter(this, records);
			adapter.clickListener = clickListener;
		} else {
			adapter.setRecords(records);
			adapter.notifyDataSetInvalidated();
		}
		
		// The ListView is looked up and styled only on the first parse. The selector and divider
		// drawables follow ThemeConfig.lightTheme, with a 1-pixel divider in both themes.
		if (listView == null) {
			listView = (ListView) findViewById(R.id.list_view);
			if (ThemeConfig.lightTheme) {
				listView.setSelector(R.drawable.list_view_selector);
				listView.setDivider(getResources().getDrawable(R.drawable.list_divider_light));
				listView.setDividerHeight(1);
			}else {
				listView.setSelector(R.drawable.list_view_selector_dark);
				listView.setDivider(getResources().getDrawable(R.drawable.list_divider_dark));
				listView.setDividerHeight(1);
			}
			listView.setAdapter(adapter);
		}
		
		listView.setSelection(scrollPosition);
		listView.invalidate();
		
		// Item and scroll listeners are replaced with new instances on every parse.
		listView.setOnItemClickListener(new ItemClickHandler(this));
		
		listView.setOnScrollListener(new ScrollListener(this));
		
	}
	
	/**
	 * Parses a record's exam XML into examBean in three passes: meta fields, theme types, and
	 * themes with their items. A qtype above zero overrides the theme-type count. Each field is
	 * read in its own try block, so one bad value becomes null without stopping the rest; any
	 * other failure aborts the parse and only prints the stack trace.
	 */
	void parseExamXml(String data, int qtype)
	{
		SAXReader reader = new SAXReader();
		// Turns off external general and parameter entities before reading; if the parser rejects
		// a feature, parsing still goes ahead.
		try {
			// Do not resolve external entities in the server's XML
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		 
		try {
			
			// Reuses the current bean's list when a bean already exists, so new themes are
			// appended after the old ones.
			ArrayList examList = null;
			
			// Cet words are collected over all themes
			String themeId = "";
			
			// Prepare exam object ready for data loading
			if (examBean == null) {
				examBean = new XmlExamBean();
				examList = new ArrayList();
			} else {
				examList = examBean.getExamList();
			}
			
			// getBytes uses the platform default charset to turn the response text back into bytes
			// for the reader.
			Document document = reader.read(new ByteArrayInputStream((data.getBytes())));
			
			// Every meta element writes the same three bean fields, so with several meta elements
			// the last one wins.
			List nodeList = document.selectNodes("//meta");
			Iterator it = nodeList.iterator();
			while (it.hasNext()) {
				Element root = (Element) it.next();
		    	try {
		    		String examid = root.elementText("exam-id");
		    		examBean.setExamId(examid);
		    		
			    } catch (Exception e1) {
					e1.printStackTrace();
					examBean.setExamId(null);
			    }
			

		    	try {
		    		
		    		String year = root.elementText("year");
		    		examBean.setExamYear(year);
		    		
			    } catch (Exception e1) {
					e1.printStackTrace();
					examBean.setExamYear(null);
			    }

		    	try {
		    		String name = root.elementText("exam-name");
		    		examBean.setExamName(name);
		    		
			    } catch (Exception e1) {
					e1.printStackTrace();
					examBean.setExamName(null);
			    }
			}
			
			nodeList = document.selectNodes("//theme-types");
			it = nodeList.iterator();
			while (it.hasNext()) {

				Element root = (Element) it.next();
				
				// Like meta, each theme-type overwrites the bean's type fields, so the last one
				// sets code, display, point, count and themeTypeId.
				List list =root.selectNodes("./theme-type");
				Iterator itt = list.iterator();
				 while (itt.hasNext()) {
			        Element subrecord = (Element) itt.next();
			        
			        try {
			        	String code = subrecord.attributeValue("code");
			        	// Mapped before the code is stored. A missing code attribute gives null,
			        	// contentEquals then throws, and the catch stores a null code.
			        	this.mapThemeTypeId(code);
			        	
			        	examBean.setThemeTypeCode(code);
					    } catch (Exception e) {
							e.printStackTrace();
							examBean.setThemeTypeCode(null);
					    }
			        

			        try {
			        	String display = subrecord.attributeValue("display");
			        	examBean.setThemeTypeDisplay(display);
					    } catch (Exception e) {
							e.printStackTrace();
							examBean.setThemeTypeDisplay(null);
					    }

			        try {
			        	String point = subrecord.attributeValue("point");
			        	examBean.setThemeTypePoint(point);
					    } catch (Exception e) {
							e.printStackTrace();
							examBean.setThemeTypePoint(null);
					    }
			        
			        try {
			        	if (qtype > 0) {
			        		// Example: qtype 20 stores "20" regardless of the XML's count
			        		// attribute; qtype 0 keeps the attribute value.
			        		examBean.setThemeTypeCount(String.valueOf(qtype));
			        	} else {
				        	String count = subrecord.attributeValue("count");
				        	examBean.setThemeTypeCount(count);
			        	}
			        	
					    } catch (Exception e) {
							e.printStackTrace();
							examBean.setThemeTypeCount(null);
					    }
			        
				 }
			
			}
			
			
			
			// Each theme element becomes one XmlThemeBean appended to examList in document order.
			nodeList = document.selectNodes("//theme");
			it = nodeList.iterator();

			while (it.hasNext()) {

				
				Element root = (Element) it.next();
				XmlThemeBean themeBean = new XmlThemeBean();
				
		    	try {
		    		themeBean.setThemeId(root.attributeValue("theme-id"));
				} catch (Exception e) {
					e.printStackTrace();
					themeBean.setThemeId(null);
				}				

		    	try {
		    		themeBean.setThemeStandard(root.attributeValue("standard"));
				} catch (Exception e) {
					e.printStackTrace();
					themeBean.setThemeStandard(null);
				}				
		    	try {
		    		themeBean.setThemePoint(root.attributeValue("point"));
				} catch (Exception e) {
					e.printStackTrace();
					themeBean.setThemePoint(null);
				}				

		    	try {
		    		themeBean.setThemeCount(root.attributeValue("count"));
				} catch (Exception e) {
					e.printStackTrace();
					themeBean.setThemeCount(null);
				}				

		    	try {
		    		themeBean.setThemeContent(root.elementText("content"));
				} catch (Exception e) {
					e.printStackTrace();
					themeBean.setThemeContent(null);
				}				

		    	try {
		    		themeBean.setThemeMedia(root.elementText("media"));
				} catch (Exception e) {
					e.printStackTrace();
					themeBean.setThemeMedia(null);
				}				

		    	try {
		    		themeBean.setThemePama0(root.attributeValue("fav-note-id"));
				} catch (Exception e) {
					e.printStackTrace();
					themeBean.setThemePama0(null);
				}				
		    	List list1 =root.selectNodes("./cet-words/cet-word");
		    	Iterator it1 = list1.iterator();
		    	while (it1.hasNext()) {
		    		Element subrecord1 = (Element) it1.next();
		    		
		    		String type = subrecord1.attributeValue("type");
				    
				    // The accumulator is declared outside the theme loop, so each theme's cetWord
				    // also holds the words of all earlier themes. Each entry is the word, a
				    // newline, the element text and "&", e.g. word "apple" with text "n." adds
				    // "apple\nn.&".
				    themeId += subrecord1.attributeValue("word") + "\n" + subrecord1.getText() + "&";
		    		
		    	}
		    	themeBean.setCetWord(themeId);
				
		    	ArrayList itemList = new ArrayList();
				List list = root.selectNodes("./items/item");
			    Iterator itt = list.iterator();
			    
			 // Each item under items becomes an XmlItemBean filled from attributes and child
			 // elements, then added to this theme's item list.
			 while (itt.hasNext()) {
					XmlItemBean itemBean = new XmlItemBean();
			        Element subrecord = (Element) itt.next();
			    	try {
			    		itemBean.setItemId(subrecord.attributeValue("theme-id"));
					} catch (Exception e) {
						e.printStackTrace();
						itemBean.setItemId(null);
					}				
					 
			    	try {
			    		itemBean.setItemIndex(subrecord.attributeValue("index"));
					} catch (Exception e) {
						e.printStackTrace();
						itemBean.setItemIndex(null);
					}				
					 
			    	try {
			    		itemBean.setItemDisplay(subrecord.attributeValue("display"));
					} catch (Exception e) {
						e.printStackTrace();
						itemBean.setItemDisplay(null);
					}				
	
			    	try {
			    		itemBean.setItemPoint(subrecord.attributeValue("point"));
					} catch (Exception e) {
						e.printStackTrace();
						itemBean.setItemPoint(null);
					}
			    	
			    	try {
			    		itemBean.setItemStandard(subrecord.attributeValue("item-standard"));
					} catch (Exception e) {
						e.printStackTrace();
						itemBean.setItemStandard(null);
					}
			    	
			    	try {
			    		itemBean.setItemOriginalIndex(subrecord.attributeValue("original-index"));
					} catch (Exception e) {
						e.printStackTrace();
						itemBean.setItemOriginalIndex(null);
					}
			    	
			    	try {
			    		itemBean.setTotalTestCount(subrecord.attributeValue("total-test-count"));
					} catch (Exception e) {
						e.printStackTrace();
						itemBean.setTotalTestCount(null);
					}
			    	
			    	try {
			    		itemBean.setTotalCorrectCount(subrecord.attributeValue("total-correct-count"));
					} catch (Exception e) {
						e.printStackTrace();
						itemBean.setTotalCorrectCount(null);
					}
			    	
			    	try {
			    		itemBean.setTotalErrorCount(subrecord.attributeValue("total-error-count"));
					} catch (Exception e) {
						e.printStackTrace();
						itemBean.setTotalErrorCount(null);
					}
			    	
			    	try {
			    		itemBean.setUserErrorcount(subrecord.attributeValue("user-error-count"));
					} catch (Exception e) {
						e.printStackTrace();
						itemBean.setUserErrorcount(null);
					}
			    	
			    	try {
			    		itemBean.setHighErrorAnswer(subrecord.attributeValue("high-error-answer"));
					} catch (Exception e) {
						e.printStackTrace();
						itemBean.setHighErrorAnswer(null);
					}

			    	try {
			    		itemBean.setHighErrorAnswerCount(subrecord.attributeValue("high-error-answer-count"));
					} catch (Exception e) {
						e.printStackTrace();
						itemBean.setHighErrorAnswerCount(null);
					}
			    	
			    	try {
			    		itemBean.setThemeSource(subrecord.attributeValue("theme-source"));
					} catch (Exception e) {
						e.printStackTrace();
						itemBean.setThemeSource(null);
					}
			    	
			    	try {
			    		itemBean.setUserAnswer(subrecord.attributeValue("user-answer"));
					} catch (Exception e) {
						e.printStackTrace();
						itemBean.setUserAnswer(null);
					}
			    	
			    	try {
			    		itemBean.setItemOutLine(subrecord.elementText("outline") + "<br>");
					} catch (Exception e) {
						e.printStackTrace();
						itemBean.setItemOutLine(null);
					}
			    	
			    	try {
			    		itemBean.setItemContent(subrecord.elementText("content"));
					} catch (Exception e) {
						e.printStackTrace();
						itemBean.setItemContent(null);
					}
			    	
			    	try {
			    		itemBean.setItemResult(subrecord.elementText("result"));
					} catch (Exception e) {
						e.printStackTrace();
						itemBean.setItemResult(null);
					}
			    	
			    	try {
			    		// Every item carries its theme's fav-note-id so it can be handled without
			    		// its parent theme.
			    		itemBean.setItemPama0(themeBean.getThemePama0());
					} catch (Exception e) {
						e.printStackTrace();
						itemBean.setItemPama0(null);
					}
			    	
	
			    	// Each Options
			    	String standard = itemBean.getItemStandard();
			    	// Options are read only for item standard "3". The first four option str texts
			    	// fill A to D in order, and any further options are counted but ignored.
			    	if (standard != null && standard.contentEquals("3")) {
		   				List list2 =subrecord.selectNodes("./inputs/input/options/option");
			    	    Iterator itt2 = list2.iterator();
			    	    int q = 0;
			    	    while (itt2.hasNext()) {
			    	        Element subrecord2 = (Element) itt2.next();
			    	        
			    	        String optitle = subrecord2.elementText("str");
			    	        if (q == 0) {
			    	        	itemBean.setItemOptionA(optitle);
			    	        } else if (1 == q) {
			    	        	itemBean.setItemOptionB(optitle);
			    	        } else if (2 == q) {
			    	        	itemBean.setItemOptionC(optitle);	
			    	        } else if (3 == q) {
			    	        	itemBean.setItemOptionD(optitle);	
			    	        }
			    	        q++;
			    	    }
			    	}
			    	
			    	// The user-answer child element replaces the user-answer attribute read above.
			    	// If the element is absent, element() returns null, getText throws, and the
			    	// answer is set to null even when the attribute had a value.
			    	try { // User's answer
			    		Element userAnswerElement = subrecord.element("user-answer");
			    	    String orignalAnswerText = userAnswerElement.getText();
			    	    String correct = userAnswerElement.attributeValue("is-correct");
			    	    
			    	    itemBean.setUserAnswer(orignalAnswerText);
				    		    	    
				         
					} catch (Exception e) {
						e.printStackTrace();
						itemBean.setUserAnswer(null);
					}
			    			    	
			    	
			    	itemList.add(itemBean);
			        
			      }
				themeBean.setThemeList(itemList);
				
				examList.add(themeBean);
			
			}

			
			// Needed when the bean was new in this call; for a reused bean it stores the same list
			// again.
			examBean.setExamList(examList);
			
		}
    	catch (Exception e)
    	{
    		e.printStackTrace();
    	}
		
	}
	
	
	/**
	 * Shows the loading indicator and posts recordId to the detail path; RecordDetailCallback
	 * receives the response.
	 */
	private void fetchRecordDetail(String sid, String cid) {
		ActivityUtils.showLoading(this);
		
		// Server query
		List nvps = new ArrayList();
		nvps.add(new BasicNameValuePair("recordId", sid));

	    String url = AppConfig.serverUrl + AppConfig.recordDetailPath;
		
	    RecordDetailCallback cb = new RecordDetailCallback(this);
	    
		requestTask = new ReadDataTask(this, url, nvps, cb, true);
		requestTask.execute("");
		
	}
	
	/**
	 * Colours the header, root, title bar and title text from ThemeConfig, and picks the
	 * back-button selector for the light or dark theme.
	 */
	private void applyTheme() {
	      // Apply the theme colors and resources
        topLayout = (LinearLayout) findViewById(R.id.header_layout);
        topLayout.setBackgroundColor(ThemeConfig.headerColor);
        
        
  	  rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
	  rootLayout.setBackgroundColor(ThemeConfig.backgroundColor);

	  titleView.setTextColor(ThemeConfig.titleColor);
	  // The title is drawn 5 units larger than the configured base font size.
	  titleView.setTextSize(ThemeConfig.fontSize + 5);
	   
	  titleBar = (View) findViewById(R.id.title_bar);
	  titleBar.setBackgroundColor(ThemeConfig.titleBarColor);
	  
	  if (ThemeConfig.lightTheme) {		 
		  backButton.setBackgroundResource(R.drawable.back_selector);
	  } else
			backButton.setBackgroundResource(R.drawable.back_selector_dark);
	}
	
	/**
	 * Maps a theme-type code to a numeric id by a fixed table: CETnn becomes 1000 + nn − 1, e.g.
	 * CET04 gives "1003" and CET11 gives "1010". An unknown code leaves themeTypeId unchanged, and
	 * a null code throws.
	 */
	private void mapThemeTypeId(String paCode) {
		if (paCode.contentEquals("CET01"))
		    themeTypeId = "1000";
		else if (paCode.contentEquals("CET02"))
			themeTypeId = "1001";
		else if (paCode.contentEquals("CET04"))
			themeTypeId = "1003";
		else if (paCode.contentEquals("CET06"))
			themeTypeId = "1005";
		else if (paCode.contentEquals("CET08"))
			themeTypeId = "1007";
		else if (paCode.contentEquals("CET10"))
			themeTypeId = "1009";
		else if (paCode.contentEquals("CET11"))
			themeTypeId = "1010";
		else if (paCode.contentEquals("CET05"))
			themeTypeId = "1004";
		else if (paCode.contentEquals("CET03"))
			themeTypeId = "1002";
		else if (paCode.contentEquals("CET07"))
			themeTypeId = "1006";
		else if (paCode.contentEquals("CET09"))
			themeTypeId = "1008";
			

	}
	
	/**
	 * Shows the loading indicator and sends the JSON query from buildQuery, Base64-encoded with
	 * the DEFAULT flag (line-wrapped with a trailing newline), as parameter "q"; HistoryCallback
	 * receives the response.
	 */
	final void requestHistory() {
		ActivityUtils.showLoading(this);
		
		List nvps = new ArrayList();
		String condition = buildQuery();
		String query = new String(Base64.encode(condition.getBytes(), Base64.DEFAULT));
		
		nvps.add(new BasicNameValuePair("q", query));
		
	    String url = AppConfig.serverUrl + AppConfig.historyPath;
		
		HistoryCallback cb = new HistoryCallback(this);
		requestTask = new ReadDataTask(this, url, nvps, cb, true);
		requestTask.execute("");
	}
    

	/**
	 * Builds the history query: page length 10 on the first call and 5 afterwards, the current
	 * pageNum, the user id in str0 and the fixed value "2" in str1. It has a side effect, so each
	 * call counts as one request.
	 */
	private String buildQuery() {
		
		QueryBean qBean = new QueryBean();
        
		if(this.firstPage){
			firstPage = false;
			// The first query loads ten records, later ones five
			qBean.setLength(10);
		}else{
			this.firstPage = false;
			qBean.setLength(5);
		}
		qBean.setPageNum(pageNum);
	    qBean.setStr0(AppConfig.userId);
	    qBean.setStr1("2");
	    
		return GsonUtils.toJson(qBean);
	}

	final void openAnalysis() {
		// Theme type "1000", mapped from CET01, has no report, so only a toast is shown.
		if ("1000".equals(this.themeTypeId)) {
			Toast.makeText(this, "写作不能查看报表", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Sends the analysis screen the mapped theme type, both answer lists, the parsed exam bean
		// and the exam name, and flags the data as coming from history.
		Intent intent = new Intent(this, ExamAnalysisActivity.class);
		intent.putExtra("THEME_TYPE_ID", this.themeTypeId);
		intent.putStringArrayListExtra("CORRECT_ANSWER", correctAnswers);
		intent.putStringArrayListExtra("UserAnswer", userAnswers);
		intent.putExtra("ExamBean", examBean);
		intent.putExtra("ExamName", examName);
		intent.putExtra("isHistory", true);
		
		startActivity(intent);
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before initViews and applyTheme look up their views. The first
		// history request is sent before theming, and its results are bound later when the
		// response is parsed.
		setContentView(R.layout.reference_history_layout);

		MyApplication.getInstance().addActivity(this);
		
		pageNum = 1;
		scrollPosition = 0;
		initViews();
		requestHistory();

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
