/*
 * Lets the user add a new study reminder or edit an existing one, storing each reminder as one
 * '#'-separated line in remind.txt in the app's files directory, the file RemindHomeActivity reads
 * and lists. The intent extra RemindModify picks the mode in onCreate. In edit mode, RemindData
 * fills the wheels, weekday boxes and sound switch, and RemindPosition names the line to replace.
 * onCreateRemindItem turns the current screen state into a line; onSaveRemind appends it, while
 * onModifyRemind rewrites the whole file with that one line swapped. Setup order matters: today's
 * weekday is read during time-picker setup, before the checkboxes use it for their default.
 */
package com.evneto.activity.remind;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrilia.penglishmobile.main.R;
import com.evneto.activity.BaseActivity;
import com.evneto.time.NumericWheelAdapter;
import com.evneto.time.OnWheelChangedListener;
import com.evneto.time.WheelView;
import com.evneto.util.SlideSwitcher;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * 添加、修改学习提醒功能类
 */

public class RemindAddActivity extends BaseActivity{

	private ImageButton left_image = null;
	private TextView title = null;
	private CheckBox mBtnWeek1=null;
	private CheckBox mBtnWeek2=null;
	private CheckBox mBtnWeek3=null;
	private CheckBox mBtnWeek4=null;
	private CheckBox mBtnWeek5=null;
	private CheckBox mBtnWeek6=null;
	private CheckBox mBtnWeek7=null;
	private SlideSwitcher mSlideSound=null;
	/**
	 * Mirrors the sound switch; it starts true to match setStatus(true) and becomes the eighth
	 * field of a reminder line.
	 */
	private Boolean mSoundFlag = true;//音乐标记
	private Button mBtnOK = null;
	private WheelView mHours=null;
	private WheelView mMins=null;
	private Boolean mIsModify = false;//修改标记
	private RemindHomeData mModifyData = null;//修改数据 
	/**
	 * Index of the edited line in remind.txt, taken from the list position in RemindHomeActivity,
	 * which builds its list one entry per file line in file order.
	 */
	private int mModifyPosition = 0;//修改位置
	/**
	 * Calendar.DAY_OF_WEEK for today, 1 for Sunday through 7 for Saturday; only add mode uses it,
	 * to pre-check a box and as the fallback day.
	 */
	private int mWeekDay=0;//周几
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remind_add_activity);
		addActivity(this);
		// Read before the top bar is built because both the title and the OK button's branch
		// depend on it.
		mIsModify = getIntent().getBooleanExtra("RemindModify", false);
		onInitTopBar();
		onInitTimePicker();
		onInitCheckBox();
	}

	/**
	 * 初始化顶部栏
	 * 
	 */
	private void onInitTopBar() {

		left_image = (ImageButton) findViewById(R.id.left_image);
		left_image.setBackgroundResource(0);
		left_image.setImageResource(R.drawable.back_selector);
		left_image.setVisibility(View.VISIBLE);
		left_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		title = (TextView) findViewById(R.id.title);
		if(mIsModify){
			title.setText("修改学习提醒");
		}else{
			title.setText("添加学习提醒");
		}
		
		mBtnOK = (Button)findViewById(R.id.mBtnOK);
		mBtnOK.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The activity finishes only when the write succeeds, so after a failure the
				// user's choices stay on screen for another try.
				if(mIsModify){
					if(onModifyRemind()){
						finish();
						Toast.makeText(RemindAddActivity.this, "修改提醒闹钟成功", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(RemindAddActivity.this, "修改提醒闹钟失败", Toast.LENGTH_SHORT).show();
					}
				}else{
					if(onSaveRemind()){
						finish();
						Toast.makeText(RemindAddActivity.this, "添加提醒闹钟成功", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(RemindAddActivity.this, "添加提醒闹钟失败", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}
	
	/**
	 * 初始化时间选择器
	 * 
	 */
	private void onInitTimePicker(){
		
		mHours = (WheelView) findViewById(R.id.hour);
		mHours.setAdapter(new NumericWheelAdapter(0, 23,"%02d"));
		mHours.setLabel("时");
		mHours.setCyclic(true);
		
		mMins = (WheelView) findViewById(R.id.mins);
		mMins.setAdapter(new NumericWheelAdapter(0, 59,"%02d"));
		mMins.setLabel("分");
		mMins.setCyclic(true);
		
		Calendar c = Calendar.getInstance();
		int curHours = c.get(Calendar.HOUR_OF_DAY);
		int curMinutes = c.get(Calendar.MINUTE);
		// The wheels count from 0, so the current hour and minute double as item indexes and a new
		// reminder defaults to the present time.
		mHours.setCurrentItem(curHours);
		mMins.setCurrentItem(curMinutes);
		
		addChangingListener(mMins,"分");
		addChangingListener(mHours,"时");
		
		// Must run before onInitCheckBox, which reads mWeekDay to pre-check today's box.
		onGetWeekDay();
	}

	/**
	 * 时间选择器事件
	 * 
	 * @param wheel
	 * @param label
	 */
	private void addChangingListener(final WheelView wheel, final String label) {
		wheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				wheel.setLabel(newValue != 1 ? label : label);
			}
		});
	}
	
	/**
	 * 初始化复选框
	 * 
	 */
	private void onInitCheckBox(){
		
		mBtnWeek1 = (CheckBox)findViewById(R.id.mBtnWeek1);
		mBtnWeek2 = (CheckBox)findViewById(R.id.mBtnWeek2);
		mBtnWeek3 = (CheckBox)findViewById(R.id.mBtnWeek3);
		mBtnWeek4 = (CheckBox)findViewById(R.id.mBtnWeek4);
		mBtnWeek5 = (CheckBox)findViewById(R.id.mBtnWeek5);
		mBtnWeek6 = (CheckBox)findViewById(R.id.mBtnWeek6);
		mBtnWeek7 = (CheckBox)findViewById(R.id.mBtnWeek7);
		
		mSlideSound = (SlideSwitcher)findViewById(R.id.mSlideSound);
		mSlideSound.setStatus(true);
		mSlideSound.setOnSwitchChangedListener(new SlideSwitcher.OnSwitchChangedListener(){
			@Override
			public void onSwitchChanged(SlideSwitcher obj,int state) {
				mSoundFlag = state == 1;
			}
		});
		
		// DAY_OF_WEEK starts the week on Sunday while the boxes start on Monday, so the value is
		// shifted by one: 1 (Sunday) checks box 7, 2 (Monday) checks box 1, and so on up to 7
		// checking box 6.
		if(!mIsModify){
			if(mWeekDay ==1){
				mBtnWeek7.setChecked(true);
			}else if(mWeekDay ==2){
				mBtnWeek1.setChecked(true);
			}else if(mWeekDay ==3){
				mBtnWeek2.setChecked(true);
			}else if(mWeekDay ==4){
				mBtnWeek3.setChecked(true);
			}else if(mWeekDay ==5){
				mBtnWeek4.setChecked(true);
			}else if(mWeekDay ==6){
				mBtnWeek5.setChecked(true);
			}else if(mWeekDay ==7){
				mBtnWeek6.setChecked(true);
			}
		}else{
			// Edit mode ignores today's weekday and shows the stored reminder instead.
			mModifyData = (RemindHomeData)getIntent().getSerializableExtra("RemindData");
			mModifyPosition = getIntent().getIntExtra("RemindPosition", 0);
			onSetModify();
		}
	}
	
	/**
	 * 设置单条提醒内容
	 * 
	 * @return
	 */
	private String onCreateRemindItem(){
		
		// Builds eleven '#'-separated fields: seven day flags Monday to Sunday (boxes 1 to 7), the
		// sound flag, the enabled flag, the hour and the minute, ending in a newline. For example,
		// Monday and Wednesday checked, sound on and 7:05 give "1#0#1#0#0#0#0#1#1#7#5\n".
		String ret = "";
		
		if(mBtnWeek1.isChecked()){
			ret = ret + "1";
		}else{
			ret= ret + "0";
		}
		ret  = ret + "#";
		
		if(mBtnWeek2.isChecked()){
			ret = ret + "1";
		}else{
			ret = ret + "0";
		}
		ret = ret + "#";
		
		if(mBtnWeek3.isChecked()){
			ret = ret + "1";
		}else{
			ret = ret + "0";
		}
		ret = ret + "#";
		
		if(mBtnWeek4.isChecked()){
			ret = ret + "1";
		}else{
			ret = ret + "0";
		}
		ret = ret + "#";
		
		if(mBtnWeek5.isChecked()){
			ret = ret + "1";
		}else{
			ret = ret + "0";
		}
		ret = ret + "#";
		
		if(mBtnWeek6.isChecked()){
			ret = ret + "1";
		}else{
			ret= ret + "0";
		}
		ret = ret + "#";
		
		if(mBtnWeek7.isChecked()){
			ret = ret + "1";
		}else{
			ret = ret + "0";
		}
		
		// When adding with no day checked, the day flags are rebuilt with today set, using the
		// same Sunday-first shift as onInitCheckBox; on a Wednesday (mWeekDay 4) this yields
		// "0#0#1#0#0#0#0". In edit mode an all-zero set is stored as chosen.
		if(!mIsModify && ret.contentEquals("0#0#0#0#0#0#0")){
			ret = "";
			
			if(mBtnWeek1.isChecked() || mWeekDay == 2){
				ret = ret + "1";
			}else{
				ret = ret + "0";
			}
			ret = ret + "#";
			
			if(mBtnWeek2.isChecked() || mWeekDay == 3){
				ret = ret + "1";
			}else{
				ret = ret + "0";
			}
			ret = ret + "#";
			
			if(mBtnWeek3.isChecked() || mWeekDay == 4){
				ret = ret + "1";
			}else{
				ret = ret + "0";
			}
			ret = ret + "#";
			
			if(mBtnWeek4.isChecked() || mWeekDay == 5){
				ret = ret + "1";
			}else{
				ret = ret + "0";
			}
			ret = ret + "#";
			
			if(mBtnWeek5.isChecked() || mWeekDay == 6){
				ret = ret + "1";
			}else{
				ret = ret + "0";
			}
			ret = ret + "#";
			
			if(mBtnWeek6.isChecked() || mWeekDay == 7){
				ret = ret + "1";
			}else{
				ret = ret + "0";
			}
			ret = ret + "#";
			
			if(mBtnWeek7.isChecked() || mWeekDay == 1){
				ret = ret + "1";
			}else{
				ret = ret + "0";
			}
		}
		ret = ret + "#";
		
		if(mSoundFlag){
			ret = ret +  "1";
		}else{
			ret = ret + "0";
		}
		ret = ret + "#" ;
		
		// New and edited reminders are both written as enabled.
		ret = ret + "1";//1 表示开启，0表示取消
		
		int hour = mHours.getCurrentItem();
		int min  = mMins.getCurrentItem();
		
		// Hour and minute are written without padding; RemindHomeActivity pads them to "HH:mm"
		// when reading.
		ret= ret + "#"+String.valueOf(hour) ;
		ret = ret + "#"+String.valueOf(min);
		ret = ret + "\n";
		
		return ret;
	}
	
	/**
	 * 保存提醒
	 * 
	 */
	private Boolean onSaveRemind(){
		
		Boolean flag = false;
		String ret = onCreateRemindItem();
		
		try{
			String savePath = this.getFilesDir()+"/remind.txt";
			// Mode "rw" creates remind.txt if it does not exist yet, so the first reminder needs
			// no special case.
			RandomAccessFile raf = new RandomAccessFile(savePath,"rw");
			raf.seek(raf.length());//追加到文件末尾
			byte[] mByte = ret.getBytes();
			raf.write(mByte,0,mByte.length);//写入文件
			raf.close();
			// Any exception skips this assignment, so the caller gets false and shows the failure
			// toast.
			flag = true;
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return flag;
	}
	
	/**
	 * 设置要修改的数据
	 * 
	 */
	private void onSetModify(){
		
		if(mModifyData.getMonday()){
			mBtnWeek1.setChecked(true);
		}else{
			mBtnWeek1.setChecked(false);
		}
		
		if(mModifyData.getTuesday()){
			mBtnWeek2.setChecked(true);
		}else{
			mBtnWeek2.setChecked(false);
		}
		
		if(mModifyData.getWedensday()){
			mBtnWeek3.setChecked(true);
		}else{
			mBtnWeek3.setChecked(false);
		}
		
		if(mModifyData.getThursday()){
			mBtnWeek4.setChecked(true);
		}else{
			mBtnWeek4.setChecked(false);
		}
		
		if(mModifyData.getFriday()){
			mBtnWeek5.setChecked(true);
		}else{
			mBtnWeek5.setChecked(false);
		}
		
		if(mModifyData.getSaturday()){
			mBtnWeek6.setChecked(true);
		}else{
			mBtnWeek6.setChecked(false);
		}
		
		if(mModifyData.getSunday()){
			mBtnWeek7.setChecked(true);
		}else{
			mBtnWeek7.setChecked(false);
		}
		
		// The flag is assigned directly as well as the switch, so the saved line carries the
		// stored value without depending on the switch listener.
		if(mModifyData.getIsOpenVoice()){
			mSoundFlag = true;
			mSlideSound.setStatus(mSoundFlag);
		}else{
			mSoundFlag = false;
			mSlideSound.setStatus(mSoundFlag);
		}
		
		// The time arrives as "HH:mm" in the format RemindHomeActivity builds; for example,
		// "07:05" splits into 7 and 5, which are also the wheel indexes.
		String[] tmp = mModifyData.getTime().split(":");
		
		mHours.setCurrentItem(Integer.valueOf(tmp[0]));
		mMins.setCurrentItem(Integer.valueOf(tmp[1]));
	}
	
	/**
	 * 修改提醒
	 * 
	 */
	private Boolean onModifyRemind(){
		
		Boolean flag = false;
		String strBuf = "";
		String item = onCreateRemindItem();
		
		try{
			String file = this.getFilesDir()+"/remind.txt";
			FileInputStream in = new FileInputStream(file);
			DataInputStream out = new DataInputStream(in);
			String strLine;
			int cnt=0;
			
			// Every line is copied back with its newline except the one at mModifyPosition, which
			// is replaced by the new item; the item already ends in "\n", so nothing is added
			// after it. If the position lies past the last line, nothing is replaced.
			while((strLine = out.readLine()) != null){
				if(cnt == mModifyPosition){
					strBuf = strBuf + item;
				}else{
					strBuf = strBuf + strLine + "\n";
				}
				cnt++;
			}
			
			out.close();
			in.close();
			
			// The file is read completely and closed before it is truncated and rewritten, because
			// truncating first would lose the lines still to be copied.
			RandomAccessFile raf = new RandomAccessFile(file,"rw");
			raf.seek(0);
			raf.setLength(0);//清空文件
			byte[] mByte = strBuf.getBytes();
			raf.write(mByte,0,mByte.length);
			raf.close();
			flag = true;
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return flag;
	}
	
	/**
	 * 获取周几
	 * 
	 */
	private void onGetWeekDay(){
		
		Calendar c = Calendar.getInstance();
		// Today's weekday is taken in the GMT+8 zone whatever the device's own zone is.
		c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		String weekday = String.valueOf(c.get(Calendar.DAY_OF_WEEK));
		mWeekDay = Integer.valueOf(weekday);//获取是星期几，1～7，1是星期天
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
