/*
 * Shows one category of the user's saved notes as a paged list, from which the user can open or
 * delete a note. onCreate reads THEME_TYPE_ID, sets the title, requests page 1 through loadPage
 * and applies the theme colours. refreshList binds notes to a CollectListAdapter. Opening a note
 * starts ReferenceBrowseActivity for request 1035; a 1036 result removes that note from the list
 * and sets result 1034 for the caller.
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

import com.cyrilia.penglishmobile.R;
import com.cyrilia.penglishmobile.share.ActivityUtils;
import com.cyrilia.penglishmobile.share.AppConfig;
import com.evneto.activity.BaseActivity;
import com.evneto.util.ReadDataTask;
import com.evneto.util.MyApplication;
import com.cyrilia.penglishmobile.share.ThemeConfig;
import com.evneto.util.GsonUtils;
import com.evneto.bean.QueryBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class ReferenceCollectListActivity extends BaseActivity {
	private ImageButton backButton = null;
	private TextView titleView = null;
	private ListView listView = null;
	CollectListAdapter adapter = null;
	ArrayList notes = null;

	String themeTypeId = null;
	ReadDataTask task = null;
	/**
	 * Index of the note last opened; onActivityResult removes it from notes when the browse screen
	 * returns 1036.
	 */
	int position = 0;
	/**
	 * Page number sent by loadPage, starting at 1; the page size is fixed at 10.
	 */
	int page = 1;
	int pendingCount = 0;
	/**
	 * Row that refreshList scrolls to after each rebind.
	 */
	int scrollPosition = 0;
	private LinearLayout headerLayout = null;
	private RelativeLayout rootLayout = null;
	private View divider = null;

	private View.OnClickListener backClickListener = new ListClickListener(this);

	/**
	 * Builds the page request for the user. An id in a group widens to the whole group: any of
	 * 1002, 1003, 1004 or 1008 queries all four, 1005 or 1006 queries both, and any other id
	 * queries only itself. themeTypeId must be non-null.
	 */
	private String buildQuery(int pageNum, int length, String type) {
		QueryBean query = new QueryBean();
		query.setLength(length);
		query.setPageNum(pageNum);
		query.setStr0(AppConfig.userId);
		query.setStr1(type);
		query.setStr2("1");
		if ((this.themeTypeId.contentEquals("1002"))
				|| (this.themeTypeId.contentEquals("1003"))
				|| (this.themeTypeId.contentEquals("1004"))
				|| (this.themeTypeId.contentEquals("1008")))
			query.setStrs0(new String[] { "1002", "1003", "1004", "1008" });
		else if ((this.themeTypeId.contentEquals("1005"))
				|| (this.themeTypeId.contentEquals("1006"))) {
			query.setStrs0(new String[] { "1005", "1006" });
		} else
			query.setStrs0(new String[] { this.themeTypeId });
		return GsonUtils.toJson(query);
	}

	private void initViews() {
		this.backButton = ((ImageButton) findViewById(R.id.img_list_tab_back));
		this.titleView = ((TextView) findViewById(R.id.im_list_tab_title));

		// The title follows the same id groups as buildQuery. An id outside them leaves the
		// layout's title text unchanged.
		if (this.themeTypeId.contentEquals("1001"))
			this.titleView.setText("听力收藏");
		else if ((this.themeTypeId.contentEquals("1002"))
				|| (this.themeTypeId.contentEquals("1003"))
				|| (this.themeTypeId.contentEquals("1004"))
				|| (this.themeTypeId.contentEquals("1008")))
			this.titleView.setText("阅读收藏");
		else if (this.themeTypeId.contentEquals("1007"))
			this.titleView.setText("完形填空收藏");
		else if (this.themeTypeId.contentEquals("1009"))
			this.titleView.setText("改错题收藏");
		else if (this.themeTypeId.contentEquals("1010"))
			this.titleView.setText("翻译题收藏");
		else if ((this.themeTypeId.contentEquals("1005"))
				|| (this.themeTypeId.contentEquals("1006")))
			this.titleView.setText("词汇收藏");
		else if (this.themeTypeId.contentEquals("1000")) {
			this.titleView.setText("写作收藏");
		}

		this.backButton.setOnClickListener(new ListBackClickListener(this));
	}

	/**
	 * Stores position before starting the browse screen, so that onActivityResult removes the
	 * right note. The extras mark the source as "collect" and pass the theme type, theme id and
	 * note id as strings.
	 */
	private void openNote(int position) {
		this.position = position;
		Intent intent = new Intent(this, ReferenceBrowseActivity.class);
		intent.putExtra("ReferenceType", "collect");
		intent.putExtra("THEME_TYPE_ID", this.themeTypeId);
		intent.putExtra("THEME_ID",
				String.valueOf(((CollectNote) this.notes.get(position))
						.getThemeId()));
		intent.putExtra("Note_Id",
				String.valueOf(((CollectNote) this.notes.get(position))
						.getNoteId()));

		startActivityForResult(intent, 1035);
	}

	// Lets the list's listeners open a note.
	static void accessOpenNote(ReferenceCollectListActivity activity, int position) {
		activity.openNote(position);
	}

	/**
	 * Requests page this.page with ten items per page, Base64-encoded like the home screen's
	 * query, and passes the reply to PageLoadCallback.
	 */
	final void loadPage() {
		ActivityUtils.showLoading(this);
		List pairs = new ArrayList();
		String query = buildQuery(this.page, 10, "1");

		String base64 = new String(Base64.encode(query.getBytes(), Base64.DEFAULT));
		pairs.add(new BasicNameValuePair("q", base64));
		String url = AppConfig.serverUrl + AppConfig.collectListPath;

		PageLoadCallback callback = new PageLoadCallback(this);

		this.task = new ReadDataTask(getBaseContext(), url, pairs, callback, true);

		this.task.execute(new String[] { "" });
	}

	/**
	 * Unlike loadPage, this sends noteId and userId as plain form fields, not a Base64 query, and
	 * uses this activity as the task context. The shared task field now points to this task
	 * instead of any earlier one.
	 */
	private void deleteNote(String id) {
		List pairs = new ArrayList();
		pairs.add(new BasicNameValuePair("noteId", id));
		pairs.add(new BasicNameValuePair("userId", AppConfig.userId));

		String url = AppConfig.serverUrl + AppConfig.deleteNotePath;

		DeleteCallback callback = new DeleteCallback(this);

		this.task = new ReadDataTask(this, url, pairs, callback, false);
		this.task.execute(new String[] { "" });
	}

	// Lets the list's listeners delete a note.
	static void accessDeleteNote(ReferenceCollectListActivity activity, String id) {
		activity.deleteNote(id);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The removal uses the position stored by openNote, so notes must not have changed since
		// then. Result 1034 makes ReferenceCollectHomeActivity fetch its counts again.
		if ((requestCode == 1035) && (resultCode == 1036)) {
			this.notes.remove(this.position);
			this.adapter.notifyDataSetInvalidated();

			setResult(1034);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.reference_collect_list);
		MyApplication.getInstance().addActivity(this);
		// Must be set before initViews and loadPage, which both read themeTypeId.
		this.themeTypeId = getIntent().getStringExtra("THEME_TYPE_ID");
		this.page = 1;
		this.scrollPosition = 0;
		initViews();

		loadPage();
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

	/**
	 * Same theming as the home screen: title text five units above ThemeConfig.textSize, and the
	 * back button drawable chosen by day or night mode.
	 */
	private void applyTheme() {
		this.headerLayout = ((LinearLayout) findViewById(R.id.linlayout_list_tab));
		this.headerLayout.setBackgroundColor(ThemeConfig.backgroundColor);
		this.rootLayout = ((RelativeLayout) findViewById(R.id.relayout_title));

		this.rootLayout.setBackgroundColor(ThemeConfig.titleBarColor);

		this.titleView.setTextColor(ThemeConfig.titleTextColor);

		this.titleView.setTextSize(5 + ThemeConfig.textSize);

		this.divider = findViewById(R.id.list_line);
		this.divider.setBackgroundColor(ThemeConfig.lineColor);

		if (ThemeConfig.isDayMode)
			this.backButton
					.setBackgroundResource(R.drawable.btn_list_back_day_selector);
		else
			this.backButton
					.setBackgroundResource(R.drawable.btn_list_back_night_selector);
	}

	/**
	 * The adapter and the ListView setup are created on the first call only. Later calls pass the
	 * current notes to the adapter and invalidate it. Every call restores scrollPosition and sets
	 * new click, long-click and scroll listeners.
	 */
	final void refreshList() {
		if (this.adapter == null) {
			this.adapter = new CollectListAdapter(this, this.notes,
					this.themeTypeId);
			this.adapter.backClickListener = this.backClickListener;
		} else {
			this.adapter.setNotes(this.notes);
			this.adapter.notifyDataSetInvalidated();
		}
		if (this.listView == null) {
			this.listView = ((ListView) findViewById(R.id.lst_base));
			if (ThemeConfig.isDayMode) {
				this.listView.setSelector(R.drawable.list_item_day_selector);
				this.listView.setDivider(getResources().getDrawable(
						R.drawable.line_dialog_day_middle));
				this.listView.setDividerHeight(1);
			} else {
				this.listView.setSelector(R.drawable.list_item_night_selector);
				this.listView.setDivider(getResources().getDrawable(
						R.drawable.line_dialog_night_middle));
				this.listView.setDividerHeight(1);
			}
			this.listView.setAdapter(this.adapter);
		}
		this.listView.setSelection(this.scrollPosition);
		this.listView.invalidate();
		this.listView.setOnItemClickListener(new ItemClickListener(this));

		this.listView.setOnItemLongClickListener(new ItemLongClickListener(
				this));

		this.listView.setOnScrollListener(new ScrollListener(this));
	}
}
