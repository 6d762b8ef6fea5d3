package backend;

import java.nio.charset.StandardCharsets;

/** Paths /common/* (app version and update package) and /file/uploadFile. */
class CommonApi {
	static void register(Backend b) {
		Store store = b.store();
		b.route("/common/getVersion", r -> store.version);
		b.route("/common/patchUrl", r -> patch(store));
		b.route("/file/uploadFile", r -> upload(store, r));
	}

	/** The path (under updataAddr) of the update package of the offered version. */
	static String patch(Store store) {
		String path = "patch/beikao-" + store.version + ".apk";
		if (store.file(path) == null) {
			store.putFile(path, ("update package " + store.version).getBytes(StandardCharsets.UTF_8));
		}
		return path;
	}

	/** Stores the uploaded file; results is its path under downloadAddr. */
	static String upload(Store store, Request r) throws ApiException {
		byte[] data = r.file("file");
		if (data == null || data.length == 0) {
			throw new ApiException("没有上传文件");
		}
		String name = r.fileName("file").replaceAll("[^A-Za-z0-9._-]", "_");
		String path = "upload/" + (r.param("type") == null ? "0" : r.param("type")) + "/" + store.newId() + "_" + name;
		store.putFile(path, data);
		return path;
	}
}
