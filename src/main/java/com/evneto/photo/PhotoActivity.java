/*
 * Lets the user pick one local image, grouped by folder, and returns its path to the caller.
 * onCreate reads every image once into mFolders, then showFolder points mPhotos at one folder's
 * list. The grid adapter and the item-click handler both index mPhotos, so a tapped position maps
 * to the path shown there. The title button opens a popup of folders, and choosing one calls
 * showFolder again.
 */
package com.evneto.photo;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyrilia.penglishmobile.main.R;
import com.evneto.activity.BaseActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地相册: 按文件夹浏览手机中的图片, 点选一张后以结果码 109 返回, extra "name" 为图片的路径。
 * 返回键或顶部返回为取消 (RESULT_CANCELED)。
 */
public class PhotoActivity extends BaseActivity {

	/**
	 * Key of the map entry that holds every image; it is also the first title shown.
	 */
	private static final String ALL_PHOTOS = "所有图片";

	private Button topBack;
	private Button buttonTitle;
	private GridView child_grid;
	private PopupWindow mFolderWindow;

	// 文件夹名 -> 图片路径 (新的在前), 第一项为所有图片
	private Map<String, List<String>> mFolders = new LinkedHashMap<String, List<String>>();
	/**
	 * Name of the folder on screen; FolderAdapter compares against it to mark the current folder
	 * in the popup.
	 */
	private String mCurFolder = ALL_PHOTOS;
	/**
	 * Starts as an empty list so the grid can count items before showFolder runs; afterwards it is
	 * the chosen map entry's own list object.
	 */
	private List<String> mPhotos = new ArrayList<String>();
	private PhotoAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_home_activity);
		addActivity(this);

		topBack = (Button) findViewById(R.id.topBack);
		topBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		buttonTitle = (Button) findViewById(R.id.buttonTitle);
		buttonTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showFolders();
			}
		});

		child_grid = (GridView) findViewById(R.id.child_grid);
		mAdapter = new PhotoAdapter();
		child_grid.setAdapter(mAdapter);
		child_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The selected path goes back in the name extra with result code 109, and the
				// screen closes.
				Intent data = new Intent();
				data.putExtra("name", mPhotos.get(position));
				setResult(109, data);
				finish();
			}
		});

		// Order matters: the map must be filled before showFolder looks up ALL_PHOTOS, and
		// mAdapter must exist because showFolder notifies it.
		loadPhotos();
		showFolder(ALL_PHOTOS);
	}

	/**
	 * 从媒体库读取所有图片, 按所在文件夹分组
	 */
	private void loadPhotos() {
		List<String> all = new ArrayList<String>();
		// Put in first so the insertion-ordered map lists it at the top of the folder popup; it
		// exists even when the query returns no cursor, leaving an empty grid.
		mFolders.put(ALL_PHOTOS, all);
		// Only the file path and folder name columns are read, newest modification first, so every
		// list built below is newest first too.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME },
				null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			String path = cursor.getString(0);
			String folder = cursor.getString(1);
			all.add(path);
			// A folder's list is created the first time one of its images appears, so folders keep
			// the order of their newest image.
			List<String> list = mFolders.get(folder);
			if (list == null) {
				list = new ArrayList<String>();
				mFolders.put(folder, list);
			}
			list.add(path);
		}
		cursor.close();
	}

	private void showFolder(String folder) {
		mCurFolder = folder;
		// Expects folder to be a key of mFolders; both callers pass existing keys.
		mPhotos = mFolders.get(folder);
		buttonTitle.setText(folder);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 弹出文件夹列表, 点选后显示该文件夹的图片
	 */
	private void showFolders() {
		View view = LayoutInflater.from(this).inflate(R.layout.photo_folder_list, null);
		ListView listView = (ListView) view.findViewById(R.id.mListView);
		// The key list is a snapshot taken when the popup opens; it feeds the adapter and maps the
		// clicked position back to a folder name.
		final List<String> names = new ArrayList<String>(mFolders.keySet());
		listView.setAdapter(new FolderAdapter(names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mFolderWindow.dismiss();
				showFolder(names.get(position));
			}
		});
		// The true argument makes the popup focusable, and MATCH_PARENT width spans the screen
		// below the title button.
		mFolderWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mFolderWindow.setBackgroundDrawable(new ColorDrawable(0xffffffff));
		mFolderWindow.showAsDropDown(buttonTitle);
	}

	/**
	 * 按缩略图大小缩小解码, 避免整张大图进内存
	 */
	private Bitmap decodeThumb(String path, int size) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first decode only reads the dimensions into opts, allocating no pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		// The scale is the largest power of two that keeps both sides at least size; a 4000 x 3000
		// image with size 120 stops at 16, since one more halving would leave a height of 93, and
		// decodes near 250 x 187.
		int scale = 1;
		while (opts.outWidth / (scale * 2) >= size && opts.outHeight / (scale * 2) >= size) {
			scale *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = scale;
		return BitmapFactory.decodeFile(path, opts);
	}

	private class PhotoAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mPhotos.size();
		}

		@Override
		public Object getItem(int position) {
			return mPhotos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.photo_home_item, parent, false);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.child_image);
			// Each cell decodes its thumbnail so both sides stay at least 120 pixels after
			// sampling.
			image.setImageBitmap(decodeThumb(mPhotos.get(position), 120));
			return convertView;
		}
	}

	private class FolderAdapter extends BaseAdapter {
		private List<String> names;

		FolderAdapter(List<String> names) {
			this.names = names;
		}

		@Override
		public int getCount() {
			return names.size();
		}

		@Override
		public Object getItem(int position) {
			return names.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.photo_folder_item, parent, false);
			}
			String name = names.get(position);
			List<String> photos = mFolders.get(name);
			ImageView cover = (ImageView) convertView.findViewById(R.id.mImageView);
			TextView title = (TextView) convertView.findViewById(R.id.mTvTitle);
			TextView count = (TextView) convertView.findViewById(R.id.mTvCount);
			ImageView flag = (ImageView) convertView.findViewById(R.id.mIvFlag);
			// The cover is the folder's first, and so newest, image; only the all-images entry can
			// be empty, and then it shows no cover.
			cover.setImageBitmap(photos.isEmpty() ? null : decodeThumb(photos.get(0), 80));
			title.setText(name);
			count.setText(photos.size() + "张");
			// The check mark appears only on the folder currently shown, as held in mCurFolder.
			flag.setVisibility(name.equals(mCurFolder) ? View.VISIBLE : View.INVISIBLE);
			return convertView;
		}
	}
}
