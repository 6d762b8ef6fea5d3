package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The backend's data, in memory: users, their records, stored files and the outbox. */
public class Store {
	/** A user account; the reply for a user is this object without passwd. */
	public static class User {
		public Long userId;
		public String userName;
		public String loginName;
		transient String passwd;
		public String email;
		public String phone;
		/** isActivate of /sso/setPhoneActivateStatus: the phone was confirmed with a code */
		public String phoneCheck;
		public String image;
		public String userType;
		public String idValidation;
		public String regHost;
		public String currentDev;
		public Integer credit = 0;
		public Integer exp = 0;
		public Integer cardPoint = 0;
		public Integer cetType = 1;
		public Long crtDate = System.currentTimeMillis();
		/** Bound third-party accounts: thirdType ("1" QQ, "2" Sina, "4" WeChat) -> the platform's user id. */
		public final transient Map<String, String> thirdIds = new LinkedHashMap<String, String>();

		public String passwd() {
			return passwd;
		}
	}

	/** One answered item of a record. */
	public static class Answer {
		public final long itemId;
		public final String code;
		public final String answer;
		public final boolean correct;

		public Answer(long itemId, String code, String answer, boolean correct) {
			this.itemId = itemId;
			this.code = code;
			this.answer = answer;
			this.correct = correct;
		}
	}

	/** A submitted practice (an exam record). */
	public static class Record {
		public long id;
		public long userId;
		public long examId;
		public int cetType;
		public String name;
		public long finishTime;
		public List<Answer> answers = new ArrayList<Answer>();

		public int correctCount() {
			int n = 0;
			for (Answer a : answers) {
				if (a.correct) {
					n++;
				}
			}
			return n;
		}
	}

	/**
	 * A bought (or trial) service of a user, from start to end (ms): productId 1 VIP, 6 SVIP, 7 诊断,
	 * 9999 充值. Only markPaid makes one: nothing the app sends does.
	 */
	public static class Order {
		public final long userId;
		public final int productId;
		public final long start;
		public final long end;
		public final double amount;
		public final boolean isTry;

		Order(long userId, int productId, long start, long end, double amount, boolean isTry) {
			this.userId = userId;
			this.productId = productId;
			this.start = start;
			this.end = end;
			this.amount = amount;
			this.isTry = isTry;
		}
	}

	/** A message the server "sent" (SMS or e-mail). */
	public static class Message {
		public final String to;
		public final String subject;
		public final String text;

		Message(String to, String subject, String text) {
			this.to = to;
			this.subject = subject;
			this.text = text;
		}
	}

	private long nextId = 1000;
	final Map<Long, User> users = new LinkedHashMap<Long, User>();
	final List<Record> records = new ArrayList<Record>();
	final List<Order> orders = new ArrayList<Order>();
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** SMS and e-mails the server was asked to send; tests read them. */
	public final List<Message> outbox = Collections.synchronizedList(new ArrayList<Message>());
	/** The newest app version the server offers (/common/getVersion). */
	public volatile String version = "1.0";

	public synchronized long newId() {
		return ++nextId;
	}

	public synchronized User user(long userId) {
		return users.get(userId);
	}

	public synchronized User addUser(String loginName, String passwd) {
		User u = new User();
		u.userId = newId();
		u.loginName = loginName;
		u.userName = loginName;
		u.passwd = passwd;
		u.userType = "1";
		users.put(u.userId, u);
		return u;
	}

	public synchronized Record addRecord(long userId, long examId, int cetType, String name, long finishTime,
			List<Answer> answers) {
		Record r = new Record();
		r.id = newId();
		r.userId = userId;
		r.examId = examId;
		r.cetType = cetType;
		r.name = name;
		r.finishTime = finishTime;
		r.answers.addAll(answers);
		records.add(r);
		return r;
	}

	/** The user's records of one exam type (cetType 1 or 2), newest first. */
	public synchronized List<Record> records(long userId, int cetType) {
		List<Record> list = new ArrayList<Record>();
		for (Record r : records) {
			if (r.userId == userId && r.cetType == cetType) {
				list.add(r);
			}
		}
		list.sort((a, b) -> Long.compare(b.finishTime, a.finishTime));
		return list;
	}

	/** Days on which the user submitted practice of that exam type. */
	public synchronized int usedDays(long userId, int cetType) {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		java.util.Set<String> days = new java.util.HashSet<String>();
		for (Record r : records(userId, cetType)) {
			days.add(day.format(new Date(r.finishTime)));
		}
		return days.size();
	}

	/** Makes the user paid for the product from start to end (ms). Tests call it; no request does. */
	public synchronized Order markPaid(long userId, int productId, long start, long end, double amount, boolean isTry) {
		Order o = new Order(userId, productId, start, end, amount, isTry);
		orders.add(o);
		return o;
	}

	/** The user's orders, the one that ends last first. */
	public synchronized List<Order> orders(long userId) {
		List<Order> list = new ArrayList<Order>();
		for (Order o : orders) {
			if (o.userId == userId) {
				list.add(o);
			}
		}
		list.sort((a, b) -> Long.compare(b.end, a.end));
		return list;
	}

	public synchronized void putFile(String path, byte[] data) {
		files.put(path, data);
	}

	public synchronized byte[] file(String path) {
		return files.get(path);
	}
}
