package backend;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The purchase of GC, the older version (pay/PayHomeActivity): /gc/createOrder makes an order of
 * n months of the monthly service (1 month 20 yuan, 2 months 38, 3 or more 17 each), less a cash
 * coupon of the user (CardApi); /gc/payOrder answers the address of its pay page; /gc/orderCheck
 * answers the order's stage. The pay page /gc/payPage stands in for the billing service (Alipay,
 * WeChat pay), which is not rebuilt: it ends every payment unpaid and returns to /gc/payResult,
 * the page the app watches for. No order is ever paid, so no membership comes of one: only a
 * test's own Store.markPaid makes a user paid.
 */
class GcPayApi {
	/** stage of an order (Order.STAGE_OF_*): 1 made, 2 sent to be paid, 8 not paid */
	static final String MADE = "1", PAYING = "2", UNPAID = "8";

	static class Order {
		long orderId;
		long userId;
		int months;
		double totalAmt;
		double tokenAmt;
		double cashAmt;
		Long cardId;
		String payType;
		String stage = MADE;
	}

	private final Store store;
	private final CardApi cards;
	private final Map<String, Order> orders = new LinkedHashMap<String, Order>();

	GcPayApi(Backend b) {
		this.store = b.store();
		this.cards = b.cards();
		b.route("/gc/createOrder", r -> create(r.q()));
		b.route("/gc/payOrder", r -> pay(r.base, r.q()));
		b.route("/gc/orderCheck", r -> check(order(r.q().get("out_trade_no").getAsString())));
		b.route("/gc/payPage", r -> page(order(r.need("out_trade_no"))));
		b.route("/gc/payResult", r -> new Backend.Page("<html><body><p>支付未完成</p></body></html>"));
	}

	/** GC's price of n months (PayHomeActivity.selectPlan). */
	static int price(int months) {
		return months == 1 ? 20 : months == 2 ? 38 : 17 * months;
	}

	/** A new order; its price and coupon must be the ones the server computes. Results: its id. */
	synchronized String create(JsonObject q) throws ApiException {
		Order o = new Order();
		o.userId = q.get("userId").getAsLong();
		SsoApi.needUser(store, o.userId);
		o.months = q.get("goodsCnt").getAsInt();
		if (o.months < 1 || q.get("totalAmt").getAsDouble() != price(o.months)) {
			throw new ApiException("价格不符");
		}
		o.totalAmt = price(o.months);
		if (q.has("cardId") && !q.get("cardId").isJsonNull()) {
			CardApi.Coupon coupon = coupon(q.get("cardId").getAsLong(), o.userId);
			o.cardId = coupon.cardId;
			o.tokenAmt = coupon.token;
		}
		o.cashAmt = o.totalAmt - o.tokenAmt;
		if (o.cashAmt < 0) {
			throw new ApiException("现金券金额超过应付金额");
		}
		double tokenAmt = q.has("tokenAmt") && !q.get("tokenAmt").isJsonNull() ? q.get("tokenAmt").getAsDouble() : 0;
		if (tokenAmt != o.tokenAmt * 100 || Math.abs(q.get("cashAmt").getAsDouble() - o.cashAmt) > 0.001) {
			throw new ApiException("金额不符");
		}
		o.payType = q.get("payType").getAsString();
		o.orderId = store.newId();
		orders.put(String.valueOf(o.orderId), o);
		return String.valueOf(o.orderId);
	}

	private CardApi.Coupon coupon(long cardId, long userId) throws ApiException {
		synchronized (cards) {
			for (CardApi.Coupon c : cards.coupons) {
				if (c.cardId == cardId && c.userId == userId && "1".equals(c.status())) {
					return c;
				}
			}
		}
		throw new ApiException("现金券不可用");
	}

	private synchronized Order order(String orderId) throws ApiException {
		Order o = orders.get(orderId.trim());
		if (o == null) {
			throw new ApiException("订单不存在");
		}
		return o;
	}

	/** The payment request of an order (an OrderBean): results, the address of its pay page. */
	synchronized String pay(String base, JsonObject q) throws ApiException {
		Order o = order(q.get("orderId").getAsString());
		if (Math.abs(q.get("cashAmt").getAsDouble() - o.cashAmt) > 0.001) {
			throw new ApiException("金额不符");
		}
		o.stage = PAYING;
		return base + "/gc/payPage?out_trade_no=" + o.orderId;
	}

	/** The billing stand-in's page: the payment ends unpaid, and the page leads back to the app. */
	synchronized Backend.Page page(Order o) {
		o.stage = UNPAID;
		return new Backend.Page("<html><body><p>订单 " + o.orderId + " 应付 " + String.format("%.2f", o.cashAmt)
				+ " 元</p><p>支付服务不在本程序中：支付未完成</p><a href=\"payResult?out_trade_no=" + o.orderId
				+ "\">返回</a></body></html>");
	}

	/** The order as the order check answers it: its stage (3 would be paid, which none is). */
	Map<String, Object> check(Order o) {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		synchronized (this) {
			reply.put("orderId", String.valueOf(o.orderId));
			reply.put("stage", o.stage);
			reply.put("cashAmt", o.cashAmt);
		}
		return reply;
	}
}
