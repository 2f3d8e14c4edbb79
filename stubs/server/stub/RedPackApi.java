package stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in backend, red packets (both generations): the red-packet screen's /sdk/red_pack/* calls
 * and the older dialog's /sdk/red/* calls, for the signed-in user of each request. Each user gets
 * an account the first time it is asked for: a few packets per list, balances at 0, WeChat not
 * bound, the activity ending in three days. Amounts are plain yuan strings with two decimals.
 *
 * Test calls: /stub/red_pack/bindWx?user= (the URL in the bind QR, what WeChat on the phone opens),
 * /stub/red_pack/inviteCode?user= (a friend reads their invite code), /stub/red_pack/end?user=
 * (the activity has ended), /stub/red_pack/expire?user=&title= (that packet's time ran out: status 3,
 * a gift code it got is kept), /stub/red/bindWx?user= (the older dialog's official account binds).
 */
class RedPackApi {

    static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<String, Account>();

    static class Account {
        final String user;
        final String inviteCode;
        String inviter = "";
        boolean wx;
        long expireTime = System.currentTimeMillis() / 1000 + 3 * 86400;
        double redAmount;
        double grabBalance;
        int nextId = 101;
        /** list type → packets; each packet also keeps its "amount", which is not a RedPack field */
        final Map<Integer, List<JSONObject>> packs = new LinkedHashMap<Integer, List<JSONObject>>();
        /** wallet records, newest first */
        final List<JSONObject> details = new ArrayList<JSONObject>();

        /** the older dialog: its tasks, wallet and WeChat binding */
        final List<JSONObject> tasks = new ArrayList<JSONObject>();
        double wallet;
        boolean oldWx;
        final List<JSONObject> walletList = new ArrayList<JSONObject>();

        Account(String user) throws Exception {
            this.user = user;
            this.inviteCode = "INV" + (100000 + new Random().nextInt(900000));
            // 瓜分红包: one to receive into the shared balance, one paid out to WeChat at once
            pack(-1, "瓜分红包·午间场", "<b>1.88</b>元", 1, "0", "领取", "1.88").put("expire_text", "12:00开抢");
            pack(-1, "瓜分红包·晚间场", "<b>3.00</b>元", 1, "1", "提现", "3.00").put("expire_text", "20:00开抢");
            // 抢红包: the live list
            pack(4, "抢红包", "", 1, "0", "抢", "0.66").put("tips", "新一轮红包开抢了，手快有");
            pack(4, "抢红包", "", 3, "0", "", "0.50").put("tips", "上一轮红包已过期");
            // SVIP, 转生 and 等级 task packets
            pack(11, "SVIP1红包", "达到SVIP1可领1.00元", 1, "0", "领取", "1.00");
            pack(11, "SVIP2礼包", "达到SVIP2可领礼包", 1, "0", "领取", "0").put("gift", "1");
            pack(11, "SVIP3红包", "达到SVIP3可领5.00元", 0, "0", "未完成", "5.00");
            pack(12, "一转红包", "一转即可提现2.00元", 1, "1", "提现", "2.00");
            pack(12, "二转红包", "二转可领3.00元", 0, "0", "未完成", "3.00");
            pack(13, "30级红包", "角色30级可领0.50元", 1, "0", "领取", "0.50");
            pack(13, "60级红包", "角色60级可领1.00元", 0, "0", "未完成", "1.00");

            long end = System.currentTimeMillis() / 1000 + 3 * 86400;
            task("1", "1", "角色等级达到10级", 1, end);
            task("2", "2", "累计在线2小时", 0, end);
            task("3", "5", "首次充值", 3, 0);
        }

        private JSONObject pack(int type, String title, String redInfo, int status, String isKtx, String buttonText,
                                String amount) throws Exception {
            JSONObject pack = new JSONObject().put("id", String.valueOf(nextId++)).put("title", title)
                    .put("red_info", redInfo).put("status", status).put("is_ktx", isKtx)
                    .put("button_text", buttonText).put("amount", amount);
            List<JSONObject> list = packs.get(type);
            if (list == null) {
                list = new ArrayList<JSONObject>();
                packs.put(type, list);
            }
            list.add(pack);
            return pack;
        }

        private void task(String id, String amount, String redInfo, int status, long endTime) throws Exception {
            tasks.add(new JSONObject().put("id", id).put("amount", amount).put("red_info", redInfo)
                    .put("status", status).put("condition_end_time", endTime));
        }

        boolean ended() {
            return expireTime <= System.currentTimeMillis() / 1000;
        }

        /** the list type holding the packet with this id, or null */
        Integer typeOf(String id) {
            for (Map.Entry<Integer, List<JSONObject>> entry : packs.entrySet()) {
                for (JSONObject pack : entry.getValue()) {
                    if (pack.optString("id").equals(id)) {
                        return entry.getKey();
                    }
                }
            }
            return null;
        }

        JSONObject find(String id) {
            Integer type = typeOf(id);
            if (type == null) {
                return null;
            }
            for (JSONObject pack : packs.get(type)) {
                if (pack.optString("id").equals(id)) {
                    return pack;
                }
            }
            return null;
        }

        void record(List<JSONObject> to, String describe, String money, String statusTxt) throws Exception {
            to.add(0, new JSONObject().put("describe", describe)
                    .put("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()))
                    .put("money", money).put("status_txt", statusTxt));
        }
    }

    static String yuan(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }

    /** the account of the request's user, created on first use; null when the token is not signed in */
    static Account account(StubServer.Request r) throws Exception {
        String user = r.user();
        return user == null ? null : account(user);
    }

    static synchronized Account account(String user) throws Exception {
        Account account = ACCOUNTS.get(user);
        if (account == null) {
            account = new Account(user);
            ACCOUNTS.put(user, account);
        }
        return account;
    }

    interface Call {
        Object handle(StubServer.Request r, Account a) throws Exception;
    }

    /** a call of a signed-in user; the red-packet screen's calls other than userInfo fail once the activity ended */
    static void route(final String path, final boolean activityOnly, final Call call) {
        StubServer.route(path, r -> {
            Account a = account(r);
            if (a == null) {
                return StubServer.fail(100, "token invalid");
            }
            synchronized (a) {
                if (activityOnly && a.ended()) {
                    return StubServer.fail(2002, "活动已结束");
                }
                return call.handle(r, a);
            }
        });
    }

    static void register() {
        route("/sdk/red_pack/userInfo", false, (r, a) -> StubServer.ok(new JSONObject()
                .put("invite_code", a.inviteCode)
                .put("is_bind_wx", a.wx ? 1 : 0)
                .put("is_bind_invite", a.inviter.isEmpty() ? 0 : 1)
                .put("bind_url", StubServer.BASE + "/stub/red_pack/bindWx?user=" + a.user)
                .put("rule", "任务红包满1元可提现，提现到绑定的微信")
                .put("grab_red_rule", "瓜分红包余额满0.5元可提现")
                .put("fav_wxgzh", "红包助手")
                .put("desc", "活动期间完成任务即可领取红包")
                .put("grab_red_balance", yuan(a.grabBalance))
                .put("red_amount", yuan(a.redAmount))
                .put("can_receive_amount", yuan(canReceive(a)))
                .put("server_name", r.get("server_name"))
                .put("role_name", r.get("role_name"))
                .put("role_level", roleLevel(a.user))
                .put("expire_time", a.expireTime)));
        route("/sdk/red_pack/getIsBindWechat", true, (r, a) -> StubServer.ok(new JSONObject().put("is_bind_wx", a.wx ? 1 : 0)));
        route("/sdk/red_pack/getRedPackList", true, (r, a) -> {
            JSONArray list = new JSONArray();
            List<JSONObject> packs = a.packs.get(Integer.parseInt(r.get("type")));
            if (packs != null) {
                for (JSONObject pack : packs) {
                    list.put(pack);
                }
            }
            return StubServer.ok(list);
        });
        route("/sdk/red_pack/receive", true, (r, a) -> {
            JSONObject pack = a.find(r.get("id"));
            if (pack == null || pack.getInt("status") != 1 || !"0".equals(pack.getString("is_ktx"))) {
                return StubServer.fail(1, "该红包不能领取");
            }
            int type = a.typeOf(r.get("id"));
            double amount = Double.parseDouble(pack.getString("amount"));
            pack.put("status", 2);
            if (pack.has("gift")) {
                pack.put("gift_code", "GIFT" + pack.getString("id") + a.inviteCode.substring(3)).put("button_text", "复制礼包码");
            } else {
                pack.put("button_text", "已领取");
                if (type == -1 || type == 4) {
                    a.grabBalance += amount;
                } else {
                    a.redAmount += amount;
                }
                a.record(a.details, pack.getString("title") + "领取", "+" + yuan(amount), "已到账");
            }
            return StubServer.ok("领取成功", new JSONObject()
                    .put("red_amount", yuan(a.redAmount))
                    .put("grab_red_balance", yuan(a.grabBalance))
                    .put("gift_code", pack.optString("gift_code"))
                    .put("status", 2)
                    .put("type", String.valueOf(type))
                    .put("red_id", pack.getString("id"))
                    .put("button_text", pack.getString("button_text")));
        });
        route("/sdk/red_pack/amountList", true, (r, a) -> {
            JSONArray list = new JSONArray();
            for (String amount : "2".equals(r.get("type")) ? new String[]{"0.5", "1", "2"} : new String[]{"1", "5", "10"}) {
                list.put(new JSONObject().put("amount", amount));
            }
            return StubServer.ok(list);
        });
        route("/sdk/red_pack/withdraw", true, (r, a) -> {
            if (!a.wx) {
                return StubServer.fail(10002, "请先绑定微信");
            }
            int redType = Integer.parseInt(r.get("red_type"));
            JSONObject reply = new JSONObject();
            if (!r.get("red_id").isEmpty()) {
                // a packet paid out to WeChat at once: it leaves its list, a shared one stays relabelled
                JSONObject pack = a.find(r.get("red_id"));
                if (pack == null || pack.getInt("status") != 1 || "0".equals(pack.getString("is_ktx"))) {
                    return StubServer.fail(1, "该红包不能提现");
                }
                if (redType == 2) {
                    pack.put("status", 2).put("button_text", "已提现");
                    reply.put("button_text", "已提现");
                } else {
                    a.packs.get(a.typeOf(pack.getString("id"))).remove(pack);
                }
                a.record(a.details, pack.getString("title") + "提现", "-" + yuan(Double.parseDouble(pack.getString("amount"))), "提现成功");
            } else {
                double amount = Double.parseDouble(r.get("amount"));
                double balance = redType == 2 ? a.grabBalance : a.redAmount;
                if (amount > balance + 0.001) {
                    return StubServer.fail(1, "余额不足");
                }
                if (redType == 2) {
                    a.grabBalance -= amount;
                } else {
                    a.redAmount -= amount;
                }
                a.record(a.details, redType == 2 ? "瓜分红包提现" : "任务红包提现", "-" + yuan(amount), "提现成功");
            }
            return StubServer.ok("提现成功", reply.put("bang_wx", 1).put("red_amount", yuan(a.redAmount))
                    .put("grab_red_balance", yuan(a.grabBalance)));
        });
        route("/sdk/red_pack/bindWechat", true, (r, a) -> {
            if (r.get("code").isEmpty()) {
                return StubServer.fail(1, "请输入验证码");
            }
            a.wx = true;
            return StubServer.ok("绑定成功", null);
        });
        route("/sdk/red_pack/bindInvite", true, (r, a) -> {
            if (!a.inviter.isEmpty()) {
                return StubServer.fail(1, "您已绑定邀请人");
            }
            for (Account other : ACCOUNTS.values()) {
                if (other != a && other.inviteCode.equalsIgnoreCase(r.get("code"))) {
                    a.inviter = other.inviteCode;
                    return StubServer.ok("绑定成功", null);
                }
            }
            return StubServer.fail(1, "邀请码不存在");
        });
        route("/sdk/red_pack/redPackDetail", true, (r, a) -> StubServer.ok(new JSONArray(
                "1".equals(r.get("page")) ? a.details : new ArrayList<JSONObject>())));

        StubServer.route("/stub/red_pack/bindWx", r -> {
            Account a = account(r.get("user"));
            a.wx = true;
            return "<html><body>微信绑定成功</body></html>";
        });
        StubServer.route("/stub/red_pack/inviteCode", r -> account(r.get("user")).inviteCode);
        StubServer.route("/stub/red_pack/expire", r -> {
            Account a = account(r.get("user"));
            synchronized (a) {
                for (List<JSONObject> list : a.packs.values()) {
                    for (JSONObject pack : list) {
                        if (pack.getString("title").equals(r.get("title"))) {
                            pack.put("status", 3);
                        }
                    }
                }
            }
            return StubServer.ok(null);
        });
        StubServer.route("/stub/red_pack/end", r -> {
            account(r.get("user")).expireTime = System.currentTimeMillis() / 1000 - 3600;
            return StubServer.ok(null);
        });

        // the older red-packet dialog
        route("/sdk/red/setting", false, (r, a) -> {
            int given = 0;
            for (JSONObject task : a.tasks) {
                given += task.getInt("status") == 2 ? task.getInt("amount") : 0;
            }
            return StubServer.ok(new JSONObject().put("sdk", 1).put("end_time", a.expireTime)
                    .put("sum_amount", "8").put("give_amount", String.valueOf(given))
                    .put("conditions", new JSONArray(a.tasks)));
        });
        route("/sdk/red/user", false, (r, a) -> StubServer.ok(new JSONObject().put("bangWx", a.oldWx ? 1 : 0)
                .put("wxname", a.oldWx ? "微信用户" : "").put("amount", yuan(a.wallet))
                .put("cash_withdrawal_amount", "1,2,5")));
        route("/sdk/red/exchange", false, (r, a) -> {
            for (JSONObject task : a.tasks) {
                if (task.getString("id").equals(r.get("id")) && task.getInt("status") == 1) {
                    task.put("status", 2);
                    a.wallet += task.getInt("amount");
                    a.record(a.walletList, task.getString("red_info"), yuan(task.getInt("amount")), "已兑换");
                    return StubServer.ok("兑换成功", null);
                }
            }
            return StubServer.fail(1, "该任务不能兑换");
        });
        route("/sdk/red/amount", false, (r, a) -> {
            int amount = Integer.parseInt(r.get("amount"));
            if (!a.oldWx) {
                return StubServer.fail(1, "请先绑定微信");
            }
            if (amount > a.wallet) {
                return StubServer.fail(1, "钱包余额不足");
            }
            a.wallet -= amount;
            a.record(a.walletList, "提现到微信", "-" + yuan(amount), "提现成功");
            return StubServer.ok("提现成功", null);
        });
        route("/sdk/red/walletList", false, (r, a) -> StubServer.ok(new JSONArray(a.walletList)));
        StubServer.route("/stub/red/bindWx", r -> {
            account(r.get("user")).oldWx = true;
            return StubServer.ok(null);
        });
    }

    /** the level of the role the game last reported for the user */
    static String roleLevel(String user) {
        JSONObject role = CoreApi.ROLES.get(user);
        return role == null ? "" : role.optString("role_level");
    }

    /** what the user's claimable task packets still hold */
    static double canReceive(Account a) throws Exception {
        double sum = 0;
        for (int type : new int[]{11, 12, 13}) {
            for (JSONObject pack : a.packs.get(type)) {
                if (pack.getInt("status") == 1) {
                    sum += Double.parseDouble(pack.getString("amount"));
                }
            }
        }
        return sum;
    }
}
