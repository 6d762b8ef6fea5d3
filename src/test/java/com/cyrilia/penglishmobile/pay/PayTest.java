/*
 * Walks a purchase from the main menu's shopping entry to an unpaid order: a quantity sets the
 * price and validity, a coupon number is checked and applied, and the Alipay button builds an
 * order whose page is fetched over HTTP. The separately built activities do not pass results to
 * each other, so each result code and intent is handed back with receiveResult before the next
 * step is asserted. The end state shows that leaving the payment page without paying changes
 * neither the orders nor the remaining days.
 */
package com.cyrilia.penglishmobile.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.cyrilia.penglishmobile.R;
import com.cyrilia.penglishmobile.main.MenuMainActivity;
import com.cyrilia.penglishmobile.share.AppConfig;
import com.cyrilia.penglishmobile.shopping.ShoppingHomeActivity;
import com.cyrilia.penglishmobile.test.GcTest;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.CardApi;
import backend.Store;

public class PayTest extends GcTest {
	private static final long DAY = 24 * 3600 * 1000L;

	@Test
	public void aMonthBoughtWithACouponEndsUnpaid() throws Exception {
		long now = System.currentTimeMillis();
		Store.User user = gcLoggedIn("13800138000", "secret1", 0, 0);
		// A coupon worth 5 valid from yesterday to ten days ahead, so it is usable now; its card
		// number is entered below.
		CardApi.Coupon coupon = backend.cards().give(user.userId, 5, now - DAY, now + 10 * DAY);

		// 购买服务 in the main menu, then 购买
		MenuMainActivity main = Robolectric.buildActivity(MenuMainActivity.class).setup().get();
		settle();
		main.onMenuclick(main.findViewById(R.id.application_menu_shopping));
		// started(...) returns the intent the previous click launched, so the shop is built with
		// the extras the main menu sent.
		ShoppingHomeActivity shop = Robolectric.buildActivity(ShoppingHomeActivity.class, started(ShoppingHomeActivity.class)).setup().get();
		assertEquals("使用时间已到期，请购买包月服务", text(shop.findViewById(R.id.shopping_status)));
		shop.findViewById(R.id.shopping_buy).performClick();
		PayHomeActivity pay = Robolectric.buildActivity(PayHomeActivity.class, started(PayHomeActivity.class)).setup().get();
		// an account without a bound phone is asked to bind one
		Dialog bind = ShadowDialog.getLatestDialog();
		assertEquals("为了保障您的账户安全，建议您绑定手机号码", text(bind.findViewById(R.id.mTvContext)));
		// The second button closes the binding prompt, after which the pay screen shows the
		// account.
		bind.findViewById(R.id.mButton2).performClick();
		assertEquals("充值帐号：13800138000", text(pay.findViewById(R.id.emailText)));

		((EditText) pay.findViewById(R.id.input_text)).setText("1");
		// One month costs 20 yuan; validity runs from today to 30 days on, both dates formatted in
		// the default time zone.
		assertEquals("20元", text(pay.findViewById(R.id.priceText)));
		SimpleDateFormat day = new SimpleDateFormat("yyyy/MM/dd");
		assertEquals(day.format(new Date(now)) + " - " + day.format(new Date(now + 30 * DAY)), text(pay.findViewById(R.id.validityText)));

		// a wrong coupon number, then the user's coupon
		pay.findViewById(R.id.no_coupon_text).performClick();
		Intent couponRequest = started(PayCouponActivity.class);
		PayCouponActivity couponScreen = Robolectric.buildActivity(PayCouponActivity.class, couponRequest).setup().get();
		// An unknown number raises a toast and keeps the coupon screen open for another try.
		submitCoupon(couponScreen, "1234567");
		waitFor(() -> "现金券不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(couponScreen.isFinishing());
		submitCoupon(couponScreen, coupon.cardNo);
		waitFor(couponScreen::isFinishing);
		// 1029 is the code this screen returns with the chosen coupon; delivering it to the pay
		// screen makes the total 20 − 5 = 15.00 yuan.
		assertEquals(1029, shadowOf(couponScreen).getResultCode());
		shadowOf(pay).receiveResult(couponRequest, 1029, shadowOf(couponScreen).getResultIntent());
		assertEquals("现金券:5", text(pay.findViewById(R.id.choose_coupon_text)));
		assertEquals("15.00元", text(pay.findViewById(R.id.totalText)));

		// 支付宝: the order is made and its pay page opens
		pay.findViewById(R.id.alipay_button).performClick();
		pay.findViewById(R.id.pay_button).performClick();
		Intent pageRequest = started(PayOtherActivity.class);
		PayOtherActivity other = Robolectric.buildActivity(PayOtherActivity.class, pageRequest).setup().get();
		WebView web = (WebView) other.findViewById(R.id.Web_Pay);
		String pageUrl = shadowOf(web).getLastLoadedUrl();
		String page;
		// The shadow WebView only records the URL it was given, so the page is fetched directly to
		// read the server's amount and status.
		try (InputStream in = new URL(pageUrl).openStream()) {
			page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		// the billing stand-in's page: the server's amount after the coupon, and no payment
		assertTrue(page, page.contains("应付 15.00 元") && page.contains("支付未完成"));
		Matcher back = Pattern.compile("href=\"([^\"]+)\"").matcher(page);
		assertTrue(back.find());
		// The page's first link is resolved against the page URL and reported to the WebViewClient
		// as a started page, as if tapped; the pay page then finishes with code 1121.
		shadowOf(web).getWebViewClient().onPageStarted(web, new URL(new URL(pageUrl), back.group(1)).toString(), null);
		assertTrue(other.isFinishing());
		assertEquals(1121, shadowOf(other).getResultCode());

		// the order check finds it unpaid; the user stays unpaid
		shadowOf(pay).receiveResult(pageRequest, 1121, shadowOf(other).getResultIntent());
		// Handing 1121 back triggers the order check; the unpaid reply re-enables the pay button
		// and leaves no order and zero valid days.
		waitFor(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(pay.findViewById(R.id.pay_button).isEnabled());
		assertTrue(store.orders(user.userId).isEmpty());
		assertEquals(0, AppConfig.validDays);
	}

	/**
	 * Types the number into the coupon field and submits it; the reply comes later, so callers
	 * wait on a toast or on finishing.
	 */
	private static void submitCoupon(PayCouponActivity screen, String number) {
		((EditText) screen.findViewById(R.id.coupon_input_text)).setText(number);
		screen.findViewById(R.id.coupon_submit_text).performClick();
	}
}
