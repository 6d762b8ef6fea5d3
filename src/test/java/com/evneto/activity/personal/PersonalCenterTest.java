/*
 * Exercises the personal centre against the fake backend and shared preferences. The tests cover
 * how a seeded user, membership and bound QQ id are shown, and how edits of nickname, e-mail,
 * phone and password are stored. They also cover replacing the icon through the camera-then-crop
 * intents, binding a QQ account, and refusing taken values, wrong passwords and a platform id
 * another user holds. Each test starts from a logged-in user, then opens screens directly or
 * follows the intents they start.
 */
package com.evneto.activity.personal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.cyrilia.penglishmobile.main.R;
import com.evneto.activity.MainActivity;
import com.evneto.activity.login.AccountTest;
import com.evneto.activity.login.LoginActivity;
import com.evneto.util.BeiKaoConstants;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

public class PersonalCenterTest extends AccountTest {

	@Test
	public void centreShowsTheUserTheMembershipAndTheBoundAccounts() throws Exception {
		Store.User user = store.addUser("13800138000", "secret1");
		user.userName = "小明";
		user.phone = "13800138000";
		user.email = "ming@example.com";
		user.cardPoint = 12;
		// Slot "1" holds the QQ id, as qqAccountIsBound shows after binding; refusals uses slot
		// "2" for Sina Weibo.
		user.thirdIds.put("1", "qq-42");
		long day = 24 * 3600 * 1000L;
		// The membership runs from a day ago to ten days ahead; the end of that window is what the
		// expiry line formats.
		store.markPaid(user.userId, 6, System.currentTimeMillis() - day, System.currentTimeMillis() + 10 * day, 50, false);
		LoginActivity login = logIn("13800138000", "secret1");
		waitFor(login::isFinishing);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.mIvUserIcon).performClick();
		PersonalCenterActivity center = follow(PersonalCenterActivity.class);
		// The page fills in asynchronously; the QQ label turning to bound is the signal used
		// before the other fields are read.
		waitFor(() -> "已绑定".equals(text(center, R.id.mBindQQ)));

		assertEquals("小明", text(center, R.id.mTvUserName));
		assertEquals("13800138000", text(center, R.id.mSetPhone));
		assertEquals("ming@example.com", text(center, R.id.mSetEmail));
		assertEquals("12", text(center, R.id.pscter_cardpoint));
		// Expected text is VIP, two spaces, the end date as yyyy.MM.dd, a space and the expiry
		// word.
		assertEquals("VIP  " + new SimpleDateFormat("yyyy.MM.dd").format(new Date(System.currentTimeMillis() + 10 * day)) + " 到期",
				text(center, R.id.pscter_expiry));
		assertEquals(View.VISIBLE, center.findViewById(R.id.pscnter_v_icon).getVisibility());
		assertEquals("未绑定", text(center, R.id.mBindSina));
		assertEquals("未绑定", text(center, R.id.mBindWeiXin));
	}

	@Test
	public void nicknameEmailAndPhoneEditsAreStoredAndShown() throws Exception {
		Store.User user = loggedIn("13800138000", "secret1");
		PersonalCenterActivity center = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();

		// Nickname, e-mail and phone all open PersonalSetAccount; which field it edits depends on
		// the row clicked.
		center.findViewById(R.id.mTvUserName).performClick();
		PersonalSetAccount edit = follow(PersonalSetAccount.class);
		type(edit, R.id.mEtAccount, "新名字");
		edit.findViewById(R.id.mBtnOK).performClick();
		confirm("昵称修改成功");
		// Returning from the edit screen is what lets the centre show the new value, which is
		// checked both on screen and on the stored user.
		back(center, edit);
		assertEquals("新名字", text(center, R.id.mTvUserName));
		assertEquals("新名字", user.userName);

		center.findViewById(R.id.mLayoutEmail).performClick();
		edit = follow(PersonalSetAccount.class);
		type(edit, R.id.mEtAccount, "ming@example.com");
		edit.findViewById(R.id.mBtnOK).performClick();
		confirm("邮箱绑定成功");
		back(center, edit);
		assertEquals("ming@example.com", text(center, R.id.mSetEmail));
		assertEquals("ming@example.com", user.email);

		center.findViewById(R.id.mLayoutPhone).performClick();
		edit = follow(PersonalSetAccount.class);
		type(edit, R.id.mEtAccount, "13900139000");
		edit.findViewById(R.id.mBtnOK).performClick();
		// Unlike name and e-mail, a phone change goes through a further SMS-code screen, using the
		// code the backend issued for the new number.
		PersonalAuthCode auth = follow(PersonalAuthCode.class);
		type(auth, R.id.mEtAuthCode, code("13900139000"));
		auth.findViewById(R.id.mBtnSubmitCode).performClick();
		confirm("手机号绑定成功");
		// Screens are unwound innermost first: the code screen into the edit screen, then the edit
		// screen into the centre.
		back(edit, auth);
		back(center, edit);
		assertEquals("13900139000", text(center, R.id.mSetPhone));
		assertEquals("13900139000", user.phone);
		assertEquals("true", user.phoneCheck);
		// Besides the backend, the new number is also kept in preferences under "phone".
		assertEquals("13900139000", prefs().getString("phone", null));
	}

	@Test
	public void changedPasswordIsTheOneThatLogsIn() throws Exception {
		Store.User user = loggedIn("13800138000", "secret1");
		PersonalCenterActivity center = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
		center.findViewById(R.id.mLayoutPwd).performClick();
		PersonalSetPwd setPwd = follow(PersonalSetPwd.class);
		type(setPwd, R.id.mEtUserName, "secret1");
		type(setPwd, R.id.mEtUserPwd1, "newpass1");
		type(setPwd, R.id.mEtUserPwd2, "newpass1");
		setPwd.findViewById(R.id.mBtnComplete).performClick();
		confirm("密码修改成功！");

		// The backend and the saved preference must both hold the new password.
		assertEquals("newpass1", user.passwd());
		assertEquals("newpass1", prefs().getString("userPwd", null));
		// BeiKaoConstants is reset before logging in again, so the final mUserId check reflects a
		// login made with the new password.
		BeiKaoConstants.reinit();
		LoginActivity login = logIn("13800138000", "newpass1");
		waitFor(login::isFinishing);
		assertEquals(String.valueOf(user.userId), BeiKaoConstants.mUserId);
	}

	@Test
	public void photoFromTheCameraIsCroppedUploadedAndShownAsTheIcon() throws Exception {
		Store.User user = loggedIn("13800138000", "secret1");
		// The bundled default icon's bytes serve as the photo for both the camera and crop
		// results, so every later check compares against one array.
		byte[] photo = Files.readAllBytes(Paths.get("src/main/res/drawable/login_user_icon.png"));
		PersonalCenterActivity center = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
		// Lets the centre's start-up work finish before the icon is clicked.
		settle();
		center.findViewById(R.id.mIvUserIcon).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.mTvCamera).performClick();

		Intent camera = shadowOf(center).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The test plays the camera by writing the bytes to the file named in EXTRA_OUTPUT and
		// returning null data, so the activity has to read the photo from that file.
		Files.write(Paths.get(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), photo);
		shadowOf(center).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(center).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop request names its result file under the "output" extra; the same bytes go
		// there.
		Files.write(Paths.get(((Uri) crop.getParcelableExtra("output")).getPath()), photo);
		shadowOf(center).receiveResult(crop, Activity.RESULT_OK, null);

		ImageView icon = (ImageView) center.findViewById(R.id.mIvUserIcon);
		// Done once the icon is no longer drawn from the default resource.
		waitFor(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() != R.drawable.login_user_icon);
		assertArrayEquals(photo, store.file(user.image));
		assertEquals(user.image, prefs().getString("image", null));
		// The uploaded image is also kept locally under mImgPath, named by user id with a .png
		// suffix.
		assertArrayEquals(photo, Files.readAllBytes(new File(BeiKaoConstants.mImgPath + user.userId + ".png").toPath()));
		// The default of true makes a missing RefreshIcon key fail this check.
		assertFalse(prefs().getBoolean("RefreshIcon", true));
	}

	@Test
	public void qqAccountIsBound() throws Exception {
		Store.User user = loggedIn("13800138000", "secret1");
		// Prepares the QQ sign-in to answer with id qq-77, which should end up in the user's slot
		// "1".
		Platform.signInAs(QQ.NAME, "qq-77", "QQ用户");
		PersonalCenterActivity center = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
		settle();
		assertEquals("未绑定", text(center, R.id.mBindQQ));

		center.findViewById(R.id.mLayoutQQ).performClick();
		waitFor(() -> "已绑定".equals(text(center, R.id.mBindQQ)));
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		assertEquals("qq-77", user.thirdIds.get("1"));
	}

	@Test
	public void refusals() throws Exception {
		Store.User other = store.addUser("13700137000", "secret1");
		other.userName = "已有名字";
		other.email = "taken@example.com";
		other.thirdIds.put("2", "sina-1");
		Store.User me = loggedIn("13800138000", "secret1");
		PersonalCenterActivity center = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
		settle();

		// a name, e-mail or phone another user has
		PersonalSetAccount edit = Robolectric.buildActivity(PersonalSetAccount.class,
				new Intent().putExtra("modifyType", "editName")).setup().get();
		type(edit, R.id.mEtAccount, "已有名字");
		edit.findViewById(R.id.mBtnOK).performClick();
		waitFor(() -> "昵称已经存在".equals(ShadowToast.getTextOfLatestToast()));
		edit = Robolectric.buildActivity(PersonalSetAccount.class, new Intent().putExtra("modifyType", "bindMail")).setup().get();
		type(edit, R.id.mEtAccount, "taken@example.com");
		edit.findViewById(R.id.mBtnOK).performClick();
		waitFor(() -> "邮箱已经存在".equals(ShadowToast.getTextOfLatestToast()));
		edit = Robolectric.buildActivity(PersonalSetAccount.class, new Intent().putExtra("modifyType", "bindPhone")).setup().get();
		type(edit, R.id.mEtAccount, "13700137000");
		edit.findViewById(R.id.mBtnOK).performClick();
		// A taken phone is refused before any SMS-code screen is shown.
		waitFor(() -> "该手机号已被注册".equals(ShadowToast.getTextOfLatestToast()));

		// a wrong old password, a mismatched new one
		PersonalSetPwd setPwd = Robolectric.buildActivity(PersonalSetPwd.class).setup().get();
		type(setPwd, R.id.mEtUserName, "secret9");
		type(setPwd, R.id.mEtUserPwd1, "newpass1");
		type(setPwd, R.id.mEtUserPwd2, "newpass1");
		setPwd.findViewById(R.id.mBtnComplete).performClick();
		assertEquals("旧密码错误", ShadowToast.getTextOfLatestToast());
		// Only the old password and the repeat are retyped; the first new field still holds
		// newpass1, so the mismatch with newpass2 is what gets refused.
		type(setPwd, R.id.mEtUserName, "secret1");
		type(setPwd, R.id.mEtUserPwd2, "newpass2");
		setPwd.findViewById(R.id.mBtnComplete).performClick();
		assertEquals("两次密码不相同", ShadowToast.getTextOfLatestToast());

		// a platform account bound to another user
		Platform.signInAs(SinaWeibo.NAME, "sina-1", "微博用户");
		center.findViewById(R.id.mLayoutSina).performClick();
		waitFor(() -> "该第三方账号已经被绑定，请更换其他账号".equals(ShadowToast.getTextOfLatestToast()));
		// After every refusal, the password, the Sina slot and its label must all be unchanged.
		settle();
		assertEquals("secret1", me.passwd());
		assertEquals(null, me.thirdIds.get("2"));
		assertEquals("未绑定", text(center, R.id.mBindSina));
	}
}
