package backend;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Path /sso/saveComment: the users' feedback (activity/FeedbackDetailsActivity), kept as sent. */
public class FeedbackApi {
	/** Every comment saved, oldest first: the app's Comment JSON plus its crtDate. */
	public final List<JsonObject> comments = new ArrayList<JsonObject>();
	private final Store store;

	FeedbackApi(Backend b) {
		this.store = b.store();
		b.route("/sso/saveComment", r -> save(r.q()));
	}

	/** A comment needs its text; a user's comment (a guest sends no userId) needs the user. */
	synchronized Object save(JsonObject q) throws ApiException {
		if (!q.has("content") || q.get("content").getAsString().trim().isEmpty()) {
			throw new ApiException("反馈内容不能为空");
		}
		if (q.has("userId")) {
			SsoApi.needUser(store, q.get("userId").getAsLong());
		}
		q.addProperty("crtDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		comments.add(q);
		return null;
	}
}
