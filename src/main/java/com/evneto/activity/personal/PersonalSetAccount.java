/*
 * Lets the user change one account field, picked by the "modifyType" extra: a nickname, a phone
 * number or an email. The extra is mapped once to a code from 1001 to 1006 and kept in setResult.
 * That code then drives the title, hint, button text, the validation in onClick and what
 * UpdateInfoCbk saves. Nicknames and emails get an existence-check request, then an update
 * request; when the update succeeds, the value goes into BeiKaoConstants and the "userInfo"
 * preferences and a dialog is shown. Phone numbers instead go to PersonalAuthCode after their
 * check. All requests share mReadDataTask, and mtmpContent carries the typed value from the click
 * to the callbacks.
 */
package com.evneto.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrilia.penglishmobile.main.R;
import com.evneto.activity.BaseActivity;
import com.evneto.bean.UserBean;
import com.evneto.bean.UserIntegradeAction;
import com.evneto.util.BeiKaoConstants;
import com.evneto.util.CreditUtil;
import com.evneto.util.DataUtils;
import com.evneto.util.GsonUtils;
import com.evneto.util.IUserCredit;
import com.evneto.util.ReadDataTask;
import com.evneto.view.MyDialog_TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 修改/设置昵称、绑定/修改手机号、绑定/修改邮箱界面
 */
public class PersonalSetAccount extends BaseActivity implements
		View.OnClickListener {

	// 顶部标题文本 返回按钮
	private TextView title;
	private ImageButton left_image;

	private Button mBtnOK;
	private EditText mEtAccount;

	private ReadDataTask mReadDataTask;
	Context mContext;

	// 修改类型：editName、setName、bindPhone、editPhone、bindMail、editMail
	private String mModifyType = null;

	/**
	 * Text read from mEtAccount in onClick; the callbacks run later and use this copy instead of
	 * reading the field again.
	 */
	private String mtmpContent = null;
	/**
	 * Stays 0 until onInitTopBar maps the type; for an unrecognised type it stays 0, no switch
	 * case matches anywhere, and the OK button does nothing.
	 */
	private int setResult = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_setaccount);
		mContext = this;
		addActivity(this);
		// onInitTopBar calls equals on this value, so the extra must be present; a null here would
		// throw.
		mModifyType = getIntent().getStringExtra("modifyType");

		// Must run before onInitControl, because it sets the setResult code that onInitControl
		// switches on.
		onInitTopBar();
		onInitControl();
	}

	// 初始化顶部栏
	private void onInitTopBar() {
		title = (TextView) findViewById(R.id.title);
		if (mModifyType.equals("editName")) {
			title.setText("修改昵称");
			setResult = 1001;
		} else if (mModifyType.equals("setName")) {
			title.setText("设置昵称");
			setResult = 1002;
		} else if (mModifyType.equals("bindPhone")) {
			title.setText("绑定手机");
			setResult = 1003;
		} else if (mModifyType.equals("editPhone")) {
			title.setText("修改手机号");
			setResult = 1004;
		} else if (mModifyType.equals("bindMail")) {
			title.setText("绑定邮箱");
			setResult = 1005;
		} else if (mModifyType.equals("editMail")) {
			title.setText("修改邮箱");
			setResult = 1006;
		}
		left_image = (ImageButton) findViewById(R.id.left_image);
		left_image.setBackgroundResource(0);
		left_image.setImageResource(R.drawable.back_selector);
		left_image.setVisibility(View.VISIBLE);
		left_image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	// 初始化控件
	private void onInitControl() {

		mEtAccount = (EditText) findViewById(R.id.mEtAccount);

		mBtnOK = (Button) findViewById(R.id.mBtnOK);
		mBtnOK.setText("确定");
		mBtnOK.setOnClickListener(this);

		switch (setResult) {
		case 1001:
			mEtAccount.setHint("请输入要修改的昵称");
			mBtnOK.setText("完成");
			break;
		case 1002:
			mEtAccount.setHint("请输入您的昵称");
			mBtnOK.setText("完成");
			break;
		case 1003:
			mEtAccount.setHint("请输入要绑定的手机号");
			mBtnOK.setText("确定");
			break;
		case 1004:
			mEtAccount.setHint("请输入要修改的手机号");
			mBtnOK.setText("确定");
			break;
		case 1005:
			mEtAccount.setHint("请输入要绑定的邮箱");
			mBtnOK.setText("确定");
			break;
		case 1006:
			mEtAccount.setHint("请输入要修改的邮箱");
			mBtnOK.setText("确定");
			break;
		}
	}

	// 手机号验证回调
	private class CheckMobileCallBack implements ReadDataTask.ReadDataCallBack {

		@Override
		public void setResult(String result) {

			// Each callback cancels and clears the shared task once its reply arrives, so the
			// field is null between requests and every request builds a new ReadDataTask.
			if (mReadDataTask != null && !mReadDataTask.isCancelled()) {
				mReadDataTask.cancel(true);
				mReadDataTask = null;
			}

			// The three error replies end the flow with no message; only the literal "true" or
			// "false" lead anywhere.
			if (!result.equals("netError") && !result.contentEquals("errorSystem")
					&& !result.contentEquals("errorException")) {

				// 用户手机号存在
				if (result.equals(String.valueOf(true))) {
					Toast.makeText(mContext, "该手机号已被注册", Toast.LENGTH_SHORT)
							.show();
				} else if (result.equals(String.valueOf(false))) {// 号码不存在
					// 跳转到验证码界面
					Intent in = new Intent(mContext, PersonalAuthCode.class);
					// The type code goes along so the code screen knows which action it serves;
					// request code 1052 is what onActivityResult waits for.
					in.putExtra("regeisterPhone", mtmpContent);
					in.putExtra("type", setResult);
					startActivityForResult(in, 1052);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mBtnOK) {
			switch (setResult) {
			case 1001:
				// 昵称修改
				mtmpContent = mEtAccount.getText().toString();
				// Rejects empty text and anything longer than 32 characters: 32 characters pass,
				// 33 show the toast. The text is not trimmed, so spaces count toward the limit.
				if (mtmpContent.length() > 32 || TextUtils.isEmpty(mtmpContent)) {
					Toast.makeText(mContext, "昵称不符合规范", Toast.LENGTH_SHORT)
							.show();
					return;
				} else {
					// The update only happens later, in CheckNameExist, once the server says the
					// name is free.
					checkNameExist(mtmpContent);
				}
				break;
			case 1002:
				// 昵称设置
				mtmpContent = mEtAccount.getText().toString();
				if (mtmpContent.length() > 32 || TextUtils.isEmpty(mtmpContent)) {
					Toast.makeText(mContext, "昵称不符合规范", Toast.LENGTH_SHORT)
							.show();
					return;
				} else {
					checkNameExist(mtmpContent);
				}
				break;
			case 1003:
				// 手机绑定
				mtmpContent = mEtAccount.getText().toString();
				// 验证手机格式是否正确
				boolean isMobile = DataUtils.isMobileNum(mtmpContent);
				if (!isMobile) {
					Toast.makeText(mContext, "手机格式有问题", Toast.LENGTH_SHORT)
							.show();
				} else {
					onCheckMobile(mtmpContent);
				}
				break;
			case 1004:
				// 手机修改
				mtmpContent = mEtAccount.getText().toString();
				// 验证手机格式是否正确
				boolean reault = DataUtils.isMobileNum(mtmpContent);
				// Unlike binding, an invalid number here leaves the screen unchanged with no
				// message.
				if (reault) {
					onCheckMobile(mtmpContent);
				}
				break;
			case 1005:
				mtmpContent = mEtAccount.getText().toString();
				boolean resultEmail = DataUtils.isEmail(mtmpContent);
				if (resultEmail) {
					onCheckEmail(mtmpContent);
				} else {
					Toast.makeText(this, "邮箱格式不对", Toast.LENGTH_SHORT).show();
				}
				break;
			case 1006:
				mtmpContent = mEtAccount.getText().toString();
				boolean resultEmail1 = DataUtils.isEmail(mtmpContent);
				if (resultEmail1) {
					onCheckEmail(mtmpContent);
				} else {
					Toast.makeText(this, "邮箱格式不对", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	}

	// 验证手机号是否已存在
	private void onCheckMobile(String mobile) {

		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("mobile", mobile));

		// Only phone checks use CheckMobileCallBack, so a free number leads to the code screen
		// instead of updateUserInfo.
		String path = BeiKaoConstants.LANURL + BeiKaoConstants.checkMobile;
		CheckMobileCallBack jsonCallback = new CheckMobileCallBack();

		mReadDataTask = new ReadDataTask(PersonalSetAccount.this.getBaseContext(),
				path, list, jsonCallback, true);
		mReadDataTask.execute("");
	}

	// 验证用户昵称是否存在
	private void checkNameExist(String userName) {

		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("userName", userName));
		// The current user id is sent together with the name being checked.
		list.add(new BasicNameValuePair("userId", BeiKaoConstants.mUserId));

		String path = BeiKaoConstants.LANURL + BeiKaoConstants.checkUserName;

		CheckNameExist jsonCallback = new CheckNameExist();
		mReadDataTask = new ReadDataTask(getBaseContext(), path, list,
				jsonCallback, true);
		mReadDataTask.execute("");
	}

	// 昵称验证回调
	private class CheckNameExist implements ReadDataTask.ReadDataCallBack {

		@Override
		public void setResult(String result) {

			if (mReadDataTask != null && !mReadDataTask.isCancelled()) {
				mReadDataTask.cancel(true);
				mReadDataTask = null;
			}

			if (result.equals("netError")
					|| result.contentEquals("errorSystem")
					|| result.contentEquals("errorException")) {
				// A network error stays silent; the two server error replies show a failure toast.
				if (!result.equals("netError")) {
					Toast.makeText(getBaseContext(), "昵称修改失败",
							Toast.LENGTH_SHORT).show();
				}
				return;
			}

			// 用户昵称不存在
			if (result.equals(String.valueOf(false))) {
				// 请求更新UserBean信息
				updateUserInfo(mtmpContent, null);

			} else {
				Toast.makeText(getBaseContext(), "昵称已经存在", Toast.LENGTH_SHORT)
						.show();
				return;
			}
		}
	}

	// 更新个人信息
	private void updateUserInfo(String name, String email) {

		String json;

		// The bean carries the user id plus only the field being changed; a null name or email is
		// left unset, so one method serves both the nickname and the email flow.
		UserBean user = new UserBean();
		user.setUserId((Long.valueOf(BeiKaoConstants.mUserId)));
		if (name != null) {
			user.setUserName(name);
		}
		if (email != null) {
			user.setEmail(email);
		}
		json = GsonUtils.toJson(user);
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		String path = BeiKaoConstants.LANURL + BeiKaoConstants.UpdtInfo;
		// The whole bean goes as JSON in a single parameter named "q".
		list.add(new BasicNameValuePair("q", json));

		UpdateInfoCbk callback = new UpdateInfoCbk();
		mReadDataTask = new ReadDataTask(getBaseContext(), path, list, callback,
				false);
		mReadDataTask.execute("");
	}

	/*
	 * 更新用户信息回调
	 */
	public class UpdateInfoCbk implements ReadDataTask.ReadDataCallBack {

		@Override
		public void setResult(String result) {

			if (mReadDataTask != null && !mReadDataTask.isCancelled()) {
				mReadDataTask.cancel(true);
				mReadDataTask = null;
			}

			// The listed error replies do nothing, so the screen stays open; any other reply
			// counts as success.
			if (result.equals("netError")
					|| result.contentEquals("errorSystem")
					|| result.equals("errorException")) {
			} else {

				SharedPreferences sp = getSharedPreferences("userInfo", 0);

				// The email codes update the global value and the stored "email", and set
				// "RefreshIcon" to true; only binding (1005) also submits the RegByPhoneBoundEmail
				// credit pair.
				if ((setResult == 1005) || setResult == 1006) {
					BeiKaoConstants.mUserEmail = mtmpContent;
					sp.edit().putString("email", mtmpContent)
							.putBoolean("RefreshIcon", true).commit();
					if (setResult == 1005) {
						IUserCredit ictrl = new CreditUtil(mContext,
								"绑定邮箱，成功积分");
						ictrl.sumbUserAction(BeiKaoConstants.mUserId,
								UserIntegradeAction.RegByPhoneBoundEmail[0],
								UserIntegradeAction.RegByPhoneBoundEmail[1]);
					}
				}

				// The nickname codes work the same way with "userName"; only first-time setting
				// (1002) submits the PerfectPersonInfo credit pair.
				if ((setResult == 1001) || setResult == 1002) {
					BeiKaoConstants.mUserName = mtmpContent;
					sp.edit().putString("userName", mtmpContent)
							.putBoolean("RefreshIcon", true).commit();
					if (setResult == 1002) {
						IUserCredit ictrl = new CreditUtil(mContext,
								"设置昵称，成功积分");
						ictrl.sumbUserAction(BeiKaoConstants.mUserId,
								UserIntegradeAction.PerfectPersonInfo[0],
								UserIntegradeAction.PerfectPersonInfo[1]);
					}
				}

				// 将变化更新到系统配置
				DataUtils.onSaveSystemShared(PersonalSetAccount.this);

				// The screen closes only when the dialog is confirmed, through dialogCallBack.
				dialogCallBack dialogback = new dialogCallBack();
				MyDialog_TextView dialog = new MyDialog_TextView(PersonalSetAccount.this,
						getDlgStr(setResult), "确定", null, dialogback);
				dialog.show();
			}
		}
	}

	// 验证邮箱是否已存在
	private void onCheckEmail(String emailstr) {

		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("email", emailstr));

		String path = BeiKaoConstants.LANURL + BeiKaoConstants.checkEmail;

		CheckMailExistCbk jsonCallback = new CheckMailExistCbk();
		mReadDataTask = new ReadDataTask(getBaseContext(), path, list,
				jsonCallback, true);
		mReadDataTask.execute("");
	}

	// 邮箱验证回调
	private class CheckMailExistCbk implements ReadDataTask.ReadDataCallBack {

		@Override
		public void setResult(String result) {

			if (mReadDataTask != null && !mReadDataTask.isCancelled()) {
				mReadDataTask.cancel(true);
				mReadDataTask = null;
			}

			if (result.equals("netError")
					|| result.contentEquals("errorSystem")
					|| result.contentEquals("errorException")) {
				if (!result.equals("netError")) {
					Toast.makeText(getBaseContext(), "邮箱修改失败",
							Toast.LENGTH_SHORT).show();
				}
				return;
			}

			// 邮箱不存在
			if (result.equals(String.valueOf(false))) {
				// 更新个人邮箱
				updateUserInfo(null, mtmpContent);
			} else {
				Toast.makeText(getBaseContext(), "邮箱已经存在", Toast.LENGTH_SHORT)
						.show();
				return;
			}
		}
	}

	public class dialogCallBack implements MyDialog_TextView.DialogTextCallBack {

		@Override
		public void setResult(String result) {

			// The result code is the type code plus 1000, for example 1005 gives 2005, so the
			// caller can tell which field changed. The outer qualifier is needed because the int
			// field setResult shadows Activity.setResult.
			PersonalSetAccount.this.setResult(setResult + 1000);
			finish();
		}
	}

	/**
	 * Picks the success message for the dialog by type code; any other code, including 0, gets the
	 * generic message.
	 */
	private String getDlgStr(int setResult) {

		String s;

		switch (setResult) {
		case 1001:// 昵称修改
			s = "昵称修改成功";
			break;
		case 1002:// 昵称设置
			s = "昵称设置成功";
			break;
		case 1003:// 手机绑定
			s = "手机绑定成功";
			break;
		case 1004:// 手机修改
			s = "手机号修改成功";
			break;
		case 1005:// 邮箱绑定
			s = "邮箱绑定成功";
			break;
		case 1006:// 邮箱修改
			s = "邮箱修改成功";
			break;
		default:
			s = "操作成功";
			break;
		}

		return s;
	}

	// 返回到个人中心
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 1052 with result 1053 from PersonalAuthCode closes this screen. It passes
		// 1053 on with the number under "phone", read again from the edit text. Any other result
		// leaves the screen open.
		if (requestCode == 1052) {
			if (resultCode == 1053) {
				Intent intent = new Intent(this, PersonalCenterActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("phone", mEtAccount.getText()
						.toString());

				intent.putExtras(bundle);
				this.setResult(resultCode, intent);
				this.finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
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
