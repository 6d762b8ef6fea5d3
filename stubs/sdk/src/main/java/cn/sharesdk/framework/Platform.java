/*
 * Stand-in for ShareSDK's Platform (one share / sign-in platform). It reaches no platform:
 * - showUser() signs in as the account set for this platform (signInAs, for tests; by default
 *   user id "<NAME>_uid" and name "<NAME>用户"), keeps it in getDb() and reports the user to the
 *   listener's onComplete with the keys the app reads: nickname, idstr, id and name;
 * - share() keeps what it was given (getShared, for tests) and reports completion to the listener
 *   after the call has returned, on the main thread;
 * - removeAccount() clears the sign-in.
 * The listener of a sign-in is called at once, on the calling thread.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class Platform {

	private static final int ACTION_USER_INFOR = 1;
	private static final int ACTION_SHARE = 2;

	/** user id and user name that each platform signs in as (platform name -> {id, name}) */
	private static final Map<String, String[]> accounts = new HashMap<String, String[]>();

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;
	private ShareParams shared;

	Platform(String name) {
		this.name = name;
	}

	/** Tests only: the account that the platform of this name signs in as from now on. */
	public static void signInAs(String platformName, String userId, String userName) {
		accounts.put(platformName, new String[] { userId, userName });
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** Single sign-on through the platform's own app or not: makes no difference here. */
	public void SSOSetting(boolean disable) {
	}

	/**
	 * The account argument is ignored here. In ShareSDK, showUser(null) asks for the signed-in
	 * user's profile and a given account asks for that user's profile. This stub always replies
	 * with the account set for this platform.
	 */
	public void showUser(String account) {
		String[] user = accounts.get(name);
		if (user == null) {
			user = new String[] { name + "_uid", name + "用户" };
		}
		db.userId = user[0];
		db.userName = user[1];
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("nickname", db.userName);
		res.put("idstr", db.userId);
		res.put("id", db.userId);
		res.put("name", db.userName);
		listener.onComplete(this, ACTION_USER_INFOR, res);
	}

	public void share(ShareParams params) {
		shared = params;
		final PlatformActionListener l = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				l.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
			}
		});
	}

	/** What the last share() of this platform sent; null before any. */
	public ShareParams getShared() {
		return shared;
	}

	public void removeAccount() {
		db.userId = null;
		db.userName = null;
	}

	public PlatformDb getDb() {
		return db;
	}

	/** What a share sends: title and its link, text, image (by URL or local path). */
	public static class ShareParams {
		private String title;
		private String titleUrl;
		private String text;
		private String imageUrl;
		private String imagePath;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}

		public String getTitle() {
			return title;
		}

		public String getTitleUrl() {
			return titleUrl;
		}

		public String getText() {
			return text;
		}

		public String getImagePath() {
			return imagePath;
		}
	}
}
