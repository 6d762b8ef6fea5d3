/*
 * Parses the user's membership response into the userInfo preferences, then redraws the main
 * screen. save is public static and takes any Context, so it works apart from refresh.
 */
package com.evneto.activity;

import android.content.Context;
import android.content.SharedPreferences;

import com.evneto.util.ReadDataTask;
import com.evneto.util.TimeMethod;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主界面 (BMainActivity) 查询用户的会员服务 (/sso/getUserServer) 的结果: 保存会员到期日和剩余天数
 * (validDays, 大于 0 时显示 VIP 标志), 然后刷新界面。
 */
public class UserServerCallback implements ReadDataTask.ReadDataCallBack {
	private BMainActivity activity;

	public UserServerCallback(BMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void setResult(String result) {
		save(activity, result);
		activity.refresh();
	}

	/**
	 * 服务器返回 {"results":[{IS_TRY, END_DATA, …}]}, 到期最晚的在前; 没有会员服务时为非会员
	 */
	public static void save(Context context, String result) {
		// On these error strings the stored values are left as they were.
		if (result.equals("netError") || result.equals("errorSystem") || result.equals("errorException")) {
			return;
		}
		SharedPreferences sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		try {
			JSONArray rows = new JSONObject(result).getJSONArray("results");
			// No rows means no membership: validDays is 0 and both flags are false.
			if (rows.length() == 0) {
				sp.edit().putString("validDays", "0").putBoolean("isVIP", false).putBoolean("checkPayed", false).commit();
				return;
			}
			JSONObject row = rows.getJSONObject(0);
			// END_DATA is read as a string and parsed as epoch milliseconds; a non-numeric value
			// lands in the catch and resets to non-member.
			long endDate = Long.valueOf(row.getString("END_DATA"));
			// days is the gap from now to the end date; the member flags are true for 0 and above,
			// so the last day still counts.
			int days = TimeMethod.getGapCount(new Date(), new Date(endDate));
			sp.edit().putString("vipEndDate", new SimpleDateFormat("yyyy.MM.dd").format(new Date(endDate)))
					.putString("isTry", row.getString("IS_TRY")).putString("endDate", endDate + "")
					.putString("validDays", days + "").putBoolean("isVIP", days >= 0)
					.putBoolean("checkPayed", days >= 0).commit();
		} catch (Exception e) {
			// Any parse error stores the same non-member values as an empty result.
			sp.edit().putString("validDays", "0").putBoolean("isVIP", false).putBoolean("checkPayed", false).commit();
		}
	}
}
