/*
 * Shows a row of picture slots from a list of file paths, one row per path. getView creates or
 * reuses a row, stores its image and delete views in a FeedHolder tag, and then fills them. An
 * existing file is decoded at reduced size and shown with its delete view visible. The entry "0",
 * and any row whose position differs from the parent's child count, gets no image and a hidden
 * delete view.
 */
package com.evneto.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyrilia.penglishmobile.main.R;

import java.io.File;
import java.util.ArrayList;

public class FeedBackDetailsAdapter extends BaseAdapter {
	
    private LayoutInflater adpterInflater;
    private Context mContext;
	
    /**
     * Kept as passed in, not copied; a null list makes getCount report zero rows and getItem
     * return null.
     */
    private ArrayList<String> mPicPath = null;  
       
	/** 构造函数 */
	public FeedBackDetailsAdapter(Context c, ArrayList<String> picPath) {
		super();
		adpterInflater = LayoutInflater.from(c);
		mPicPath = picPath;
		mContext = c;
	}
  
	public int getCount() {
		return mPicPath == null ? 0 : mPicPath.size(); 
	}

	public Object getItem(int position) {
		return mPicPath == null ? null : mPicPath.get(position);  
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FeedHolder Holder;
		if (convertView == null) {
			Holder = new FeedHolder();
			convertView = adpterInflater.inflate(R.layout.feedback_details_item,	null);
			Holder.mIvAdd = (ImageView) convertView.findViewById(R.id.mIvAdd);
			Holder.mDelete = convertView.findViewById(R.id.mDelete);
			convertView.setTag(Holder);
		} else {
			Holder = (FeedHolder) convertView.getTag();
		}

		// A path other than "0" that does not exist on disk leaves the recycled row's image and
		// delete visibility as they were.
		String path = mPicPath.get(position);
		File file = new File(path);
		if (file.exists() || path.equals("0")){
			// Only the row whose position equals the parent's current child count gets a decoded
			// image (for example position 2 while two children are attached); every other row is
			// blanked.
			if (parent.getChildCount() == position) {
				if (!mPicPath.get(position).equals("0")) {
					Holder.mDelete.setVisibility(View.VISIBLE);
					BitmapFactory.Options opts = new BitmapFactory.Options();
			        // A factor of 4 decodes each side at a quarter of its size, so an 800x600
			        // photo becomes a 200x150 bitmap.
			        opts.inSampleSize = 4;    // 1/4
					Bitmap b = BitmapFactory.decodeFile(path, opts);
					Holder.mIvAdd.setImageBitmap(b);
				} else {
					Holder.mDelete.setVisibility(View.GONE);
					Holder.mIvAdd.setImageBitmap(null);
				}
			} else {
				Holder.mDelete.setVisibility(View.GONE);
				Holder.mIvAdd.setImageBitmap(null);
			}
		}
		return convertView; 
	}

	/** Holder */
	private class FeedHolder {
		private ImageView mIvAdd;
		private View mDelete;
	}
}
