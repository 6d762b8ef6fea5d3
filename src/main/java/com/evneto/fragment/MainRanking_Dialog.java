/*
 * Shows a bottom-left dialog for one entry of a ranking list, letting the user practise that entry
 * or a random one from the same list. The constructor receives the list as an Object, the selected
 * position and misError, which picks TopErrorItem or TopNoteItem as the element type and sets the
 * label of the second option. Each practice choice opens SpecialExerciseActivity with the item id,
 * its cet type and a category code from 10 to 13. Guests with id "100000" get MyDialog.showAlter
 * instead, and each of the three options closes the dialog.
 */
package com.evneto.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cyrilia.penglishmobile.main.R;
import com.evneto.activity.SpecialExerciseActivity;
import com.evneto.bean.TopErrorItem;
import com.evneto.bean.TopNoteItem;
import com.evneto.util.BeiKaoConstants;
import com.evneto.util.MyDialog;

import java.util.ArrayList;
import java.util.Random;

public class MainRanking_Dialog extends Dialog implements View.OnClickListener {

	private Context mContext = null;
	private TextView mTvSingle = null;
	private TextView mTvMultiply = null;
	private TextView mTvCancel = null;
	private Boolean  misError=true;//用来区分是否是错题
	private Object   mobj;
	private int      postion;
	private  String  cettype;
	private String  mItemId;
	
	/**
	 * object must be an ArrayList whose elements match isError, and postion must be a valid index
	 * in it.
	 */
	public MainRanking_Dialog(Context context,Boolean isError,int postion,Object object) {
		super(context, R.style.AlertDialog);
		mContext = context;
		this.misError=isError;
		this.mobj=object;
		this.postion=postion;
		this.cettype=cettype;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// The gravity is applied to the window attributes before setContentView.
		params.gravity = Gravity.BOTTOM|Gravity.LEFT;
		onWindowAttributesChanged(params);
		setContentView(R.layout.mainranking_dialog);
		onInitControl();
	}
	
	/**
	 * 初始化控件
	 */
	private void onInitControl() {
		mTvSingle = (TextView) findViewById(R.id.mTvSingle);
		mTvMultiply = (TextView) findViewById(R.id.mTvMultiply);
		mTvCancel = (TextView) findViewById(R.id.mTvCancel);
		mTvSingle.setOnClickListener(this);
		mTvMultiply.setOnClickListener(this);
		mTvCancel.setOnClickListener(this);
		if(misError==true){
			mTvMultiply.setText("挑战错题榜");
		}else{
			mTvMultiply.setText("挑战收藏榜");
		}
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		Random rand;
		int i;
		int id = view.getId();
		switch (id) {
		case R.id.mTvSingle:
			// Single practice uses the entry at postion, with category 10 for the TopErrorItem
			// list and 11 for the TopNoteItem list.
			if(misError==true){
				if(BeiKaoConstants.mUserId.equals("100000")){
					MyDialog.showAlter(mContext);
				}else{
					TopErrorItem object=(TopErrorItem) ((ArrayList) mobj).get(postion);
					mItemId = String.valueOf(object.getItemId());
					cettype = object.getCetType() ;
					// mobj is dropped after launching, so this dialog does not touch the list
					// again.
					mobj = null;
					intent = new Intent(mContext,SpecialExerciseActivity.class);
					intent.putExtra("category", 10);
					intent.putExtra("itemId", mItemId);
					intent.putExtra("cettype", cettype);
					mContext.startActivity(intent);
				}
			}else{
				if(BeiKaoConstants.mUserId.equals("100000")){
					MyDialog.showAlter(mContext);
				}else{
					TopNoteItem object=(TopNoteItem) ((ArrayList) mobj).get(postion);
					mItemId = String.valueOf(object.getItemId());
					cettype = object.getCetType() ;
					mobj = null;
					intent = new Intent(mContext,SpecialExerciseActivity.class);
					intent.putExtra("category", 11);
					intent.putExtra("itemId", mItemId);
					intent.putExtra("cettype", cettype);
					mContext.startActivity(intent);
				}
			}
			
			this.dismiss();
			break;
		case R.id.mTvMultiply:
			if(misError==true){
				if(BeiKaoConstants.mUserId.equals("100000")){
					MyDialog.showAlter(mContext);
				}else{
					// Random practice uses category 12 for the TopErrorItem list and 13 for the
					// TopNoteItem list.
					ArrayList<TopErrorItem > objetArraylist=(ArrayList<TopErrorItem >) mobj;
					rand = new Random();
					// nextInt(size) picks an index from 0 to size - 1, so the list must not be
					// empty, since nextInt(0) throws IllegalArgumentException.
					i = rand.nextInt(objetArraylist.size());
					TopErrorItem object = objetArraylist.get(i);
					mItemId = String.valueOf(object.getItemId());
					cettype = object.getCetType() ;
					mobj = null;
					intent = new Intent(mContext,SpecialExerciseActivity.class);
					intent.putExtra("category", 12);
					intent.putExtra("itemId", mItemId);
					intent.putExtra("cettype", cettype);
					mContext.startActivity(intent);
				}
			}else{
				if(BeiKaoConstants.mUserId.equals("100000")){
					MyDialog.showAlter(mContext);
				}else{
					ArrayList<TopNoteItem > object=(ArrayList<TopNoteItem >) mobj;
					rand = new Random();
					i = rand.nextInt(object.size());
					TopNoteItem object2 = object.get(i);
					mItemId = String.valueOf(object2.getItemId());
					cettype = object2.getCetType() ;
					mobj = null;
					intent = new Intent(mContext,SpecialExerciseActivity.class);
					intent.putExtra("category", 13);
					intent.putExtra("itemId", mItemId);
					intent.putExtra("cettype", cettype);
					mContext.startActivity(intent);
				}
			}
			this.dismiss();
			break;
		case R.id.mTvCancel:
			this.dismiss();
			break;
		}
	}
}
