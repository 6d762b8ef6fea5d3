/*
 * Dialog that shows HTML-formatted text above up to two buttons and reports which button was
 * pressed through DialogTextCallBack before closing. The constructors only store the text, labels
 * and callback. onCreate picks the default or left-gravity layout, then wires the buttons and
 * hides those whose labels are missing.
 */
package com.evneto.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyrilia.penglishmobile.main.R;

/**
 * 显示一段文字和最多两个按钮的对话框
 *
 */
public class MyDialog_TextView extends Dialog implements View.OnClickListener {
	private DialogTextCallBack callback=null;
	private String mContent = null;
	private String mBtnName1 = null;
	private String mBtnName2 = null;
	private Button mButton1;
	private Button mButton2;
	private View mBtnLine;
	boolean isleft=false;
	public MyDialog_TextView(Context context, String content,String btn1,String btn2,DialogTextCallBack callback) {
		super(context, R.style.MyProgressDialog);
		this.mBtnName1 = btn1;
		this.mBtnName2 = btn2;
		this.mContent = content;
		this.callback=callback;
	}
	
	/**
	 * isGravityleft selects the left-gravity layout in onCreate; otherwise this matches the other
	 * constructor.
	 */
	public MyDialog_TextView(boolean isGravityleft,Context context, String content,String btn1,String btn2,DialogTextCallBack callback) {
		super(context, R.style.MyProgressDialog);
		this.isleft=isGravityleft;
		this.mBtnName1 = btn1;
		this.mBtnName2 = btn2;
		this.mContent = content;
		this.callback=callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        if(isleft){
        	setContentView(R.layout.mydialog_textview_gravityleft);
        }else{
        	setContentView(R.layout.mydialog_textview);
        }
		setCanceledOnTouchOutside(false);
		onInitButton();
	}
	
	private void onInitButton() {
		TextView mTvContext = (TextView) findViewById(R.id.mTvContext);
 		mTvContext.setText(Html.fromHtml(mContent));
		mButton1= (Button) findViewById(R.id.mButton1);
		mButton2 = (Button) findViewById(R.id.mButton2);
		mBtnLine = (View) findViewById(R.id.mBtnLine);
		mButton1.setOnClickListener(this);
		mButton2.setOnClickListener(this);
		mButton1.setText(mBtnName1);
		mButton2.setText(mBtnName2);
		// A label counts as present unless it is null, empty or the text "null". A missing first
		// label hides button one and the divider but leaves button two; a present first label with
		// a missing second hides button two and the divider.
		if(null!=mBtnName1&&!mBtnName1.equals("null")&&mBtnName1.length()>0){
			if(null!=mBtnName2&&!mBtnName2.equals("null")&&mBtnName2.length()>0){
				
			}else{
				mButton2.setVisibility(View.GONE);
				mBtnLine.setVisibility(View.GONE);
			}
		}else{
			mButton1.setVisibility(View.GONE);
			mBtnLine.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v == mButton1) {
			// The callback receives the fixed string "mButton1" or "mButton2" and runs before the
			// dialog is dismissed.
			callback.setResult("mButton1");
			dismiss();
		} else if (v == mButton2) {
			callback.setResult("mButton2");
			dismiss();
		}
	}

	public interface DialogTextCallBack {
		void setResult(String result);
	}
}
