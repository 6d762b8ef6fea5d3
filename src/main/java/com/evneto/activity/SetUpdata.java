/*
 * Checks a server for a newer app version and, if the user agrees, downloads the package and opens
 * the system installer. The constructor first stores the installed version name; onCheckUpdate
 * then sends a request whose reply goes to checkUpdataCallback, which compares versions and may
 * show the prompt. Confirming the prompt calls onGetVersionUrl, whose reply goes to CallbackUrl;
 * that callback builds mVersionUrl and starts DownloadTask. DownloadTask saves the file through
 * onGetDataSource and starts the installer. Both requests share mReadDataTask, and each callback
 * cancels and clears it before acting.
 */
package com.evneto.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.evneto.util.BeiKaoConstants;
import com.evneto.util.MyDialog;
import com.evneto.util.ReadDataTask;
import com.evneto.view.MyDialog_TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SetUpdata {

	private Context mContext;
	/**
	 * Holds whichever request is in flight; a new request overwrites it, and both callbacks cancel
	 * it and set it to null.
	 */
	private ReadDataTask mReadDataTask;
	private DownloadTask mDownloadTask;
	/**
	 * Progress dialog created in CallbackUrl just before the download starts and dismissed in
	 * DownloadTask.onPostExecute; null until the first download.
	 */
	ProgressDialog dialog;
	/**
	 * Set by CallbackUrl before DownloadTask is created, then read on the background thread, so it
	 * must be assigned first.
	 */
	private String mVersionUrl;

	public SetUpdata(Context context) {
		this.mContext = context;
		// Runs in the constructor so that mCurVersion is filled before any reply is compared
		// against it.
		getVersion(mContext);
	}

	/*
	 * 检查更新
	 */
	public void onCheckUpdate() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("appId", "1"));
		// Sends the same appId as onGetVersionUrl; the reply is expected to be a version string
		// such as "1.2.3", or one of ReadDataTask's error strings.
		String uri = BeiKaoConstants.LANURL + BeiKaoConstants.getVersion;
		checkUpdataCallback jsonCallback = new checkUpdataCallback();
		mReadDataTask = new ReadDataTask(mContext, uri, params, jsonCallback,
				true);
		mReadDataTask.execute("");
	}

	/**
	 * 显示更新对话框
	 */
	public void onUpdataDialog() {

		// Reads mNewVersion, which checkUpdataCallback sets just before calling this.
		String msg = "最新版本为 V" + BeiKaoConstants.mNewVersion + "，是否更新？";
		dialogCallBack dialogback = new dialogCallBack();
		MyDialog_TextView dialog = new MyDialog_TextView(mContext, msg, "确定",
				"取消", dialogback);
		dialog.show();

	}

	public void onGetVersionUrl() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("appId", "1"));
		String uri = BeiKaoConstants.LANURL + BeiKaoConstants.patchUrl;
		CallbackUrl jsonCallback = new CallbackUrl();
		mReadDataTask = new ReadDataTask(mContext, uri, params, jsonCallback,
				true);
		mReadDataTask.execute("");
	}

	/**
	 * 下载apk
	 */
	private String onGetDataSource(String strPath) {
		try {
			URL myURL = new URL(strPath);
			URLConnection conn = myURL.openConnection();
			conn.connect();
			InputStream is = conn.getInputStream();
			if (is == null) {
				throw new RuntimeException("没有读取到文件内容");
			}
			// For a path ending in "/files/app_2.apk", fileType is "apk" and fileName is "app_2",
			// so the file is saved as BeiKaoConstants.dir + "app_2.apk".
			String fileType = strPath.substring(strPath.lastIndexOf(".") + 1,
					strPath.length()).toLowerCase(Locale.ENGLISH);
			String fileName = strPath.substring(strPath.lastIndexOf("/") + 1,
					strPath.lastIndexOf("."));
			String path = BeiKaoConstants.dir + fileName + "." + fileType;
			File myTempFile = new File(path);
			FileOutputStream fos = new FileOutputStream(myTempFile);
			byte[] buf = new byte[128];
			int numread;

			// Copies in 128-byte chunks until read returns -1 at end of stream.
			while ((numread = is.read(buf)) > 0) {
				fos.write(buf, 0, numread);
			}
			fos.flush();
			fos.close();
			is.close();
			return myTempFile.getPath();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure returns this marker instead of a path; onPostExecute tests for it.
			return "FailUpdate";
		}
	}

	private class DownloadTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				result = onGetDataSource(mVersionUrl);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread; clearing the field lets a later CallbackUrl start a fresh
			// task.
			mDownloadTask.cancel(true);
			mDownloadTask = null;
			if (dialog != null)
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			if (result.equals("FailUpdate")) {
				Toast.makeText(mContext, "版本升级失败，请重新升级！", Toast.LENGTH_SHORT)
						.show();
			} else {
				Intent intent = new Intent();
				// 执行动作
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(Intent.ACTION_VIEW);
				// 执行的数据类型
				String type = "application/vnd.android.package-archive";
				intent.setDataAndType(Uri.fromFile(new File(result)), type);// 设置要安装的文件
				mContext.startActivity(intent);
			}
		}
	}

	/*
	 * 检查版本回调
	 */
	public class checkUpdataCallback implements ReadDataTask.ReadDataCallBack {

		@Override
		public void setResult(String result) {
			if (mReadDataTask != null && !mReadDataTask.isCancelled()) {
				mReadDataTask.cancel(true);
				mReadDataTask = null;
			}
			// Any of ReadDataTask's three error strings counts as a failed check and clears
			// mNewVersion.
			if (result.equals("netError") || result.contentEquals("errorException")||result.contentEquals("errorSystem")) {
				Toast.makeText(mContext, "检查版本出错", Toast.LENGTH_SHORT).show();
				BeiKaoConstants.mNewVersion = "";
			} else {
				
				// Reply "1.10" against current "1.9" compares 10 with 9, giving 1, so the prompt
				// opens; an equal or older reply clears mNewVersion.
				if (compareVersion(result, BeiKaoConstants.mCurVersion)<=0) {
					BeiKaoConstants.mNewVersion = "";
				} else {
					BeiKaoConstants.mNewVersion = result;
					onUpdataDialog();
				}
			}
		}

	}

	public class dialogCallBack implements MyDialog_TextView.DialogTextCallBack {

		@Override
		public void setResult(String result) {
			// Only "mButton1" goes on to fetch the download address; any other result ends the
			// update.
			if (result.equals("mButton1")) {
				onGetVersionUrl();
			}
		}

	}

	public class CallbackUrl implements ReadDataTask.ReadDataCallBack {

		@Override
		public void setResult(String result) {
			if (mReadDataTask != null && !mReadDataTask.isCancelled()) {
				mReadDataTask.cancel(true);
				mReadDataTask = null;
			}
			if (result != null) {
				// The dialog is shown before the task starts so it covers the whole download.
				dialog = MyDialog.dialog(mContext, "下载中...");
				mVersionUrl = BeiKaoConstants.updataAddr+result;
				mDownloadTask = new DownloadTask();
				mDownloadTask.execute("");
			} else {
				Toast.makeText(mContext, "版本更新失败", Toast.LENGTH_SHORT).show();
			}
		}

	}

	/*
	 * 按数字逐段比较版本号
	 */
	private int compareVersion(String a, String b) {
		// Missing segments count as 0, so "1.2" equals "1.2.0". If any segment is not a number,
		// the method falls back to String.compareTo on the whole strings.
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		try {
			for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
				int x = i < pa.length ? Integer.parseInt(pa[i].trim()) : 0;
				int y = i < pb.length ? Integer.parseInt(pb[i].trim()) : 0;
				if (x != y) {
					return x < y ? -1 : 1;
				}
			}
			return 0;
		} catch (NumberFormatException e) {
			return a.compareTo(b);
		}
	}

	/*
	 * 获取当前版本号
	 */
	private void getVersion(Context context) {
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			// The version name goes both into the shared constant and into the "appversion" key of
			// "userInfo", which other screens can read.
			BeiKaoConstants.mCurVersion=packInfo.versionName;
			SharedPreferences sp = context.getSharedPreferences(
					"userInfo", Context.MODE_PRIVATE);
			sp.edit().putString("appversion", BeiKaoConstants.mCurVersion)
					.commit();
		} catch (Exception e) {
			Toast.makeText(context, "读取当前版本出错", Toast.LENGTH_SHORT).show();
			BeiKaoConstants.mCurVersion = "";
		}
	}

}
