/*
 * Does the network work in run: it downloads one exercise package into the bin folder. It then
 * switches to the UI thread to clear the downloading flag, close the progress dialog and pass
 * success as 1 or 0 to recordDownload. fetch is static and shuts down the client it is given, so
 * each call needs a fresh client.
 */
package com.evneto.activity.cet;

import com.evneto.util.AppConfig;
import com.evneto.util.BeiKaoConstants;
import com.evneto.util.DataUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

/**
 * 下载练习包: 取服务器上的包 (Bin_URL 下的 path) 存入下载目录的 bin/, 完成后在做题页记下这次下载 (失败时提示)
 */
public class DownloadTask implements Runnable {
	private CETExerciseActivity host;
	private String path;

	public DownloadTask(CETExerciseActivity host, String path) {
		this.host = host;
		this.path = path;
	}

	@Override
	public void run() {
		host.httpClient = DataUtils.getClient();
		final boolean done = fetch(host.httpClient, path);
		host.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AppConfig.isDownloading = false;
				if (host.progressDialog != null && host.progressDialog.isShowing()) {
					host.progressDialog.dismiss();
				}
				host.recordDownload(done ? 1 : 0, AppConfig.questionType);
			}
		});
	}

	/**
	 * 取包存为 bin/ 下同名文件 (名字取 path 最后一个 "/" 起的部分, 与打开时相同); 全部收到时为 true,
	 * 否则删去写了一半的文件
	 */
	public static boolean fetch(HttpClient client, String path) {
		// The name keeps the leading slash: for a/b/pack.bin it is /pack.bin, and File treats the
		// doubled separator as one. A path with no slash throws here, outside the try.
		File file = new File(AppConfig.downloadDir + "bin/" + path.substring(path.lastIndexOf("/")));
		try {
			HttpResponse resp = client.execute(new HttpGet(BeiKaoConstants.Bin_URL + path));
			// A non-200 status returns false before any file is created.
			if (resp.getStatusLine().getStatusCode() != 200) {
				return false;
			}
			file.getParentFile().mkdirs();
			InputStream in = resp.getEntity().getContent();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			out.close();
			in.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			// Removes a partly written file, so a failed download leaves no file of that name.
			file.delete();
			return false;
		} finally {
			// Runs on every path, so the client cannot be reused after one fetch.
			client.getConnectionManager().shutdown();
		}
	}
}
