package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Paths /card/queryCards and /admin/queryActCode: the users' cash coupons (现金券). A coupon is
 * given to a user by the lottery (ActivityApi) or by a test's own call of give; it is used only by
 * a payment, which the billing stand-in never completes, so only a test marks one used.
 */
public class CardApi {
	/** A cash coupon of a user, worth token yuan, usable from begin to end (ms). */
	public static class Coupon {
		public final long cardId;
		public final String cardNo;
		public final long userId;
		public final int token;
		public final long begin;
		public final long end;
		public volatile boolean used;

		Coupon(long cardId, String cardNo, long userId, int token, long begin, long end) {
			this.cardId = cardId;
			this.cardNo = cardNo;
			this.userId = userId;
			this.token = token;
			this.begin = begin;
			this.end = end;
		}

		/** 1 usable, 2 used, 3 expired */
		String status() {
			return used ? "2" : end < System.currentTimeMillis() ? "3" : "1";
		}
	}

	private final Store store;
	private final Random random = new Random();
	/** Every coupon given, oldest first. */
	public final List<Coupon> coupons = new ArrayList<Coupon>();

	CardApi(Backend b) {
		this.store = b.store();
		b.route("/card/queryCards", r -> cards(r.needLong("userId"), r.param("pageNum"), r.param("pageRows")));
		b.route("/admin/queryActCode", r -> actCode(r.needLong("userId"), r.need("cardNo").trim()));
	}

	/** Gives the user a coupon worth token yuan, valid from begin to end (ms). */
	public synchronized Coupon give(long userId, int token, long begin, long end) {
		String no;
		do {
			no = String.format("%010d", random.nextInt(1000000000));
		} while (find(no) != null);
		Coupon c = new Coupon(store.newId(), no, userId, token, begin, end);
		coupons.add(c);
		return c;
	}

	private Coupon find(String cardNo) {
		for (Coupon c : coupons) {
			if (c.cardNo.equals(cardNo)) {
				return c;
			}
		}
		return null;
	}

	/** A page of the user's coupons, newest first: {"results": CouponBean rows (suitGroup "null": 全站)}. */
	synchronized Map<String, Object> cards(long userId, String pageNum, String pageRows) throws ApiException {
		SsoApi.needUser(store, userId);
		int rows = pageRows == null ? 10 : Integer.parseInt(pageRows);
		int skip = (pageNum == null ? 0 : Integer.parseInt(pageNum) - 1) * rows;
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = coupons.size() - 1; i >= 0 && list.size() < rows; i--) {
			Coupon c = coupons.get(i);
			if (c.userId == userId && skip-- <= 0) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("cardNo", c.cardNo);
				row.put("token", String.valueOf(c.token));
				row.put("status", c.status());
				row.put("beginDate", String.valueOf(c.begin));
				row.put("endDate", String.valueOf(c.end));
				row.put("suitGroup", "null");
				row.put("groupName", "全站");
				list.add(row);
			}
		}
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("results", list);
		return reply;
	}

	/** The user's coupon of that number, as a Card; another user's or an unknown number is refused. */
	synchronized Map<String, Object> actCode(long userId, String cardNo) throws ApiException {
		Coupon c = find(cardNo);
		if (c == null || c.userId != userId) {
			throw new ApiException("现金券不存在");
		}
		Map<String, Object> card = new LinkedHashMap<String, Object>();
		card.put("cardId", c.cardId);
		card.put("cardNo", c.cardNo);
		card.put("token", c.token);
		card.put("status", c.status());
		card.put("beginDate", c.begin);
		card.put("endDate", c.end);
		return card;
	}
}
