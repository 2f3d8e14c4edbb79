package stub;

import org.json.JSONObject;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in backend, app start and SDK core: settings, the splash image, the game page behind the
 * login skip, logout, role report and the stat log.
 */
class CoreApi {

    /** The last role each user reported: the report's parameters. */
    static final Map<String, JSONObject> ROLES = new ConcurrentHashMap<String, JSONObject>();
    static final Set<String> LOGGED_OUT = ConcurrentHashMap.newKeySet();
    /** What getSetting answers. */
    static final Map<String, Object> SETTINGS = new ConcurrentHashMap<String, Object>();

    static void defaultSettings() {
        SETTINGS.clear();
        SETTINGS.put("privacy_window", "1");
        SETTINGS.put("purview_window", "1");
        SETTINGS.put("agreement_switch", 0);
        SETTINGS.put("realname_switch", 1);
        SETTINGS.put("switchKefu", 0);
        SETTINGS.put("switchQQNumber", "800012345");
        SETTINGS.put("witchQQ", 1);
        SETTINGS.put("guestUrl", StubServer.BASE + "/kefu.html");
        SETTINGS.put("zentavo_kfaddress_phonenum", "400-000-0000");
        SETTINGS.put("sdkReportSwitchSp", 1);
        SETTINGS.put("sdkReportPayMoney", 6);
        SETTINGS.put("switchMyCouponFather", 1);
    }

    static void register() {
        defaultSettings();
        StubServer.route("/sdk/setting/getSetting", r -> StubServer.ok(new JSONObject(SETTINGS)));
        // test/run calls: one setting changed (a numeric value as a number), or all back to the defaults
        StubServer.route("/stub/setting", r -> {
            String value = r.get("value");
            SETTINGS.put(r.get("key"), value.matches("-?\\d+") ? Integer.valueOf(value) : value);
            return StubServer.ok(null);
        });
        StubServer.route("/stub/setting/reset", r -> {
            defaultSettings();
            LoginApi.minorHours = new int[]{0, 24};
            return StubServer.ok(null);
        });
        StubServer.route("/sdk/h5/gameLoadImg", r -> StubServer.ok(new JSONObject().put("load_img", StubServer.BASE + "/img/load.png")));
        StubServer.route("/img/load.png", r -> new StubServer.Reply(200, "image/png", Images.png(0xff3366cc)));
        StubServer.route("/sdk/h5/loginSkip", r -> r.user() == null ? StubServer.fail(100, "token invalid")
                : "<html><head><title>game</title></head><body><h1>" + r.user() + "</h1></body></html>");
        // a session already logged out (e.g. from another device) has an ended token, as for every other request
        StubServer.route("/sdk/user/unLogin", r -> {
            if (LOGGED_OUT.contains(r.get("token"))) {
                return StubServer.fail(100, "token invalid");
            }
            if (StubServer.TOKENS.remove(r.get("token")) != null) {
                LOGGED_OUT.add(r.get("token"));
            }
            return StubServer.ok(null);
        });
        StubServer.route("/sdk/user/roleReport", r -> {
            if (r.user() == null) {
                return StubServer.fail(100, "token invalid");
            }
            ROLES.put(r.user(), new JSONObject(r.params));
            return StubServer.ok(new JSONObject().put("role_id", r.get("role_id")));
        });
        StubServer.route("/stub/role", r -> String.valueOf(ROLES.get(r.get("username"))));
        StubServer.route("/log-api/api/Log_Data/info", r -> StubServer.ok(null));
        StubServer.route("/log-api/api/Ads_Report_Sdk_Count/sdkReport", r -> StubServer.ok(null));
    }
}
