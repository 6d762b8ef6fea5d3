/*
 * Payment screen for a membership purchase. onCreate builds the top bar and controls from the
 * buyName, buyMoney and buyMonth extras. The coupon link goes to VipCouponActivity with request
 * code 1029, and onActivityResult updates mCouponId, mToken and mSelectedPos before recomputing
 * the amount due. The initial display and every coupon change both pass through onShowPayMoney, so
 * the shown amount always follows mMoney minus mToken.
 */
package com.evneto.activity.vip;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrilia.penglishmobile.main.R;
import com.evneto.activity.BaseActivity;

import java.text.DecimalFormat;

/**
 * 开通会员的支付页面: 显示所购产品 (VipCenterActivity 传入 buyName, buyMoney, buyMonth),
 * 选择现金券 (VipCouponActivity, 结果码 1029), 应付金额 (价格减现金券面值) 和支付方式。
 * 支付本身 (支付宝/微信支付) 属于计费服务, 不在本程序中实现: 点击支付后订单始终未支付,
 * 所以不向 VipCenterActivity 返回开通结果 (结果码 1515 和 UserDays), 而是打开开通失败页 (VipPayReturnActivity)。
 */
public class VipPayActivity extends BaseActivity {

	/**
	 * Serves both as the request code and as the result code expected back from the coupon screen.
	 */
	private static final int COUPON_CODE = 1029;

	private ImageButton left_image;
	private TextView title;
	private TextView mTvName;
	private TextView mTvMoney;
	private TextView mTvMonth;
	private TextView mTvPayMoney;
	private TextView mUseCoupon;
	private CheckBox mCkPay1;
	private CheckBox mCkPay2;
	private Button mStartPay;

	// 已选的现金券, 由 VipCouponActivity 返回, 没有时为 null
	private String mCouponId;
	/**
	 * Position of the chosen coupon in the coupon screen's list. It is sent there and read back
	 * from the result; -1 means none.
	 */
	private int mSelectedPos = -1;
	// 产品价格和已选现金券的面值 (元)
	private double mMoney;
	private double mToken;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_pay_activity);
		addActivity(this);
		onInitTopBar();
		onInitControl();
	}

	private void onInitTopBar() {
		title = (TextView) findViewById(R.id.title);
		title.setText("开通会员");
		left_image = (ImageButton) findViewById(R.id.left_image);
		// Clearing the background resource leaves only the back arrow image on the button.
		left_image.setBackgroundResource(0);
		left_image.setImageResource(R.drawable.back_selector);
		left_image.setVisibility(View.VISIBLE);
		left_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void onInitControl() {
		Intent intent = getIntent();
		mTvName = (TextView) findViewById(R.id.mTvText1);
		mTvMoney = (TextView) findViewById(R.id.mTvText2);
		mTvMonth = (TextView) findViewById(R.id.mTvText3);
		mTvPayMoney = (TextView) findViewById(R.id.mTvText4);
		mTvName.setText(intent.getStringExtra("buyName"));
		mTvMoney.setText("价格：" + intent.getStringExtra("buyMoney") + "元");
		mTvMonth.setText("会员时长：" + intent.getIntExtra("buyMonth", 0) + "个月");
		// buyMoney must be a numeric string. A missing extra makes Double.valueOf throw
		// NullPointerException, and text such as "abc" throws NumberFormatException, both during
		// onCreate.
		mMoney = Double.valueOf(intent.getStringExtra("buyMoney"));
		// mToken is still 0 here, so the first display shows the full price.
		onShowPayMoney();

		mUseCoupon = (TextView) findViewById(R.id.vippay_usecp_bt);
		mUseCoupon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(VipPayActivity.this, VipCouponActivity.class);
				in.putExtra("couponId", mCouponId);
				// 已用了现金券时进入现金券页即为取消使用 (-1), 否则默认输入优惠码 (2)
				in.putExtra("seletedMode", TextUtils.isEmpty(mCouponId) ? 2 : -1);
				in.putExtra("selectedPos", mSelectedPos);
				startActivityForResult(in, COUPON_CODE);
			}
		});

		// 两种支付方式只能选一种
		mCkPay1 = (CheckBox) findViewById(R.id.mCkPay1);
		mCkPay2 = (CheckBox) findViewById(R.id.mCkPay2);
		mCkPay1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Each box sets the other to the opposite state. The second listener then sets the
				// first to its current value, and since setChecked notifies listeners only on a
				// real change, the exchange stops there.
				mCkPay2.setChecked(!isChecked);
			}
		});
		mCkPay2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mCkPay1.setChecked(!isChecked);
			}
		});

		mStartPay = (Button) findViewById(R.id.mStartPay);
		mStartPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 支付服务不在本程序中, 订单未支付: 显示开通失败页
				Toast.makeText(VipPayActivity.this, "支付未完成", Toast.LENGTH_SHORT).show();
				Intent result = new Intent(VipPayActivity.this, VipPayReturnActivity.class);
				result.putExtra("mPaySuccess", false);
				// buyMonth is read again from the launching intent, defaulting to 0, and passed on
				// as mBuyMonth.
				result.putExtra("mBuyMonth", getIntent().getIntExtra("buyMonth", 0));
				startActivity(result);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// VipCouponActivity 只在选用或取消现金券时带回数据, 直接返回时 data 为 null
		if (requestCode == COUPON_CODE && resultCode == COUPON_CODE && data != null) {
			Bundle bundle = data.getExtras();
			// A non-null couponStr marks a chosen coupon; otherwise the coupon was cancelled and
			// the amount goes back to the full price.
			if (bundle.getString("couponStr") != null) {
				mCouponId = bundle.getString("couponId");
				// tokenStr must parse as a number: "20" makes mToken 20.0, and a missing value
				// throws.
				mToken = Double.valueOf(bundle.getString("tokenStr"));
				mUseCoupon.setText("已使用现金券 ￥" + bundle.getString("tokenStr"));
			} else {
				mCouponId = null;
				mToken = 0;
				mUseCoupon.setText("使用现金券");
			}
			// Read in both branches, so cancelling also updates the remembered position, which
			// becomes -1 when absent.
			mSelectedPos = bundle.getInt("selectedPos", -1);
			onShowPayMoney();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 应付金额: 价格减去现金券面值, 不少于 0
	private void onShowPayMoney() {
		// Worked numbers: a price of 98 with a 20 coupon shows 78, and a price of 10 with a 20
		// coupon clamps to 0. 19.9 minus 5 shows "14.9", because the pattern keeps at most two
		// decimals and drops trailing zeros.
		mTvPayMoney.setText("应付金额：" + new DecimalFormat("0.##").format(Math.max(0, mMoney - mToken)) + "元");
	}
}
