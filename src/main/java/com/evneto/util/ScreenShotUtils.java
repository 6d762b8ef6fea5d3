package com.evneto.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.ScrollView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 截图分享：把整个ScrollView（含未显示的部分）画成图片，压缩后保存。
 */
public class ScreenShotUtils {

	/**
	 * 按ScrollView全部内容的高度截图，bgColor（如"#0CA554"）为底色
	 */
	public static Bitmap getBitmapByView(ScrollView scrollView, String bgColor) {
		int height = 0;
		for (int i = 0; i < scrollView.getChildCount(); i++) {
			height += scrollView.getChildAt(i).getHeight();
		}
		Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), height, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.parseColor(bgColor));
		scrollView.draw(canvas);
		return bitmap;
	}

	/**
	 * 质量压缩：JPEG质量每次降10，直到不超过100KB（最低质量10）
	 */
	public static Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		while (baos.toByteArray().length > 100 * 1024 && quality > 10) {
			baos.reset();
			quality -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		byte[] data = baos.toByteArray();
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/**
	 * 保存为 BeiKaoConstants.dir 下的 share.png，返回其路径
	 */
	public static String savePic(Bitmap bitmap) {
		File dir = new File(BeiKaoConstants.dir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		String path = BeiKaoConstants.dir + "share.png";
		try {
			FileOutputStream fos = new FileOutputStream(path);
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
			fos.flush();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return path;
	}
}
