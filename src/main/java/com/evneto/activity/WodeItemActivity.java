/*
 * Shows one of five personal lists, picked by the ITEM_TYPE intent extra: wrong answers,
 * favourites, notes, history or downloads. Each list appears in a swipe-to-delete list with a
 * category pull-down menu and an edit mode for batch deletion. For the four server lists,
 * getServerData posts a Base64 JSON query through ReadDataTask and GetDataCallBack hands each page
 * to parseHisData, which appends it. The first usable reply also fetches category counts, which
 * parsePopMenuData and handler case 3 turn into menu labels; downloads are read from preferences
 * instead and filtered locally. WType picks the branch almost everywhere, and a selection lives in
 * three places kept in step: the row's delete flag, the itemDeleteList positions and the
 * "^"-joined deleteThemeIds string.
 */
package com.evneto.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrilia.penglishmobile.main.R;
import com.telleren.book.TongBuBook;
import com.google.gson.reflect.TypeToken;
import com.evneto.bean.BEnum;
import com.evneto.bean.QueryBean;
import com.evneto.bean.WErrNoteColctBean;
import com.evneto.bean.WodeHistory;
import com.evneto.bean.WodePopBean;
import com.evneto.bean.WodePopBean2;
import com.evneto.util.BeiKaoConstants;
import com.evneto.util.DataUtils;
import com.evneto.util.GsonUtils;
import com.evneto.util.MenuUtility;
import com.evneto.util.MyDialog;
import com.evneto.util.ReadDataTask;
import com.evneto.util.TimeMethod;
import com.evneto.view.BListView;
import com.evneto.view.BSwipeItem;
import com.evneto.view.BaseSwipeAdapter;
import com.evneto.view.MyDialog_TextView;
import com.evneto.view.PulldownMenuView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的item页面，涵盖了 -收藏，错题，笔记，历史，下载
 */
public class WodeItemActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Set to this activity in onCreate and used as the Context for dialogs, toasts, intents and
	 * requests, including from the inner classes.
	 */
	private Context mContext;
	
	// ------------- TOP功能键 -----------------------------
	// ------------- 功能键- 分类选择 -------------	
	private LinearLayout linearLayoutTopic = null;//分类pop
	private RelativeLayout layoutHeader=null;//标题头
	private RelativeLayout layoutBottom=null;//底部菜单
	/**
	 * Built only in handler case 3 once category counts are known; until then TopicOnClickListener
	 * ignores taps on the category header.
	 */
	private MenuUtility menuUtility = null;//pop工具类
	private PulldownMenuView pullDownMenu = null;//pop view
	
	private TextView tvTopMenu = null;
	private ImageView imgvTopMenuIcom = null;//下拉图标
	private ImageView imgvTopBack = null;//返回
	private TextView tvTopEdit = null;//编辑
	
	
	private TextView tvBtmDelete;//删除
	private TextView tvBtmDeleteAll;//全选
	
	/**
	 * Pixel height handed to MenuUtility; initView replaces this default with a value based on how
	 * many menu labels there are.
	 */
	private int height=150;
	
	/**
	 * Title text from getItlemTxt, also passed to MenuUtility.getPulldownMenuView each time the
	 * menu opens.
	 */
	private String ITEM_TYPE="";//标题 - {错题，收藏，下载，历史，笔记}
	/**
	 * Menu labels: first the static list chosen in getItlemTxt, later replaced in handler case 3
	 * by "name\n(count)" labels headed by a total entry.
	 */
	private String[] pullDwnMenuTxts;
	// ------------- List  - - ---------------------------
	private BListView bodyListView;//历史，个人收藏 体
	
	/**
	 * While true, row taps and menu choices do nothing or are refused, getServerData sends
	 * nothing, and each row shows its selection box.
	 */
	private boolean isEditedMode = false;
	private ReadDataTask mReadDataTask = null;
	/**
	 * Which of the five lists is shown; fixed by getItlemTxt for the life of the activity and
	 * tested by most methods to choose a branch.
	 */
	private BEnum.WodeType WType = null;
	/**
	 * Ids of the ticked rows, each followed by "^", e.g. "12^34^"; deleteRecord sends the string
	 * as it is. For downloads it holds the stored "index" values instead.
	 */
	private String deleteThemeIds = "";
	/**
	 * DELETE_ALL after the select-all button, otherwise DELETE_SMP; DelDlgCallBack uses it to
	 * choose between emptying the whole shown list and removing the positions in itemDeleteList.
	 */
	private int DELETE_TYPE = 0;
	private int DELETE_ALL=1;
	private int DELETE_SMP=0;
	/**
	 * List positions ticked in edit mode, kept in step with deleteThemeIds; a new list is made
	 * each time the edit button is pressed, which is also what shows the selection boxes.
	 */
	private List<Integer> itemDeleteList;
	
	// ---- - - 历史 - ---------------
	List<WodePopBean>popDataList1;
	/**
	 * History categories from the server; entries named "离线专项训练" are left out of the menu and
	 * skipped when a menu position is matched back to an entry.
	 */
	List<WodePopBean2>popDataList2;
	/**
	 * Rows for wrong answers, favourites and notes; pages are appended, and a category change sets
	 * it to null so parseHisData starts a new list.
	 */
	List<WErrNoteColctBean>mErrNoteColctList;
	/**
	 * History rows, handled the same way as mErrNoteColctList: appended per page and set to null
	 * on a category change.
	 */
	List<WodeHistory>hisDataList;//历史实例数据 - -
	/**
	 * Page to request; onLoadMore increments it and a menu choice resets it to 1.
	 */
	private int pageSeq=1;//页码 
	/**
	 * Rows per page, sent as the query length in getParamJson.
	 */
	private int pageItemNum=10;//每页item大小 - 
	/**
	 * False until the first usable list reply; that reply also requests category counts, and later
	 * replies only stop the load-more footer.
	 */
	private boolean isLoadedPop=false;//是否已经加载了 pop
	
	// 下载	
	List<Map<String,String>> downData ;
	/**
	 * Full download list as loaded; downData may point at a filtered subset of the same maps, and
	 * entries removed from downData are also removed here before the list is saved.
	 */
	List<Map<String,String>> backupDownData;
	/**
	 * Preferences opened by getDownloadRecord under the current user's key; the write-back code
	 * opens a file named "download" only when this is still null.
	 */
	SharedPreferences sp2;
	/**
	 * Progress dialog for the current request; replaced by each request and dismissed once the
	 * reply or the local load is handled.
	 */
	ProgressDialog dialog;
	
	// - - - -- -- -- -- --- - 临时解析结果 - --- - - - - -- - --
	List<WErrNoteColctBean>tmpENCList;
	/**
	 * Parse result of the last history page, held only until it is appended to hisDataList.
	 */
	List<WodeHistory>tmpHisDataList;
	/**
	 * Set in onCreate from mUserId; getServerData sends nothing while it is false.
	 */
	boolean isLogin=false;
	
	/**
	 * Category filter for the server lists: a theme type id, an exam type for history, or "" for
	 * all.
	 */
	String curtThemeTypeId="";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this;
		addActivity(this);
		// getItlemTxt must run before initView, which reads both the title and pullDwnMenuTxts.
		// The ITEM_TYPE extra must be present, since the comparisons call equals on it.
		ITEM_TYPE=getItlemTxt(getIntent().getStringExtra("ITEM_TYPE"));
		setContentView(R.layout.activity_wodeitem_public);
		initView();
		initData();
		
		// Any user id other than "100000" sets isLogin; only then is the first page requested,
		// otherwise MyDialog.showAlter is shown and the list stays empty.
		if(!BeiKaoConstants.mUserId.equals("100000")){
			isLogin=true;
		}
		if(isLogin ){
			curtThemeTypeId="";
			// For downloads this loads the local record through getDownloadRecord instead of
			// contacting the server.
			getServerData(BeiKaoConstants.mUserId, BeiKaoConstants.mCetType+"", curtThemeTypeId, pageSeq);
		}else{
			MyDialog.showAlter(mContext);
		}
		
	}
	/**
	 * Maps the ITEM_TYPE value to WType, the static menu labels and the title. History uses
	 * pullDownMenu1 and the other four use pullDownMenu2. An unrecognised value returns a
	 * placeholder title and leaves WType and pullDwnMenuTxts unset.
	 */
	private String getItlemTxt(String type){
		String rtntxt ="";
		if(type.equals("ERROR")){
			this.pullDwnMenuTxts=BeiKaoConstants.pullDownMenu2;
			WType = BEnum.WodeType.WError;
			rtntxt = "我的错题";
		}else if(type.equals("DOWNLOAD")){
			WType = BEnum.WodeType.WDownload;
			this.pullDwnMenuTxts=BeiKaoConstants.pullDownMenu2;
			rtntxt = "我的下载";
		}else if(type.equals("COLLECT")){
			WType = BEnum.WodeType.WCollect;
			this.pullDwnMenuTxts=BeiKaoConstants.pullDownMenu2;
			rtntxt = "我的收藏";
		}else if(type.equals("HISTORY")){
			WType = BEnum.WodeType.WHistory;
			this.pullDwnMenuTxts=BeiKaoConstants.pullDownMenu1;
			rtntxt = "我的历史";
		}else if(type.equals("NOTE")){
			WType = BEnum.WodeType.WNote;
			this.pullDwnMenuTxts=BeiKaoConstants.pullDownMenu2;
			rtntxt = "我的笔记";
		}else{
			rtntxt ="HEI,JACK";
		}
		return rtntxt;
	}
	/**
	 * 初始化各个控件
	 */
	protected void initView() {
		// ---------- TOP -----------------
		imgvTopMenuIcom = (ImageView) findViewById(R.id.wodeitemacty_popmenu_img);
		tvTopMenu = (TextView) findViewById(R.id.wodeitemacty_popmenu_text);
		tvTopMenu.setText(ITEM_TYPE);
		
		tvTopEdit=(TextView)findViewById(R.id.wodeitemacty_edit);
		
		imgvTopBack=(ImageView)findViewById(R.id.wodeitemacty_back);
		
		// ---------Bottom Tool bar  - 
		tvBtmDelete = (TextView)findViewById(R.id.wodeitemacty_btm_menu_delete);
		tvBtmDeleteAll=(TextView)findViewById(R.id.wodeitemacty_btm_menu_deleteall);
		
		
		// --------body - list view - ---------
		bodyListView = (BListView) findViewById(R.id.wodeitemacty_ltview);
		// pop -menu - 
		linearLayoutTopic = (LinearLayout) findViewById(R.id.wodeitemacty_popmenu);
		layoutHeader=(RelativeLayout)findViewById(R.id.layout_top_header);
		layoutBottom=(RelativeLayout)findViewById(R.id.wodeitemacty_btm_menu);
		
		// Allows one menu row per four labels, each a ninth of the screen: with 10 labels and
		// ScreenHeight 1800, (10/4+1)*(1800/9) = 3*200 = 600. It is computed once from the static
		// labels, and handler case 3 reuses it for the rebuilt labels.
		height = (pullDwnMenuTxts.length/4+1)*(BeiKaoConstants.ScreenHeight/9);
		
	}
	/**
	 * 下载列表
	 */
	private void getDownloadRecord(){
		// Records are kept per user under the key "arry", as a JSON array of entries with time,
		// url, name, type and itemsize.
		String key="download_"+BeiKaoConstants.mUserId;
		
		sp2 = getSharedPreferences(key, MODE_PRIVATE);
		String json=sp2.getString("arry", null);
		downData=new ArrayList<Map<String,String>>();
		// Both names refer to the same new list here; a later menu filter points downData at a
		// subset while backupDownData keeps the full list.
		backupDownData = downData;
		if(json != null && json.length() > 0){
			JSONArray jarry;
			try {
				// If the stored text or one entry fails to parse, the loop stops and the entries
				// read before it are kept.
				jarry = new JSONArray(json);
				for (int i = 0; i < jarry.length(); i++) {
					Map<String, String> tmp = new HashMap<String, String>();
					// Each element is read with getString and parsed again, so entries stored
					// either as objects or as JSON text both load.
					JSONObject obj = new JSONObject(jarry.getString(i));
					String time = obj.getString("time");// 下载时间
					String url = obj.getString("url");// 下载地址
					String name = obj.getString("name");// 试卷名称
					String type = obj.getString("type");// 试卷类型
					String itemsize = obj.getString("itemsize");// 试卷题数
					
					// 增加各区间试卷记录计数
					getDownMenuInfo(Integer.valueOf(type));
					
					tmp.put("time", time);
					tmp.put("url", url);
					tmp.put("name", name);
					tmp.put("type", type);
					// The stored type must be numeric, since getDownMenuInfo counts it. "delete"
					// is the row's selection flag, "0" meaning unticked, and "index" is the
					// entry's position in the stored array, used as its id in deleteThemeIds.
					tmp.put("delete", "0");
					tmp.put("index", i + "");
					tmp.put("itemsize", itemsize);
					downData.add(tmp);
				}
			} catch (JSONException err) {
			}
		}
		if(downData!=null){
			backupDownData=downData;
			// Message 3 rebuilds the category menu from the per-type counts gathered above.
			handler.sendEmptyMessage(3);
		}
		// Downloads get no reply callback, so the progress dialog opened by getServerData is
		// closed here.
		if(dialog!=null && dialog.isShowing()){
			dialog.dismiss();
		}
	}
	/**
	 * 统计下载列表各类型数量
	 */
	Map<String,Integer> downMenuSts = new HashMap<String,Integer>();
	/**
	 * Per-type counters; getDownMenuInfo increments one and stores its new value under that type's
	 * menu label in downMenuSts.
	 */
	int mma = 0;
	int mmb = 0;
	int mmc = 0;
	int mmd = 0;
	int mme = 0;
	int mmf = 0;
	int mmg = 0;
	int mmh = 0;
	int mmi = 0;
	int mmj = 0;
	/**
	 * Types 1 to 10 each map to one label, and other values are not counted. The counters are
	 * fields, so each stored value is the total seen since the activity was created.
	 */
	private void getDownMenuInfo(int type){
		switch (type) {
		case 1:// 我的作文
			downMenuSts.put("作文", ++mma);
			break;
		case 2:// 我的听力
			downMenuSts.put("听力", ++mmb);
			break;
		case 3:// 我的快速阅读
			downMenuSts.put("快速阅读", ++mmc);
			break;
		case 4:// 我的阅读理解
			downMenuSts.put("阅读理解", ++mmd);
			break;
		case 5:// 我的词汇
			downMenuSts.put("词汇题", ++mme);
			break;
		case 6:// 我的语法
			downMenuSts.put("词汇语法", ++mmf);
			break;
		case 7:// 我的完型
			downMenuSts.put("完型填空", ++mmg);
			break;
		case 8:// 我的简短问答
			downMenuSts.put("简短问答", ++mmh);
			break;
		case 9:// 我的改错
			downMenuSts.put("改错题", ++mmi);
			break;		
		case 10:// 我的翻译
			downMenuSts.put("翻译", ++mmj);
			break;
		}
	}
	/**
	 * 下拉菜单点击位置对应的下载试卷类型
	 * @param clickPos
	 * @return
	 */
	private int getDownMenuSXType(int clickPos){
		// Maps a menu position to the stored download type: position 1 gives type 2, position 4
		// gives type 1, and so on. Position 0, and any position above 10, gives 0.
		int tp = 0;
		switch (clickPos) {
		case 1://听力
			tp = 2;
			break;
		case 2://阅读
			tp = 4;
			break;
		case 3://翻译
			tp = 10;
			break;
		case 4://作文
			tp = 1;
			break;
		case 5://词汇
			tp = 5;
			break;
		case 6://语法
			tp = 6;
			break;
		case 7://简短问答
			tp = 8;
			break;
		case 8://完型填空
			tp = 7;
			break;
		case 9://改错
			tp = 9;
			break;
		case 10://快速阅读
			tp = 3;
			break;
		}
		return tp;
	}
	/**
	 * 初始化各个数据和控件操作
	 */
	private void initData() {
		// 分类弹出
		linearLayoutTopic.setOnClickListener(TopicOnClickListener);
		// The header tap opens the category menu; back, edit, delete and select-all all go to
		// onClick.
		imgvTopBack.setOnClickListener(this);
		tvTopEdit.setOnClickListener(this);
		tvBtmDelete.setOnClickListener(this);
		tvBtmDeleteAll.setOnClickListener(this);
		
		// Load-more requests the next page for the current category; parseHisData appends the
		// reply and handler message 1 stops the footer.
		bodyListView.setPullLoadEnable(true);// 允许加载更多
		bodyListView.setXListViewListener(new BListView.IXListViewListener() {
			@Override
			public void onLoadMore() {
				pageSeq++;
				getServerData(BeiKaoConstants.mUserId, BeiKaoConstants.mCetType+"", curtThemeTypeId, pageSeq);
			}

		});
		bodyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows open only outside edit mode; in edit mode they are ticked through their
				// boxes instead.
				if(!isEditedMode){
					if(WType==BEnum.WodeType.WCollect){
						//个人收藏
						if(mErrNoteColctList != null && position< mErrNoteColctList.size()){
							// The category extra tells SpecialExerciseActivity where the item
							// comes from: 3 for favourites here, 4 for notes, 1 for history and 5
							// for downloads.
							Intent i = new Intent(mContext, SpecialExerciseActivity.class);
							i.putExtra("category", 3);
							i.putExtra("themeId", mErrNoteColctList.get(position).getThemeId());
							startActivity(i);
						}
							
					}else if(WType==BEnum.WodeType.WNote){
						//个人笔记
						if(mErrNoteColctList != null && position< mErrNoteColctList.size()){
							Intent i = new Intent(mContext, SpecialExerciseActivity.class);
							i.putExtra("category", 4);
							i.putExtra("themeId",mErrNoteColctList.get(position).getThemeId());
							startActivity(i);
						}
							
					}else if(WType==BEnum.WodeType.WError){
						//error 错题
						if(mErrNoteColctList != null && position< mErrNoteColctList.size()){
							// Wrong answers open ShareDialogActivity with the theme id, its type
							// id and the exam id, plus flag "ERROR".
							Intent intent = new Intent(mContext,ShareDialogActivity.class);
							intent.putExtra("themeId", mErrNoteColctList.get(position).getThemeId());
							intent.putExtra("themetypeId", mErrNoteColctList.get(position).getThemeTypeId());
							intent.putExtra("examId",mErrNoteColctList.get(position).getExamId());
							intent.putExtra("flag", "ERROR");
							startActivity(intent);
						}
					}else if(WType==BEnum.WodeType.WHistory){
						//历史
						if(hisDataList != null && position< hisDataList.size()){
							String examType = hisDataList.get(position).getEXAM_TYPE();
							// History records with exam type "1" or "3" only show a notice dialog;
							// other records open by their record id.
							if(examType.equals("1") || examType.equals("3")){
								//真题或者模拟题 - - 不可点击 - - 
								ToastCbk dlgcbk = new ToastCbk();
								String toaststr = "真题或者模拟题只能在web端查看";
								MyDialog_TextView dlg = new MyDialog_TextView(mContext,
										toaststr, "确定", "", dlgcbk);
								dlg.show();
								
							}else{
								Intent i = new Intent(mContext, SpecialExerciseActivity.class);
								i.putExtra("category", 1);
								i.putExtra("recId", hisDataList.get(position).getSTUDENT_REC_ID());
								startActivity(i);
							}
							
						}
					}else if(WType == BEnum.WodeType.WDownload){
						// The first tap on a download only shows the R.string.download_visit1
						// notice; the flag is cleared at once, so the next tap opens the item.
						final SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
						boolean isFirstTime = true;
						try{
							isFirstTime = sp.getBoolean("firstvisitdownload", true);
						}catch(Exception ex){ }
						
						if(isFirstTime){
							sp.edit().putBoolean("firstvisitdownload", false).commit();
						}
						
						if(isFirstTime){
							MyDialog_TextView.DialogTextCallBack cbk= new MyDialog_TextView.DialogTextCallBack() {
		    					@Override
		    					public void setResult(String result) {
		    						sp.edit().putBoolean("firstvisitdownload", false).commit();
		    					}
		    				};

		    			    new MyDialog_TextView(true,mContext,getResources().getString(R.string.download_visit1),"确定",
		    					null,cbk).show();
						}else{
							if(downData != null && position< downData.size()){
								if(dialog == null || !dialog.isShowing()){
									dialog=MyDialog.dialog(mContext, "");
								}
								String urll=downData.get(position).get("url");
								// The local path is BeiKaoConstants.dir + "bin/" plus the URL from
								// its last "/" on, e.g. "/b.zip". When TongBuBook.getTongBuBook
								// returns null for that path, the entry is dropped and the rest is
								// saved; otherwise the paper opens.
								if(TongBuBook.getTongBuBook(BeiKaoConstants.dir + "bin/"+urll.substring(urll.lastIndexOf("/"))) == null){
									Toast.makeText(mContext, "该文件已被删除", Toast.LENGTH_SHORT).show();
									// downData.remove(int) returns the removed map, and that same
									// map is then removed from the full list, so the filtered view
									// and the full list lose the same entry.
									backupDownData.remove(downData.remove(position));
									// An empty list is stored as "", which getDownloadRecord reads
									// back as no records.
									String jsonstr="";
									if(backupDownData!=null && backupDownData.size()>0){
										jsonstr = DataUtils.getGson().toJson(backupDownData);
									}
									if(sp2==null){
										sp2 = getSharedPreferences("download", MODE_PRIVATE);
									}
									sp2.edit().putString("arry", jsonstr).commit();
									mLtvAdapter.notifyDataSetChanged();
									if(dialog!=null && dialog.isShowing()){
										dialog.dismiss();
									}
								}else{
								Intent i = new Intent(mContext, SpecialExerciseActivity.class);
								i.putExtra("category", 5);
								i.putExtra("url", downData.get(position).get("url") );
								startActivity(i);
								}
								if(dialog!=null && dialog.isShowing()){
									dialog.dismiss();
								}
							}
						}
					}
				}
			}

		});

		// The adapter reads the shared list fields directly, so each change to them must be
		// followed by notifyDataSetChanged.
		mLtvAdapter = new MyListViewAdapter(this);
		bodyListView.setAdapter(mLtvAdapter);
		
	}
	/**
	 * 分类-- click ->
	 */
	private View.OnClickListener TopicOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		
			// -弹出菜单
			if (menuUtility != null) {
				// A fresh item listener is attached each time the menu opens; it reads the current
				// fields when an entry is picked.
				showPulldownMenu();
				pullDownMenu.setOnMenuItemClickListener(new PulldownMenuView.OnMenuItemClickListener() {
							@Override
							public void onMenuItemClick(
									AdapterView<?> parent, View view,
									int position) {
								// Menu choices are refused in edit mode, so a selection is not
								// carried over into another category.
								if(!isEditedMode){
									
									if(WType==BEnum.WodeType.WCollect || WType==BEnum.WodeType.WError
											|| WType==BEnum.WodeType.WNote){
									//pop list item - 二级标题item点击 
										if(position==0){
											// Entry 0 is the total that handler case 3 puts first,
											// and it means no filter; picking it while no filter
											// is set does nothing.
											if(TextUtils.isEmpty(curtThemeTypeId)){
												// 已经是全部，不重新加载
												curtThemeTypeId="";
												return;
											}
											// 全部0
											curtThemeTypeId="";
										}
										// Entry n maps to popDataList1[n-1], because the total
										// sits in front of the server entries; with two server
										// categories, position 2 picks the second one.
										if(popDataList1!=null && position!=0 && position < popDataList1.size()+1){
											curtThemeTypeId=popDataList1.get(position-1).getThemeTypeId()+"";
											curtThemeTypeId=TextUtils.isEmpty(curtThemeTypeId)?"":curtThemeTypeId;
										}
										
										
										// Clearing the lists and returning to page 1 makes
										// parseHisData build a new list for the chosen category.
										mErrNoteColctList=null;
										hisDataList=null;
										mLtvAdapter.notifyDataSetChanged();
										pageSeq=1;
										getServerData(BeiKaoConstants.mUserId,
												BeiKaoConstants.mCetType+"", curtThemeTypeId,pageSeq);
									}else if(WType==BEnum.WodeType.WHistory){
										//选择考试类型
										if(position==0){
											if(TextUtils.isEmpty(curtThemeTypeId)){
												// 已经是全部，不重新加载
												curtThemeTypeId="";
												return;
											}
											// 全部0
											curtThemeTypeId="";
										}
										if(hisDataList!=null && position!=0 && position < popDataList2.size()+1){
											// Entries left out of the menu are skipped when matching the position.
											for (int i = 0, shown = 0; i < popDataList2.size(); i++) {
												if(!popDataList2.get(i).getExamTypeName().equals("离线专项训练") && ++shown == position){
													curtThemeTypeId=popDataList2.get(i).getExamType()+"";
													break;
												}
											}
										}
										
										
										// A position that matches no entry keeps the previous
										// filter.
										curtThemeTypeId=TextUtils.isEmpty(curtThemeTypeId)?"":curtThemeTypeId;
										mErrNoteColctList=null;
										hisDataList=null;
										mLtvAdapter.notifyDataSetChanged();
										pageSeq=1;
										getServerData(BeiKaoConstants.mUserId,
												BeiKaoConstants.mCetType+"", curtThemeTypeId,pageSeq);
										
										
									}else if(WType==BEnum.WodeType.WDownload){
										//我的下载 - - - -
										if(backupDownData!=null && backupDownData.size()>0){
											// Download filtering is local: position 0 restores the
											// full list, and other positions keep entries whose
											// stored type equals getDownMenuSXType(position), e.g.
											// position 1 keeps type "2".
											if(position==0){
												downData=backupDownData;
											}else{
												String type = getDownMenuSXType(position)+"";
												List<Map<String,String>>tempDownData=new ArrayList<Map<String,String>>();
												for (int i = 0; i <backupDownData.size(); i++) {
													Map<String, String> tm = backupDownData.get(i);
													if (tm.get("type").equals(type)) {
														tempDownData.add(tm);
													}
												}
												// The filtered list holds the same map objects as
												// backupDownData, so flag changes made in it also
												// show in the full list.
												downData = tempDownData;
											}
											
											mLtvAdapter.notifyDataSetChanged();
										}
										
										
										
									}
								}else{
									Toast.makeText(mContext, "请在非编辑状态下操作", Toast.LENGTH_SHORT).show();
								}
								
							}

							@Override
							public void hideMenu() {
								// Called by the menu view when it closes; releases the popup and
								// restores the header icon.
								hidePulldownMenu();
							}
						});
					pullDownMenu.show();
			}
		}
	};
	/**
	 * 展示pop值
	 */
	protected void showPulldownMenu() {
		// The menu is fetched for the current title text from the MenuUtility built in handler
		// case 3, and the icon switches to its open state.
		pullDownMenu = menuUtility.getPulldownMenuView((String) tvTopMenu.getText());
		// 更改icon
		imgvTopMenuIcom
				.setImageResource(R.drawable.wode_itemacty_topbar_collapse);
	}

	/**
	 * 隐藏pop值
	 */
	protected void hidePulldownMenu() {
		// Releases the popup view; a later tap on the header fetches a new one in
		// showPulldownMenu.
		pullDownMenu.releasePopupMenuView();
		
		// 更改icon
		imgvTopMenuIcom.setImageResource(R.drawable.wode_itemacty_topbar_down);
	}
	/**
	 * State of the select-all button; reset to false each time the edit button is pressed.
	 */
	boolean isCheckedAll=false;//底部删除 全选 - 
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			// Select-all ticks every loaded row of the current list and sets DELETE_TYPE, leaving
			// itemDeleteList and deleteThemeIds as they are; the ids are gathered from the whole
			// list when deletion is confirmed.
			case R.id.wodeitemacty_btm_menu_deleteall://全选
				if(!isCheckedAll){
					tvBtmDeleteAll.setText("取消全选");
					isCheckedAll=true;
					DELETE_TYPE=DELETE_ALL;
					isEditedMode = true;
					if(WType==BEnum.WodeType.WCollect || WType==BEnum.WodeType.WError || WType==BEnum.WodeType.WNote){
						for (int i = 0; mErrNoteColctList!=null && i < mErrNoteColctList.size(); i++) {
							mErrNoteColctList.get(i).setDeleted(true);
						}
					}else if(WType==BEnum.WodeType.WHistory){
						for (int i = 0; hisDataList!=null && i < hisDataList.size(); i++) {
							hisDataList.get(i).setDelete(true);
						}
					}else if(WType==BEnum.WodeType.WDownload){
						for (int i = 0; downData!=null && i < downData.size(); i++) {
							downData.get(i).put("delete", "1");
						}
					}

					mLtvAdapter.notifyDataSetChanged();
				}else{
					// A second press unticks all rows and returns to per-row deletion.
					tvBtmDeleteAll.setText("全选");
					isCheckedAll=false;
					DELETE_TYPE=DELETE_SMP;
					isEditedMode = true;
					if(WType==BEnum.WodeType.WCollect || WType==BEnum.WodeType.WError || WType==BEnum.WodeType.WNote){
						for (int i = 0; mErrNoteColctList!=null && i < mErrNoteColctList.size(); i++) {
							mErrNoteColctList.get(i).setDeleted(false);
						}
					}else if(WType==BEnum.WodeType.WHistory){
						for (int i = 0; hisDataList!=null && i < hisDataList.size(); i++) {
							hisDataList.get(i).setDelete(false);
						}
					}else if(WType==BEnum.WodeType.WDownload){
						for (int i = 0; downData!=null && i < downData.size(); i++) {
							downData.get(i).put("delete", "0");
						}
					}

					mLtvAdapter.notifyDataSetChanged();
				}
				break;
			case R.id.wodeitemacty_btm_menu_delete://删除功能
				// The dialog only asks; DelDlgCallBack does the work if the first button is
				// chosen.
				showNoticeDialog(0);
				break;
			case R.id.wodeitemacty_back://顶级返回键
				if(layoutBottom!=null && layoutBottom.getVisibility()==View.VISIBLE){
					
				}
				// Leaves the screen whether or not edit mode is on.
				finish();
				break;
			case R.id.wodeitemacty_edit://编辑功能
				// Each press of the edit button, on entering or on leaving edit mode, starts with
				// an empty selection.
				itemDeleteList = new ArrayList<Integer>();
				deleteThemeIds = "";
				DELETE_TYPE = DELETE_SMP;
				isCheckedAll = false;
				tvBtmDeleteAll.setText("全选");
				if(!isEditedMode){
					// Entering edit mode shows the bottom bar and clears each row's flag, so the
					// boxes start unticked.
					isEditedMode = true;
					tvTopEdit.setText("完成");
					layoutBottom.setVisibility(View.VISIBLE);
					if(WType==BEnum.WodeType.WCollect || WType==BEnum.WodeType.WError || WType==BEnum.WodeType.WNote){
						for (int i = 0; mErrNoteColctList!=null && i < mErrNoteColctList.size(); i++) {
							mErrNoteColctList.get(i).setDeleted(false);
						}
					}else if(WType==BEnum.WodeType.WHistory){
						for (int i = 0; hisDataList!=null && i < hisDataList.size(); i++) {
							hisDataList.get(i).setDelete(false);
						}
					}else if(WType==BEnum.WodeType.WDownload){
						for (int i = 0; downData!=null && i < downData.size(); i++) {
							downData.get(i).put("delete", "0");
						}
					}

					mLtvAdapter.notifyDataSetChanged();
				}else{
					// Leaving edit mode hides the bar and the boxes; the flags stay as they were
					// until the next entry clears them.
					isEditedMode = false;
					tvTopEdit.setText("编辑");
					layoutBottom.setVisibility(View.GONE);
					mLtvAdapter.notifyDataSetChanged();
				}
				break;
		}
	}
	/**
	 * - - 删除确认弹出框
	 */
	private void showNoticeDialog(int type) {
		// The message depends on whether anything is selected: ids in deleteThemeIds, select-all,
		// or for downloads a non-empty itemDeleteList. The same callback is used in both cases.
		DelDlgCallBack dlgcbk = new DelDlgCallBack();
		String toaststr = "";
		if((deleteThemeIds != null && deleteThemeIds.length()>0) || DELETE_TYPE==DELETE_ALL
				||(WType == BEnum.WodeType.WDownload && itemDeleteList!=null && itemDeleteList.size()>0)){
			toaststr = "这些记录即将被删除，此操作不可撤销";
		}else{
			toaststr = "您还未选中删除项目";
		}
		MyDialog_TextView dlg = new MyDialog_TextView(mContext,
				toaststr, "确定", "取消", dlgcbk);
		dlg.show();
	}
	/**
	 * Callback for notice-only dialogs; the choice is ignored.
	 */
	private class ToastCbk implements MyDialog_TextView.DialogTextCallBack{
		@Override
		public void setResult(String result) {
			//do nothing
		}
	}
	/**
	 * 删除弹出框callback - 
	 */
	private class DelDlgCallBack implements MyDialog_TextView.DialogTextCallBack{
		@Override
		public void setResult(String result) {
			// 确定删除服务器上的资料 - -
			if(result.contains("mButton1")){
				if(DELETE_TYPE==DELETE_ALL){
					// With select-all, each loaded id is appended to deleteThemeIds and sent in
					// one request, and the local list is emptied without waiting for the reply.
					if(WType==BEnum.WodeType.WCollect || WType==BEnum.WodeType.WError || WType==BEnum.WodeType.WNote){
						for (int i = 0; mErrNoteColctList!=null && i < mErrNoteColctList.size(); i++) {
							deleteThemeIds = deleteThemeIds+mErrNoteColctList.get(i).getThemeId()+"^";
						}
						deleteRecord();
						mErrNoteColctList.clear();
					}else if(WType==BEnum.WodeType.WHistory){
						for (int i = 0; hisDataList!=null && i < hisDataList.size(); i++) {
							deleteThemeIds = deleteThemeIds+hisDataList.get(i).getSTUDENT_REC_ID()+"^";
						}
						deleteRecord();
						hisDataList.clear();
					}else if(WType==BEnum.WodeType.WDownload){
						// For downloads, the shown entries (all of them, or the filtered subset)
						// are removed from the full list and the remainder is saved; nothing goes
						// to the server.
						if(sp2 == null){
							sp2 = getSharedPreferences("download", MODE_PRIVATE);
						}
						String jsonstr="";
						if(downData!=null){
							backupDownData.removeAll(downData);
							downData.clear();
							if(backupDownData.size()>0){
								jsonstr = DataUtils.getGson().toJson(backupDownData);
							}
						}
						sp2.edit().putString("arry", jsonstr).commit();
					}
					DELETE_TYPE=DELETE_SMP;
				}else{
					// For per-row deletion, the request carries the ids collected while ticking
					// boxes; downloads skip it because deleteRecord returns at once for them.
					if(deleteThemeIds != null && deleteThemeIds.length()>0 && WType != BEnum.WodeType.WDownload){
						deleteRecord();
					}
					// deleId is an int, so this calls List.remove(int index) and drops the entry
					// at that position, not an entry equal to the number. Each removal sits in its
					// own try so one failing index does not stop the rest. The positions are
					// removed from the highest down, whatever order they were selected in.
					Collections.sort(itemDeleteList);
					for (int i = itemDeleteList.size()-1; i >=0; i--) {
						try{
							int deleId=itemDeleteList.get(i);
							if(WType==BEnum.WodeType.WCollect || WType==BEnum.WodeType.WError || WType==BEnum.WodeType.WNote){
								if(deleId!=-1){
									mErrNoteColctList.remove(deleId);
								}
									
							}else if(WType==BEnum.WodeType.WHistory){
								if(deleId!=-1){
									hisDataList.remove(deleId);
								}
									
							}else if(WType == BEnum.WodeType.WDownload){
								if(deleId!=-1){
									backupDownData.remove(downData.remove(deleId));
								}
									
							}
						}catch(Exception ex){
							ex.printStackTrace();
						}
					}
					// After the removals the full download list is saved, with "" for an empty
					// list.
					if(WType == BEnum.WodeType.WDownload){
						String jsonstr="";
						if(backupDownData!=null && backupDownData.size()>0){
							jsonstr = DataUtils.getGson().toJson(backupDownData);
						}
						if(sp2==null){
							sp2 = getSharedPreferences("download", MODE_PRIVATE);
						}
						sp2.edit().putString("arry", jsonstr).commit();
					}
					// The positions are used up here; deleteThemeIds keeps its text until the edit
					// button or a swipe delete resets it.
					itemDeleteList.clear();
				}
				
				// A confirmed deletion ends edit mode and hides the bottom bar.
				tvTopEdit.setText("编辑");
				layoutBottom.setVisibility(View.GONE);
				isEditedMode=false;
				mLtvAdapter.notifyDataSetChanged();
			}else if(result.contains("mButton2")){
				
			}
		}
	}
	/**
	 * Created in initData and notified by the parse methods, the menu listener and the delete
	 * paths.
	 */
	private MyListViewAdapter mLtvAdapter;
	/**
	 * 自定义滑动adapter
	 */
	private class MyListViewAdapter extends BaseSwipeAdapter{
		private Activity context;
		public  MyListViewAdapter(Activity context) {
			this.context = context;
		}		
		@Override
		public int getCount() {
			// The count comes from the list that WType selects; a null or empty list gives 0 rows.
			if(WType==BEnum.WodeType.WCollect || WType==BEnum.WodeType.WError || WType==BEnum.WodeType.WNote){
				if(mErrNoteColctList!=null && mErrNoteColctList.size()>0){
					return mErrNoteColctList.size();
				}
			}else if(WType==BEnum.WodeType.WHistory){
				if(hisDataList!=null && hisDataList.size()>0){
					return hisDataList.size();
				}
			}else if(WType == BEnum.WodeType.WDownload){
				if(downData!=null && downData.size()>0){
					return downData.size();
				}
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself; the fill methods read the backing lists directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getSwipeLayoutResourceId(int position) {
			// Must match the swipe view id inside the layout that generateView inflates for the
			// same type.
			if(WType==BEnum.WodeType.WCollect || WType==BEnum.WodeType.WError || WType==BEnum.WodeType.WNote){
				return R.id.swipe_item_2;
			}else if(WType==BEnum.WodeType.WHistory){
				return R.id.swipe_item;
			}else if(WType == BEnum.WodeType.WDownload){
				return R.id.swipe_item3;
			}
				return R.id.swipe_item;
		}
		 @Override
		 public View generateView(final int position, ViewGroup parent) {
			 if(WType==BEnum.WodeType.WCollect || WType==BEnum.WodeType.WError || WType==BEnum.WodeType.WNote){
				 return context.getLayoutInflater().inflate(R.layout.wode_listview_itemb, parent, false);
			 }else if(WType==BEnum.WodeType.WHistory){
				 return context.getLayoutInflater().inflate(R.layout.wode_listview_itema, parent, false);
			 }else if(WType == BEnum.WodeType.WDownload){
				 return context.getLayoutInflater().inflate(R.layout.wode_listview_itemc, parent, false);
			 }
				return context.getLayoutInflater().inflate(R.layout.wode_listview_itema, parent, false);
		 }

		@Override
		public void fillValues(final int position, View convertView) {
			// Rows are filled again on each bind, so the listeners below are reattached to
			// recycled views.
			if(WType==BEnum.WodeType.WCollect || WType==BEnum.WodeType.WError || WType==BEnum.WodeType.WNote){
				getTypeTwoView(position,convertView);
			}else if(WType==BEnum.WodeType.WHistory){
				getTypeOneView(position,convertView);
			}else if(WType == BEnum.WodeType.WDownload){
				getTypeThreeView(position,convertView);
			}
		}
		/**
		 * 加载历史界面数据
		 * @param position
		 * @param convertView
		 */
		private void getTypeOneView(final int position, View convertView){
			// The swipe view opens from the right to reveal the row's delete button.
			final BSwipeItem swipeItem = (BSwipeItem) convertView
					.findViewById(R.id.swipe_item);
			swipeItem.setShowMode(BEnum.ShowMode.PullOut);
			swipeItem.setDragEdge(BEnum.DragEdge.Right);
			
			RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.wodeitemacty_ltv_item);
			LinearLayout rightDelete=(LinearLayout)convertView.findViewById(R.id.wodeitemswipe_delete);
			
			// 大标题
			TextView tvTitle = (TextView) convertView.findViewById(R.id.wodeitemacty_ltv_item_bigtitle);
			// 长度 - - -
			TextView tvTotal = (TextView) convertView.findViewById(R.id.wodeitemacty_ltv_item_total);
			// 正确长度- - 
			TextView tvRight = (TextView) convertView.findViewById(R.id.wodeitemacty_ltv_item_right);
			// 时间title - 
			TextView tvTime = (TextView) convertView.findViewById(R.id.wodeitemacty_ltv_item_time);
			// 按钮 - 
			ImageView imgSelected = (ImageView) convertView.findViewById(R.id.wodeitemacty_ltv_item_rb);
			// The box carries its position as a tag, and its click listener reads the position
			// back from the tag.
			imgSelected.setTag(position);
			// Rows fill only while history rows are loaded; otherwise the inflated layout stays
			// empty.
			if(hisDataList.size()>0){
				String strTitle=hisDataList.get(position).getNAME();
				String strTime=hisDataList.get(position).getFINISH_TIME();
				String strCrtCtn=hisDataList.get(position).getCOR_ITEM_COUNT();
				String strTtlCtn=hisDataList.get(position).getITEM_COUNT();
				strTime=TimeMethod.getGapDateStr(strTime);
				tvTitle.setText(strTitle);
				tvTime.setText(strTime);
				// item 长度
				if(TextUtils.isEmpty(strTtlCtn)){
					strTtlCtn="0";
				}
				if(TextUtils.isEmpty(strCrtCtn)){
					strCrtCtn="0";
				}
				// Missing counts were replaced by 0 above, so an empty ITEM_COUNT shows as "共0题".
				tvTotal.setText("共"+ strTtlCtn+"题 ");
				tvRight.setText("对"+ strCrtCtn+"题  /");

				/* User operation - - - - */
				if (isEditedMode) {//该状态是否被选中
					// The box is visible only in edit mode and mirrors the row's delete flag, so a
					// recycled view shows the right state.
					imgSelected.setVisibility(View.VISIBLE);
					boolean isItemDeleted = hisDataList.get(position).isDelete();
					if (isItemDeleted) {
						imgSelected.setSelected(true);
					} else {
						imgSelected.setSelected(false);
					}
				} else {
					imgSelected.setVisibility(View.GONE);
				}
				// 选中框的功能实现
				imgSelected.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int position = (Integer) v.getTag();
						boolean isSelected = hisDataList.get(position).isDelete();
						if (isSelected) {
							// Unticking removes the position and its record id from the selection.
							// The id is cut out by padding the string at the front: with "12^34^"
							// and id 34, "^12^34^" becomes "^12^" and then "12^".
							if(itemDeleteList.contains(position)){//包含
								itemDeleteList.remove(itemDeleteList.indexOf(position));
								//删除deletingThemeIds中对应的id
								deleteThemeIds = ("^" + deleteThemeIds).replace(
										"^" + hisDataList.get(position).getSTUDENT_REC_ID() + "^", "^").substring(1);
							}
							hisDataList.get(position).setDelete(false);
							v.setSelected(false);
						} else {// 被选中
							// Ticking appends the position, and the record id followed by "^".
							itemDeleteList.add(position);
							hisDataList.get(position).setDelete(true);
							deleteThemeIds = deleteThemeIds + hisDataList.get(position).getSTUDENT_REC_ID() + "^";
							v.setSelected(true);
						}
					}
				});
				
				//右边点击删除按钮
				rightDelete.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View arg0) {
						// Swipe delete acts on this row alone: it replaces any ticked ids with
						// this record's id, sends it, and removes the row at once.
						deleteThemeIds="";
						deleteThemeIds=deleteThemeIds+hisDataList.get(position).getSTUDENT_REC_ID()+"^";
						if(deleteThemeIds != null && deleteThemeIds.length()>0){
							deleteRecord();
						}
						// position is the value captured at bind time; notifying right after
						// rebinds the rows with their new positions.
						hisDataList.remove(position);
						swipeItem.close();
						mLtvAdapter.notifyDataSetChanged();
					}
				});
			}
		}
		/**
		 * 展示错题、收藏、笔记界面
		 * @param position
		 * @param convertView
		 */
		private void getTypeTwoView(final int position, View convertView){
			final BSwipeItem swipeItem = (BSwipeItem) convertView
					.findViewById(R.id.swipe_item_2);
				swipeItem.setShowMode(BEnum.ShowMode.PullOut);
				swipeItem.setDragEdge(BEnum.DragEdge.Right);
			
			LinearLayout erIndxContainer=(LinearLayout)convertView.findViewById(R.id.wodeitemacty_ltv_item_erindex_container);
			LinearLayout rightDelete=(LinearLayout)convertView.findViewById(R.id.wodeitemswipe_delete_2);
			
			// 大标题
			TextView tvTitle = (TextView) convertView.findViewById(R.id.wodeitemacty_ltv_item_bigtitle_2);
			
			// 时间title - 
			TextView tvTime = (TextView) convertView.findViewById(R.id.wodeitemacty_ltv_item_time_2);
			// 按钮 - 
			ImageView imgSelected = (ImageView) convertView.findViewById(R.id.wodeitemacty_ltv_item_rb_2);
			imgSelected.setTag(position);
			if(mErrNoteColctList!=null && mErrNoteColctList.size()>0){
				String strTitle=mErrNoteColctList.get(position).getExamName();
				String strTime=mErrNoteColctList.get(position).getLastTime();
				// getErrorInd is a comma-separated list of item numbers, e.g. "3,7,12", drawn as
				// one small badge each.
				String[]errorindex=mErrNoteColctList.get(position).getErrorInd().split(",");
				strTime=TimeMethod.getGapDateStr(strTime);
				tvTitle.setText(strTitle);
				tvTime.setText(strTime);
				
				// Badges left from an earlier use of this recycled row are removed first.
				erIndxContainer.removeAllViews();
				if(errorindex!=null && errorindex.length>0){
					
					LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins(10, 10, 10, 10);
					// 最多展示10个题号
					for (int i = 0; i < errorindex.length&& i<10; i++) {
						// Only the first ten numbers get a badge: for "1,2,...,15" the badges show
						// 1 to 10.
						TextView tv=new TextView(context);
						tv.setMinWidth(16);
						tv.setMinHeight(16);
						tv.setGravity(Gravity.CENTER);
						 
						tv.setBackgroundResource(R.drawable.rectangle_normal);
						tv.setLayoutParams(params);
						tv.setText(errorindex[i]);
						tv.setTextSize(12);
						tv.setTextColor(getResources().getColor(R.color.selector_wordspromt_rpt_wrongwordcolor));
						erIndxContainer.addView(tv);
					}
				}
				
				
				

				/* User operation - - - - */
				if (isEditedMode) {//该状态是否被选中
					imgSelected.setVisibility(View.VISIBLE);
					boolean isItemDeleted = mErrNoteColctList.get(position).isDeleted();
					if (isItemDeleted) {
						imgSelected.setSelected(true);
					} else {
						imgSelected.setSelected(false);
					}
				} else {
					imgSelected.setVisibility(View.GONE);
				}
				// 选中框的功能实现
				imgSelected.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int position = (Integer) v.getTag();
						boolean isSelected = mErrNoteColctList.get(position).isDeleted();
						if (isSelected) {
							// Uses the same tick and untick scheme as the history rows, with the
							// theme id as the key.
							if(itemDeleteList.contains(position)){//包含
								itemDeleteList.remove(itemDeleteList.indexOf(position));
								//删除deletingThemeIds中对应的id
								deleteThemeIds = ("^" + deleteThemeIds).replace(
										"^" + mErrNoteColctList.get(position).getThemeId() + "^", "^").substring(1);
							}
							mErrNoteColctList.get(position).setDeleted(false);
							v.setSelected(false);
						} else {// 被选中
							itemDeleteList.add(position);
							mErrNoteColctList.get(position).setDeleted(true);
							deleteThemeIds = deleteThemeIds + mErrNoteColctList.get(position).getThemeId() + "^";
							v.setSelected(true);
						}
					}
				});
				
				//右边点击删除按钮
				rightDelete.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View arg0) {
						// Swipe delete sends only this row's theme id, then removes the row
						// without waiting for the reply.
						deleteThemeIds="";
						deleteThemeIds=deleteThemeIds+mErrNoteColctList.get(position).getThemeId()+"^";
						if(deleteThemeIds != null && deleteThemeIds.length()>0){
							deleteRecord();
						}
						mErrNoteColctList.remove(position);
						swipeItem.close();
						mLtvAdapter.notifyDataSetChanged();
					}
				});
			}
		}
		/**
		 * 展示 - 下载页 - 
		 * @param position
		 * @param convertView
		 */
		private void getTypeThreeView(final int position, View convertView){
			final BSwipeItem swipeItem = (BSwipeItem) convertView
					.findViewById(R.id.swipe_item3);
				swipeItem.setShowMode(BEnum.ShowMode.PullOut);
				swipeItem.setDragEdge(BEnum.DragEdge.Right);
			
			RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.wodeitemacty_ltv_item3);
			LinearLayout rightDelete=(LinearLayout)convertView.findViewById(R.id.wodeitemswipe_delete3);
			
			// 大标题
			TextView tvTitle = (TextView) convertView.findViewById(R.id.wodeitemacty_ltv_item_bigtitle3);
			
			// 题目数量
			TextView tvTotal = (TextView) convertView.findViewById(R.id.wodeitemacty_ltv_item_total3);
			
			// 时间title - 
			TextView tvTime = (TextView) convertView.findViewById(R.id.wodeitemacty_ltv_item_time3);
			// 按钮 - 
			ImageView imgSelected = (ImageView) convertView.findViewById(R.id.wodeitemacty_ltv_item_rb3);
			imgSelected.setTag(position);
			if(downData!=null && downData.size()>0){
				String strTitle=downData.get(position).get("name");
				String strTime=downData.get(position).get("time");
				String strTtlCtn=downData.get(position).get("itemsize");
				strTime=TimeMethod.getGapDateStr(strTime);
				tvTitle.setText(strTitle);
				tvTime.setText(strTime);

				tvTotal.setText("共"+ strTtlCtn+"题 ");

				/* User operation - - - - */
				if (isEditedMode) {//该状态是否被选中
					imgSelected.setVisibility(View.VISIBLE);
					boolean isItemDeleted ;
					// Any "delete" value other than "0" counts as ticked; select-all stores "1".
					if(downData.get(position).get("delete").equals("0")){
						isItemDeleted = false;
					}else{
						isItemDeleted = true;
					}
					if (isItemDeleted) {
						imgSelected.setSelected(true);
					} else {
						imgSelected.setSelected(false);
					}
				} else {
					imgSelected.setVisibility(View.GONE);
				}
				// 选中框的功能实现
				imgSelected.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int position = (Integer) v.getTag();
						boolean isSelected ;
						if(downData.get(position).get("delete").equals("0")){
							isSelected = false;
						}else{
							isSelected = true;
						}
						if (isSelected) {
							// For downloads the id in deleteThemeIds is the stored "index"; only
							// itemDeleteList drives the removal, as deleteRecord sends nothing for
							// this type.
							if(itemDeleteList.contains(position)){//包含
								itemDeleteList.remove(itemDeleteList.indexOf(position));
								//删除deletingThemeIds中对应的id
								deleteThemeIds = ("^" + deleteThemeIds).replace(
										"^" + downData.get(position).get("index") + "^", "^").substring(1);
							}
							downData.get(position).put("delete", "0");
							v.setSelected(false);
						} else {// 被选中
							itemDeleteList.add(position);
							downData.get(position).put("delete", "1");
							deleteThemeIds = deleteThemeIds + downData.get(position).get("index") + "^";
							v.setSelected(true);
						}
					}
				});
				
				//右边点击删除按钮
				rightDelete.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View arg0) {
						// Swipe delete removes the entry from both the shown and the full list and
						// saves the rest; deleteRecord returns without sending a request for
						// downloads.
						deleteThemeIds="";
						deleteThemeIds=deleteThemeIds+downData.get(position).get("index")+"^";
						if(deleteThemeIds != null && deleteThemeIds.length()>0){
							deleteRecord();
						}
						backupDownData.remove(downData.remove(position));
						String jsonstr="";
						if(backupDownData!=null && backupDownData.size()>0){
							jsonstr = DataUtils.getGson().toJson(backupDownData);
						}
						if(sp2==null){
							sp2 = getSharedPreferences("download", MODE_PRIVATE);
						}
						sp2.edit().putString("arry", jsonstr).commit();
						swipeItem.close();
						mLtvAdapter.notifyDataSetChanged();
					}
				});
			}
		}
	}
	/**
	 * 解析服务器返回的分类计数信息
	 */
	private void parsePopMenuData(String jsonstr) {
		if(popDataList1==null){
			popDataList1 = new ArrayList<WodePopBean>();
		}
		try {
			// The server's array is parsed by Gson into the category list, and message 3 rebuilds
			// the menu labels; a parse failure is swallowed and keeps the old menu.
			if(WType==BEnum.WodeType.WCollect || WType==BEnum.WodeType.WError || WType==BEnum.WodeType.WNote){
				TypeToken<List<WodePopBean>> token = new TypeToken<List<WodePopBean>>() {};
				Type type = token.getType();
				popDataList1 = DataUtils.getGson().fromJson(jsonstr, type);
				handler.sendEmptyMessage(3);
			}else if(WType==BEnum.WodeType.WHistory){
				TypeToken<List<WodePopBean2>> token = new TypeToken<List<WodePopBean2>>() {};
				Type type = token.getType();
				popDataList2 = DataUtils.getGson().fromJson(jsonstr, type);
				handler.sendEmptyMessage(3);
			}else if(WType == BEnum.WodeType.WDownload){
				
			}
		} catch (Exception e) {
		}
	}
	/**
	 * Appends one page of the reply to the list for WType. The reply is a JSON object whose
	 * "pageRows" gives the row count and whose "results" holds the rows. A count of 0 changes
	 * nothing, and a positive count with an empty or unreadable "results" shows the no-more-data
	 * toast. The progress dialog is closed in both cases.
	 */
	private void parseHisData(String resultJson) {
		try {
			if(hisDataList==null){
				hisDataList = new ArrayList<WodeHistory>();
			}
			if(mErrNoteColctList==null){
				mErrNoteColctList = new ArrayList<WErrNoteColctBean>();
			}
			JSONObject obj = new JSONObject(resultJson);
			// A missing or non-numeric pageRows throws here; the outer catch swallows it, so such
			// a reply adds nothing.
			int size=Integer.parseInt(DataUtils.safeGetString(obj, "pageRows"));
			if(WType==BEnum.WodeType.WCollect || WType==BEnum.WodeType.WError || WType==BEnum.WodeType.WNote){
				if(size>0){
					
					TypeToken<List<WErrNoteColctBean>> token = new TypeToken<List<WErrNoteColctBean>>() {};
					
					Type type = token.getType();
					
					try{
						tmpENCList = DataUtils.getGson().fromJson(obj.getString("results"), type);
					}catch(Exception ex){ }
					
					if(mErrNoteColctList != null && tmpENCList != null && tmpENCList.size() > 0){
						mErrNoteColctList.addAll(tmpENCList);
						mLtvAdapter.notifyDataSetChanged();
					}else{
						Toast.makeText(mContext, "暂无更多数据", Toast.LENGTH_SHORT).show();
					}
				}
			}else if(WType==BEnum.WodeType.WHistory){
					if(size>0){
						TypeToken<List<WodeHistory>> token = new TypeToken<List<WodeHistory>>() {};
						
						Type type = token.getType();
						try{
							tmpHisDataList = DataUtils.getGson().fromJson(obj.getString("results"), type);
						}catch(Exception ex){ }
						
						if(hisDataList != null && tmpHisDataList != null && tmpHisDataList.size() > 0){
							hisDataList.addAll(tmpHisDataList);
							mLtvAdapter.notifyDataSetChanged();
						}else{
							Toast.makeText(mContext, "暂无更多数据", Toast.LENGTH_SHORT).show();
						}
					}
			}else if(WType==BEnum.WodeType.WDownload){
				
			}
		} catch (Exception e) {
		}
		if(dialog!=null && dialog.isShowing()){
			dialog.dismiss();
		}
	}
	/**
	 * Handles the category count reply: the three error markers are ignored, a bare "OK" is
	 * reported as lost data, and anything else is parsed as the count list.
	 */
	private class GetPopDataBack implements ReadDataTask.ReadDataCallBack {
		@Override
		public void setResult(String result) {
			// The reply has arrived, so the shared task reference is cancelled and cleared; the
			// next request sets it again.
			if (mReadDataTask != null && !mReadDataTask.isCancelled()) {
				mReadDataTask.cancel(true);
				mReadDataTask = null;
			}
			if (!result.contentEquals("errorSystem")
					&& !result.contentEquals("errorException")
					&& !result.contentEquals("netError")) {
				if(!result.equals("OK")){
					try {
						parsePopMenuData(result);
					} catch (Exception e) {
						
					}
				}else{
					Toast.makeText(mContext, "部分数据丢失,请重新进入", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	/**
	 * 加载历史和收藏、错题的数据
	 *
	 */
	private class GetDataCallBack implements ReadDataTask.ReadDataCallBack {
		/**
		 * Also receives deleteRecord replies; any reply other than the three error markers and
		 * "OK" goes through parseHisData like a page.
		 */
		@Override
		public void setResult(String result) {
			if(dialog!=null && dialog.isShowing()){
				dialog.dismiss();
			}
			if (mReadDataTask != null && !mReadDataTask.isCancelled()) {
				mReadDataTask.cancel(true);
				mReadDataTask = null;
			}
			if (!result.contentEquals("errorSystem")
					&& !result.contentEquals("errorException")
					&& !result.contentEquals("netError")) {
				if(!result.equals("OK")){
					try {
						// The first usable reply also asks for category counts through message 2;
						// later replies post message 1 to stop the load-more footer.
						if(!isLoadedPop){
							handler.sendEmptyMessage(2);
							parseHisData(result);
							isLoadedPop=true;//已经加载过pop
						}else{
							handler.sendEmptyMessage(1);
							parseHisData(result);
						}
						
					} catch (Exception e) {
						
					}
				}
			}
		}
	}
	/**
	 * Starts loading a page of the current list. In edit mode, or when not logged in, it only
	 * shows the same toast. The query is JSON from getParamJson, Base64-encoded and posted as "q";
	 * downloads skip the network and load from preferences at once.
	 */
	private void getServerData(String userId, String cetType, String themeTypeId, int pageNum) {
		if (isEditedMode) {
			Toast.makeText(mContext, "请在非编辑状态下操作", Toast.LENGTH_SHORT).show();
		} else {
			if (isLogin) {
				try {
					// Every request opens a new progress dialog. It is dismissed when the reply
					// arrives or in getDownloadRecord.
					dialog = MyDialog.dialog(mContext, "");
				} catch (Exception e) {
					
				}
				String path = "";
			
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				
				String json = getParamJson(userId, cetType, themeTypeId, pageNum);
				String data = new String(Base64.encode(json.getBytes(), Base64.DEFAULT));
				
				list.add(new BasicNameValuePair("q", data));
				if(WType==BEnum.WodeType.WCollect || WType==BEnum.WodeType.WError || WType==BEnum.WodeType.WNote){
					
					path = BeiKaoConstants.LANURL + "/reportView/myErrNoteThemeList";
					
				}else if(WType==BEnum.WodeType.WHistory){
					
					path = BeiKaoConstants.LANURL+BeiKaoConstants.queryHistory;
					
				}else if(WType == BEnum.WodeType.WDownload){
					getDownloadRecord();
					return;
				}
				GetDataCallBack jsonCallback = new GetDataCallBack();
				// The task field is shared with getPopMenuCount and deleteRecord, and each new
				// request overwrites it.
				mReadDataTask = new ReadDataTask(mContext, path, list,
						jsonCallback, true);
				mReadDataTask.execute("");
			}else{
				Toast.makeText(mContext, "请在非编辑状态下操作", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Builds the paged query: length is pageItemNum, str0 the user and str2 the exam level. str1
	 * picks the list, "1" for wrong answers, "2" for favourites and "3" for notes, with the
	 * category in str3. History also sets str1 to "3", but clears str2 and puts the level in str5
	 * and the category in str4.
	 */
	private String getParamJson(String userId, String cetType, String themeTypeId, int pageNum) {
		QueryBean query = new QueryBean();
		query.setLength(pageItemNum);
		query.setPageNum(pageNum);
		query.setStr0(userId);
		query.setStr2(cetType);
		if(WType == BEnum.WodeType.WCollect){
			query.setStr1("2");
			query.setStr3(themeTypeId);
		}else if(WType == BEnum.WodeType.WError){
			query.setStr1("1");
			query.setStr3(themeTypeId);
		}else if(WType == BEnum.WodeType.WNote){
			query.setStr1("3");
			query.setStr3(themeTypeId);
		}else if(WType == BEnum.WodeType.WHistory){
			query.setStr1("3");
			query.setStr2(null);
			query.setStr5(cetType);
			query.setStr4(themeTypeId);
		}else if(WType == BEnum.WodeType.WDownload){
			
		}
		return GsonUtils.toJson(query);
	}
	
	/**
	 * Requests per-category counts as plain form fields: userId and cetType, plus for the three
	 * theme lists a type of "1", "2" or "3", with the same meaning as str1 in getParamJson.
	 * History uses its own endpoint and sends no type.
	 */
	private void getPopMenuCount(){
		String path = null;
		List<NameValuePair> list=new ArrayList<NameValuePair>();
		if(WType==BEnum.WodeType.WCollect){
			list.add(new BasicNameValuePair("userId",BeiKaoConstants.mUserId));
			list.add(new BasicNameValuePair("cetType",BeiKaoConstants.mCetType+""));
			
			list.add(new BasicNameValuePair("type","2"));
			path = BeiKaoConstants.LANURL+"/reportView/myThemeTypeCatalogStat";
		}else if(WType==BEnum.WodeType.WError){
			list.add(new BasicNameValuePair("userId",BeiKaoConstants.mUserId));
			list.add(new BasicNameValuePair("cetType",BeiKaoConstants.mCetType+""));
			
			list.add(new BasicNameValuePair("type","1"));
			path = BeiKaoConstants.LANURL+"/reportView/myThemeTypeCatalogStat";
		}else if(WType==BEnum.WodeType.WNote){
			list.add(new BasicNameValuePair("userId",BeiKaoConstants.mUserId));
			list.add(new BasicNameValuePair("cetType",BeiKaoConstants.mCetType+""));
			list.add(new BasicNameValuePair("type","3"));
			path = BeiKaoConstants.LANURL+"/reportView/myThemeTypeCatalogStat";
		}else if(WType==BEnum.WodeType.WHistory){
			list.add(new BasicNameValuePair("userId",BeiKaoConstants.mUserId));
			list.add(new BasicNameValuePair("cetType",BeiKaoConstants.mCetType+""));
			
			path = BeiKaoConstants.LANURL+"/reportView/myHistoryCatalog";
		}else if(WType == BEnum.WodeType.WDownload){
			
		}
		// 结果计数
		GetPopDataBack jsonCallback = new GetPopDataBack();
		mReadDataTask = new ReadDataTask(mContext, path, list, jsonCallback,true);
		mReadDataTask.execute("");
	}
	/**
	 * 删除服务器记录
	 */
	private void deleteRecord(){
		// Sends deleteThemeIds, a "^"-separated list such as "12^34^". The theme lists post
		// userId, themeIds and a type word; history posts only recId. The reply goes to
		// GetDataCallBack.
		String path="";
		List<NameValuePair> list=new ArrayList<NameValuePair>();
		if(WType==BEnum.WodeType.WCollect || WType==BEnum.WodeType.WError || WType==BEnum.WodeType.WNote){
			path = BeiKaoConstants.LANURL+"/reportView/deleteFavTheme";
			// 错题 收藏 笔记的 type 分别为 error，fav，note
			if(WType==BEnum.WodeType.WError){
				list.add(new BasicNameValuePair("userId",BeiKaoConstants.mUserId));
				list.add(new BasicNameValuePair("themeIds",deleteThemeIds));
				list.add(new BasicNameValuePair("type","error"));
			}else if(WType==BEnum.WodeType.WCollect){
				list.add(new BasicNameValuePair("userId",BeiKaoConstants.mUserId));
				list.add(new BasicNameValuePair("themeIds",deleteThemeIds));
				list.add(new BasicNameValuePair("type","fav"));
			}else if(WType==BEnum.WodeType.WNote){
				list.add(new BasicNameValuePair("userId",BeiKaoConstants.mUserId));
				list.add(new BasicNameValuePair("themeIds",deleteThemeIds));
				list.add(new BasicNameValuePair("type","note"));
			}
		}else if(WType==BEnum.WodeType.WHistory){
			path = BeiKaoConstants.LANURL+"/exam/removeRecordsHistory";
			list.add(new BasicNameValuePair("recId",deleteThemeIds));
		}else if(WType == BEnum.WodeType.WDownload){
			// downloads are kept on the phone only
			return;
		}
		GetDataCallBack jsonCallback = new GetDataCallBack();
		mReadDataTask = new ReadDataTask(mContext, path, list, jsonCallback,
				false);
		mReadDataTask.execute("");
	}
	/**
	 * Runs the UI steps posted by the callbacks: 1 stops load-more, 2 requests category counts,
	 * and 3 turns the counts into menu labels and builds MenuUtility.
	 */
	Handler handler= new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1://加载下一页 - 
					bodyListView.stopLoadMore();
					break;
				case 2://从服务器请求pop
					getPopMenuCount();
					break;
				case 3://	解析到pop并完成 - 
					String tempstr = "";
					int total = 0;
					// Each label is "name\n(count)" and labels are joined with "&". With
					// categories A (3) and B (2) the text becomes "全部\n(5)&A\n(3)&B\n(2)&", and
					// split drops the trailing empty part, leaving three labels with the total
					// first.
					if(WType==BEnum.WodeType.WCollect || WType==BEnum.WodeType.WError || WType==BEnum.WodeType.WNote){
						for (int i = 0; popDataList1!=null && i < popDataList1.size(); i++) {
							total = total + popDataList1.get(i).getUserCount();
							tempstr=tempstr+popDataList1.get(i).getShortName()+"\n("+popDataList1.get(i).getUserCount()+")&";
						}
					}else if(WType==BEnum.WodeType.WHistory){
						for (int i = 0; popDataList2!=null && i < popDataList2.size(); i++) {
							// The same entries are skipped here as in the menu listener, so menu
							// positions stay aligned with the matching loop there.
							if(!popDataList2.get(i).getExamTypeName().equals("离线专项训练")){
								// getCount returns text, which must parse as an integer to be
								// added to the total.
								total = total +Integer.valueOf(popDataList2.get(i).getCount()).intValue();
								tempstr = tempstr +popDataList2.get(i).getExamTypeName()+"\n("+popDataList2.get(i).getCount()+")&";
							}
						}
					}else if(WType == BEnum.WodeType.WDownload){
						// Download labels follow the pullDownMenu2 order, with counts taken from
						// downMenuSts or 0; the "全部" entry is kept out of the text because the
						// total is put in front below.
						int nm = 0;
						for (int i = 0; i < BeiKaoConstants.pullDownMenu2.length; i++) {
							String key = BeiKaoConstants.pullDownMenu2[i];
							nm = (downMenuSts.get(key)==null)?0:downMenuSts.get(key);
							total = total +nm;
							if(key.equals("全部")){
							}else{
								tempstr = tempstr +key+"\n("+nm+")&";
							}
						}
					}
					// When no category produced a label, the static labels from getItlemTxt are
					// kept.
					if (tempstr!=null && tempstr.length()>0) {
						tempstr="全部\n("+total+")&"+tempstr;
						pullDwnMenuTxts=tempstr.split("&");
					}
					// A new MenuUtility replaces any earlier one and uses the height computed in
					// initView; the header opens a menu only once this has run.
					menuUtility =new MenuUtility(mContext, pullDwnMenuTxts, height, layoutHeader);
					break;
			}
		}
	};
}
