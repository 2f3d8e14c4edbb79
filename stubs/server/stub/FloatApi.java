package stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in backend, float menu and personal center: bind phone (the phone and its SMS codes are kept by
 * LoginApi), messages, gifts, the service pages.
 */
class FloatApi {

    /** Gifts a user has claimed (/sdk/gift/getGiftCode, or a test's /stub/claimGift): user → gift ids. */
    static final Map<String, Set<String>> CLAIMED = new ConcurrentHashMap<String, Set<String>>();

    /** The game's gifts: id, name, left, end date, content. */
    private static final String[][] GIFTS = {
            {"1", "新手礼包", "100", "2099-12-31", "金币x1000、体力x50"},
            {"2", "每日礼包", "0", "2099-12-31", "体力x20"},
            {"3", "VIP礼包", "20", "2099-06-30", "钻石x100"},
    };

    /** What is left of a gift: its stock less the users who claimed it. */
    private static int left(String[] g) {
        return Integer.parseInt(g[2]) - (int) CLAIMED.values().stream().filter(s -> s.contains(g[0])).count();
    }

    private static void claim(String user, String giftId) {
        CLAIMED.computeIfAbsent(user, u -> ConcurrentHashMap.newKeySet()).add(giftId);
    }

    /** The code a user's claim of a gift gets. */
    private static String code(String[] g, String user) {
        return "LB" + g[0] + user.toUpperCase();
    }

    static void register() {
        StubServer.route("/sdk/user/bindPhoneCode", r -> r.user() == null ? StubServer.fail(100, "token invalid")
                : LoginApi.sendCode(r.get("phone")));
        StubServer.route("/sdk/user/bindPhone", r -> {
            if (r.user() == null) {
                return StubServer.fail(100, "token invalid");
            }
            if (!LoginApi.checkCode(r.get("phone"), r.get("code"))) {
                return StubServer.fail(1, "验证码错误");
            }
            LoginApi.bindPhone(r.user(), r.get("phone"));
            return StubServer.ok(null);
        });
        StubServer.route("/sdk/notice/getNotice", r -> r.user() == null ? StubServer.fail(100, "token invalid")
                : StubServer.ok(new JSONArray()
                .put(new JSONObject().put("title", "开服公告").put("author", "运营团队").put("create_time", "2024-05-01")
                        .put("content", "<p>新服<b>S2</b>今日10点开启</p>").put("read", 0))
                .put(new JSONObject().put("title", "维护公告").put("author", "运营团队").put("create_time", "2024-04-28")
                        .put("content", "<p>4月28日凌晨停服维护两小时</p>").put("read", 1))));
        StubServer.route("/sdk/gift/getGift", r -> {
            if (r.user() == null) {
                return StubServer.fail(100, "token invalid");
            }
            Set<String> claimed = CLAIMED.getOrDefault(r.user(), Set.of());
            JSONArray gifts = new JSONArray();
            for (String[] g : GIFTS) {
                int had = claimed.contains(g[0]) ? 1 : 0;
                gifts.put(new JSONObject().put("game_id", r.get("game_id")).put("name", g[1]).put("num", "" + left(g))
                        .put("e_date", g[3]).put("content", g[4]).put("usage", "游戏内设置-兑换码处输入礼包码")
                        .put("img", StubServer.BASE + "/img/gift.png").put("had", had).put("hd", g[0])
                        .put("code", had == 1 ? code(g, r.user()) : null));
            }
            return StubServer.ok(gifts);
        });
        // A claim (hd = the gift's id): {"ret":"1","code":...}, or ret "0" when none is left.
        StubServer.route("/sdk/gift/getGiftCode", r -> {
            if (r.user() == null) {
                return StubServer.fail(100, "token invalid");
            }
            for (String[] g : GIFTS) {
                if (g[0].equals(r.get("hd")) && left(g) > 0) {
                    claim(r.user(), g[0]);
                    return new JSONObject().put("ret", "1").put("code", code(g, r.user())).toString();
                }
            }
            return new JSONObject().put("ret", "0").put("code", "").toString();
        });
        StubServer.route("/stub/claimGift", r -> {
            claim(r.get("user"), r.get("id"));
            return StubServer.ok(null);
        });
        // The red-packet screen's service page (switchKefu on); its close button calls sghongbao.closeContact().
        StubServer.route("/sdk/setting/qiyu", r -> "<html><head><title>在线客服</title></head><body><h1>在线客服</h1><p>账号："
                + r.user() + "</p><button class=\"close\" onclick=\"window.sghongbao && sghongbao.closeContact()\">关闭</button></body></html>");
        StubServer.route("/img/gift.png", r -> new StubServer.Reply(200, "image/png", Images.png(0xffcc3333)));
        // The service page (guestUrl of the settings); its close button calls SGQiYuKFDialog.close().
        StubServer.route("/kefu.html", r -> "<html><head><title>在线客服</title></head><body><h1>在线客服</h1>"
                + "<button class=\"close\" onclick=\"window.SGQiYuKFDialog && SGQiYuKFDialog.close()\">关闭</button></body></html>");
    }
}
