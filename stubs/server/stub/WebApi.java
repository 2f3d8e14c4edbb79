package stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in backend, version update, coerce update, QA popup, notices, the H5 login page, the APK and images.
 * What is published is set by a run or a test through /stub/web/set (every field at once; a field left out is
 * off) and /stub/web/question.
 */
class WebApi {

    /** The published game version (versionName) and how to get it: 1 browser, 2 download in the app, 3 forced. */
    static volatile String latestVersion;
    static volatile int updateType;
    /** The version check answers an error (its service is down). */
    static volatile boolean versionCheckDown;
    /** SDK version codes below this must update (the coerce-update dialog); with force the dialog has no close. */
    static volatile int coerceBelow;
    static volatile boolean coerceForce;
    static volatile boolean notice;
    /** server id → number of questions asked to that server's players. */
    static final Map<String, Integer> QUESTIONS = new ConcurrentHashMap<String, Integer>();

    static void register() {
        StubServer.route("/stub/web/set", r -> {
            latestVersion = r.get("version").isEmpty() ? null : r.get("version");
            updateType = r.get("type").isEmpty() ? 0 : Integer.parseInt(r.get("type"));
            versionCheckDown = r.get("check_down").equals("1");
            coerceBelow = r.get("coerce_below").isEmpty() ? 0 : Integer.parseInt(r.get("coerce_below"));
            coerceForce = r.get("force").equals("1");
            notice = r.get("notice").equals("1");
            QUESTIONS.clear();
            return StubServer.ok(null);
        });
        StubServer.route("/stub/web/question", r -> StubServer.ok(QUESTIONS.merge(r.get("server_id"), 1, Integer::sum)));

        StubServer.route("/sdk/info/versionUpdate", r -> {
            String latest = latestVersion;
            if (versionCheckDown) {
                return StubServer.fail(1, "版本检查暂不可用");
            }
            if (latest == null || latest.equals(r.get("version"))) {
                return StubServer.ok(new JSONObject().put("state", 1));
            }
            return StubServer.ok(new JSONObject().put("state", 0).put("type", updateType)
                    .put("message", "新版本 " + latest + " 已发布").put("url", StubServer.BASE + "/apk/game.apk")
                    .put("game_name", "game").put("game_version", latest));
        });
        StubServer.route("/sdk/game/getCoerceUpdateSetting", r -> StubServer.ok(new JSONObject()
                .put("is_update", Integer.parseInt(r.get("version_code")) < coerceBelow ? 1 : 0)
                .put("is_force", coerceForce ? 1 : 0)
                .put("download_url", StubServer.BASE + "/apk/game.apk")
                .put("notice_img", notice ? StubServer.BASE + "/img/notice.png" : "")
                .put("notice_width", 600).put("notice_height", 360))); // the picture's size on screen (px)
        StubServer.route("/sdk/question/getQuestion", r -> {
            if (r.user() == null) {
                return StubServer.fail(100, "token invalid");
            }
            JSONArray list = new JSONArray();
            for (int n = 1; n <= QUESTIONS.getOrDefault(r.get("server_id"), 0); n++) {
                list.put(new JSONObject().put("id", n).put("img", StubServer.BASE + "/img/qa.png?n=" + n));
            }
            return StubServer.ok(list);
        });

        StubServer.route("/img/notice.png", r -> new StubServer.Reply(200, "image/png", Images.png(0xff2e7d32)));
        StubServer.route("/img/qa.png", r -> new StubServer.Reply(200, "image/png",
                Images.png(r.get("n").equals("1") ? 0xff1565c0 : 0xff6a1b9a)));
        // The APK of the published version; a Range request (bytes=start-...) gets the rest from start on.
        StubServer.route("/apk/game.apk", r -> {
            byte[] apk = apk(latestVersion == null ? "1.0" : latestVersion);
            String range = r.exchange.getRequestHeaders().getFirst("Range");
            if (range == null) {
                return new StubServer.Reply(200, "application/vnd.android.package-archive", apk);
            }
            // Only the start of the range is read. For bytes=100-199 this sends everything from
            // byte 100 to the end, where HTTP lets the reply stop at byte 199. A start past the
            // end gives an empty 206.
            int start = Math.min(apk.length, Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1")));
            r.exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (apk.length - 1) + "/" + apk.length);
            return new StubServer.Reply(206, "application/vnd.android.package-archive", Arrays.copyOfRange(apk, start, apk.length));
        });
        StubServer.route("/h5/login.html", r -> "<html><head><title>login</title></head><body><h1>登录 " + r.get("appid")
                + "</h1><p>version " + r.get("gameversion") + ", " + r.get("os") + "</p></body></html>");
    }

    /** 200 KB of bytes that depend on the version, so two versions' files differ. */
    static byte[] apk(String version) {
        byte[] apk = new byte[200 * 1024];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) (i * 31 + version.hashCode());
        }
        return apk;
    }
}
