/*
 * Tests the feedback screen: writing feedback, attaching a photo from the album, what the backend
 * stores, a submit the backend refuses, and the checks on content and contact for a logged-in user
 * and for a guest. The static BeiKaoConstants.mUserId selects who is sending, and the stored
 * comments are read from the backend's feedback list.
 */
package com.evneto.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrilia.penglishmobile.main.R;
import com.cyrilia.penglishmobile.test.AppTest;
import com.evneto.photo.PhotoActivity;
import com.evneto.util.BeiKaoConstants;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

public class FeedbackTest extends AppTest {

	@Test
	public void feedbackWithAPhotoIsUploadedAndStored() throws Exception {
		Store.User user = loggedIn("13800138000", "secret1");
		// The phone number saved in the userInfo preferences is what ends up in the comment's
		// userAddress.
		context.getSharedPreferences("userInfo", 0).edit().putString("phone", "13800138000").commit();
		File photo = new File(context.getCacheDir(), "photo.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// An 8 by 8 bitmap compressed as JPEG gives a real image file, whose bytes are
			// compared with the uploaded copy at the end.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}

		// drawer 用户反馈
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Item 5 of the drawer menu opens the feedback details screen.
		shadowOf((ListView) main.findViewById(R.id.mMenuList)).performItemClick(5);
		FeedbackDetailsActivity feedback = Robolectric
				.buildActivity(FeedbackDetailsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		((EditText) feedback.findViewById(R.id.mFeedContent)).setText("听力音频加载太慢");

		// the empty slot: pick a photo from the album
		GridView grid = (GridView) feedback.findViewById(R.id.mFeedGrid);
		// Cell 0 of the empty grid is the add slot. It opens a dialog whose local choice starts
		// PhotoActivity.
		shadowOf(grid).performItemClick(0);
		ShadowDialog.getLatestDialog().findViewById(R.id.mTvLocal).performClick();
		Intent pick = shadowOf(feedback).getNextStartedActivity();
		assertEquals(PhotoActivity.class.getName(), pick.getComponent().getClassName());
		// The result comes back for request code 109 with the file path in "name", as
		// PhotoActivity would return it, and the grid then holds two cells.
		shadowOf(feedback).receiveResult(pick, 109, new Intent().putExtra("name", photo.getPath()));
		assertEquals(2, grid.getAdapter().getCount());

		feedback.findViewById(R.id.right_btn1).performClick();
		waitFor(() -> !backend.feedback().comments.isEmpty());
		JsonObject comment = backend.feedback().comments.get(0);
		assertEquals("听力音频加载太慢", comment.get("content").getAsString());
		assertEquals(user.userId.longValue(), comment.get("userId").getAsLong());
		assertTrue(comment.get("userAddress").getAsString().contains("手机：13800138000"));
		String image = comment.get("image").getAsString();
		// The image field is the uploaded path followed by a semicolon; dropping the last
		// character, for example turning "upload/2/a.jpg;" into "upload/2/a.jpg", gives the key
		// the store keeps the file under.
		assertTrue(image.startsWith("upload/2/") && image.endsWith(";"));
		assertArrayEquals(Files.readAllBytes(photo.toPath()), store.file(image.substring(0, image.length() - 1)));

		// The success dialog appears only after the upload, so the wait checks that a dialog
		// exists and that it has the message view.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.mTvContext) != null);
		Dialog done = ShadowDialog.getLatestDialog();
		assertEquals("反馈提交成功", ((TextView) done.findViewById(R.id.mTvContext)).getText().toString());
		// The dialog's confirm button closes the feedback screen.
		done.findViewById(R.id.mButton1).performClick();
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void feedbackTheBackendRefusesShowsSubmitFailed() throws Exception {
		// The id is set before the screens are built, so they use it when created.
		BeiKaoConstants.mUserId = "424242"; // a user the backend does not know
		FeedbackHomeActivity home = Robolectric.buildActivity(FeedbackHomeActivity.class).setup().get();
		home.findViewById(R.id.mLayoutFeedback1).performClick();
		FeedbackDetailsActivity feedback = Robolectric
				.buildActivity(FeedbackDetailsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		((EditText) feedback.findViewById(R.id.mFeedContent)).setText("无法登录");
		feedback.findViewById(R.id.right_btn1).performClick();
		settle();

		// A refused submit only shows a toast: nothing is stored and the screen stays open.
		assertEquals("提交失败", ShadowToast.getTextOfLatestToast());
		assertTrue(backend.feedback().comments.isEmpty());
		assertFalse(feedback.isFinishing());
	}

	@Test
	public void textAndAGuestsContactAreChecked() throws Exception {
		// With a known user and no content, the content check is what fails.
		FeedbackDetailsActivity user = feedbackOf(loggedIn("13800138000", "secret1").userId.toString());
		user.findViewById(R.id.right_btn1).performClick();
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

		// With the id "100000" the screen shows the contact field. The contact is then checked
		// before the content: empty; then "1380013", which is neither a full phone number nor an
		// e-mail; then a valid e-mail, which lets the content check come next.
		FeedbackDetailsActivity guest = feedbackOf("100000");
		EditText contact = (EditText) guest.findViewById(R.id.mFeedContact);
		assertTrue(contact.isShown());
		guest.findViewById(R.id.right_btn1).performClick();
		assertEquals("请输入联系方式", ShadowToast.getTextOfLatestToast());
		contact.setText("1380013");
		guest.findViewById(R.id.right_btn1).performClick();
		assertEquals("请正确输入邮箱或手机号", ShadowToast.getTextOfLatestToast());
		contact.setText("guest@example.com");
		guest.findViewById(R.id.right_btn1).performClick();
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

		((EditText) guest.findViewById(R.id.mFeedContent)).setText("希望增加作文练习");
		guest.findViewById(R.id.right_btn1).performClick();
		waitFor(() -> !backend.feedback().comments.isEmpty());
		JsonObject comment = backend.feedback().comments.get(0);
		// A guest's comment carries no userId, and its address shows null for the phone, since
		// none was saved.
		assertFalse(comment.has("userId"));
		assertTrue(comment.get("userAddress").getAsString().contains("手机：null  邮件：guest@example.com"));
	}

	private FeedbackDetailsActivity feedbackOf(String userId) {
		// The sender id is set before the screen is created, so the screen sees that id.
		BeiKaoConstants.mUserId = userId;
		FeedbackDetailsActivity feedback = Robolectric.buildActivity(FeedbackDetailsActivity.class).setup().get();
		// The pending main-looper tasks run before the screen is returned, so the contact field's
		// visibility is settled when the caller checks it.
		shadowOf(Looper.getMainLooper()).idle();
		return feedback;
	}
}
