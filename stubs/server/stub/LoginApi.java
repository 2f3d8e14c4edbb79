package stub;

import org.json.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in backend, sign-in and account: login, phone login, fast register, auto login, register, password reset, real name, anti-addiction,
 * and the agreement pages (/web/..., long enough that reading to the end takes scrolling).
 * Accounts live in StubServer.PASSWORDS (plain passwords; login sends their MD5, register and reset send them plain);
 * per-user state is here, and other areas' stand-ins read and change it through the static helpers
 * (userOfPhone, phoneOf, bindPhone, ageOf, sendCode, checkCode).
 * Test calls: /stub/smsCode?phone= (the last code "sent" to a phone), /stub/minorPlayed?username=&seconds=
 * (a minor played that long today), /stub/freeze?username= (the account is frozen), /stub/minorHours?from=&to=
 * (the hours of the day a minor may play; /stub/setting/reset puts back all day).
 */
class LoginApi {

    /** A minor's play time per day, in seconds. */
    static final int MINOR_DAY_SECONDS = 5400;
    /** The hours a minor may play: from its first (inclusive) to its second (exclusive) hour of the day. */
    static volatile int[] minorHours = {0, 24};

    /** user → uid */
    static final Map<String, Integer> UIDS = new ConcurrentHashMap<String, Integer>();
    /** user → age; 0 until the real name is verified */
    static final Map<String, Integer> AGES = new ConcurrentHashMap<String, Integer>();
    /** user → bound phone */
    static final Map<String, String> PHONES = new ConcurrentHashMap<String, String>();
    /** phone → the last SMS code sent to it */
    static final Map<String, String> CODES = new ConcurrentHashMap<String, String>();
    /** minor user → seconds played today */
    static final Map<String, Integer> PLAYED = new ConcurrentHashMap<String, Integer>();
    /** users that have logged in at least once */
    static final Set<String> SEEN = ConcurrentHashMap.newKeySet();
    static final Set<String> FROZEN = ConcurrentHashMap.newKeySet();

    private static final Random RANDOM = new Random();

    static void register() {
        StubServer.route("/sdk/user/login", r -> {
            String plain = StubServer.PASSWORDS.get(r.get("username"));
            return plain == null || !md5(plain).equals(r.get("password"))
                    ? StubServer.fail(1, "账号或密码错误") : signIn(r.get("username"));
        });
        StubServer.route("/sdk/user/autoLogin", r -> r.get("username").equals(StubServer.TOKENS.get(r.get("auto_token")))
                ? signIn(r.get("username")) : StubServer.fail(1, "登录已失效，请重新登录"));
        StubServer.route("/sdk/user/reg", r -> {
            String user = r.get("username");
            if (user.length() < 4 || r.get("password").length() < 6) {
                return StubServer.fail(1, "账号至少4位，密码至少6位");
            }
            if (StubServer.PASSWORDS.containsKey(user)) {
                return StubServer.fail(1, "账号已存在");
            }
            create(user, r.get("password"));
            return StubServer.ok(new JSONObject().put("uid", UIDS.get(user)).put("username", user));
        });
        StubServer.route("/sdk/user/fastReg", r -> {
            String user = "zt" + (20000 + UIDS.size());
            String password = Integer.toString(60466176 + RANDOM.nextInt(1000000000), 36);
            create(user, password);
            return StubServer.ok(new JSONObject().put("uid", UIDS.get(user)).put("username", user).put("password", password));
        });
        StubServer.route("/sdk/user/loginPhoneCode", r -> sendCode(r.get("phone")));
        StubServer.route("/sdk/user/loginPhone", r -> {
            String phone = r.get("phone");
            if (!checkCode(phone, r.get("code"))) {
                return StubServer.fail(1, "验证码错误");
            }
            if (userOfPhone(phone) == null) {
                create(phone, Integer.toString(RANDOM.nextInt(Integer.MAX_VALUE), 36));
                bindPhone(phone, phone);
            }
            return signIn(userOfPhone(phone));
        });
        StubServer.route("/sdk/user/regPhoneCode", r -> userOfPhone(r.get("phone")) != null
                ? StubServer.fail(1, "该手机号已注册") : sendCode(r.get("phone")));
        StubServer.route("/sdk/user/regPhone", r -> {
            String phone = r.get("phone");
            if (!checkCode(phone, r.get("code")) || userOfPhone(phone) != null) {
                return StubServer.fail(1, "验证码错误");
            }
            if (r.get("password").length() < 6) {
                return StubServer.fail(1, "密码至少6位");
            }
            create(phone, r.get("password"));
            bindPhone(phone, phone);
            return StubServer.ok(new JSONObject().put("uid", UIDS.get(phone)).put("username", phone));
        });
        StubServer.route("/sdk/user/getPhoneBindUsername", r -> userOfPhone(r.get("phone")) == null
                ? StubServer.fail(1, "该手机号未绑定账号")
                : StubServer.ok(new JSONObject().put("username", userOfPhone(r.get("phone")))));
        StubServer.route("/sdk/user/passwordPhoneCode", r -> userOfPhone(r.get("phone")) == null
                ? StubServer.fail(1, "该手机号未绑定账号") : sendCode(r.get("phone")));
        // the app sends the phone again as username here, so the account is the one the phone is bound to
        StubServer.route("/sdk/user/passwordPhoneSetNew", r -> {
            String user = userOfPhone(r.get("phone"));
            if (user == null || !checkCode(r.get("phone"), r.get("code"))) {
                return StubServer.fail(1, "验证码错误");
            }
            if (r.get("password").length() < 6) {
                return StubServer.fail(1, "密码至少6位");
            }
            StubServer.PASSWORDS.put(user, r.get("password"));
            return StubServer.ok(null);
        });
        StubServer.route("/sdk/user/trueName", r -> {
            String user = r.user();
            if (user == null) {
                return StubServer.fail(100, "token invalid");
            }
            int age = ageOfIdCard(r.get("idcard"));
            if (age < 0) {
                return StubServer.fail(1, "身份证号码有误");
            }
            AGES.put(user, age);
            return StubServer.ok(new JSONObject().put("age", age));
        });
        StubServer.route("/sdk/game/getSecondsForMinor", r -> r.user() == null ? StubServer.fail(100, "token invalid")
                : StubServer.ok(new JSONObject().put("seconds", secondsLeft(r.user()))));
        StubServer.route("/sdk/setting/getUnderAgeContent", r -> StubServer.ok(new JSONObject()
                .put("fcm_notice", "亲爱的玩家：\n根据国家关于防止未成年人沉迷网络游戏的规定，本游戏对未成年人的游戏时段和时长加以限制。\n【游戏时长】\n未成年人每日游戏时长不超过1.5小时（法定节假日3小时）。\n【实名认证】\n未实名的账号须先完成实名认证。")
                .put("online_time", "亲爱的玩家：\n您今日剩余游戏时长：")
                .put("not_in_time", "亲爱的玩家：\n当前不是未成年人可以游戏的时段，请合理安排游戏时间。")
                .put("timeout", "亲爱的玩家：\n您今日的游戏时长已用完，请注意休息。")
                .put("qsn", "您是未成年人，请合理安排游戏时间")
                .put("qsn_time", "今日剩余游戏时长：")));
        StubServer.route("/stub/smsCode", r -> CODES.getOrDefault(r.get("phone"), ""));
        StubServer.route("/stub/minorPlayed", r -> {
            PLAYED.merge(r.get("username"), Integer.parseInt(r.get("seconds")), Integer::sum);
            return StubServer.ok(null);
        });
        StubServer.route("/stub/minorHours", r -> {
            minorHours = new int[]{Integer.parseInt(r.get("from")), Integer.parseInt(r.get("to"))};
            return StubServer.ok(null);
        });
        StubServer.route("/web/service.html", r -> agreement("服务协议"));
        StubServer.route("/web/privacy.html", r -> agreement("隐私协议"));
        StubServer.route("/web/children_privacy.html", r -> agreement("儿童隐私协议"));
        StubServer.route("/web/user/activity_rules.html", r -> agreement("活动规则"));
        StubServer.route("/stub/freeze", r -> {
            FROZEN.add(r.get("username"));
            return StubServer.ok(null);
        });
    }

    /** A new account: a fresh uid, age 0 (not verified), no phone. */
    static void create(String user, String password) {
        StubServer.PASSWORDS.put(user, password);
        UIDS.put(user, 10001 + UIDS.size());
        AGES.put(user, 0);
    }

    static int ageOf(String user) {
        return AGES.getOrDefault(user, 0);
    }

    /** The phone bound to the user, "" when none. */
    static String phoneOf(String user) {
        return PHONES.getOrDefault(user, "");
    }

    static void bindPhone(String user, String phone) {
        PHONES.put(user, phone);
    }

    static String userOfPhone(String phone) {
        for (Map.Entry<String, String> e : PHONES.entrySet()) {
            if (e.getValue().equals(phone)) {
                return e.getKey();
            }
        }
        return null;
    }

    /** "Sends" a 6-digit code to the phone: kept for checkCode and /stub/smsCode. */
    static String sendCode(String phone) throws Exception {
        if (!phone.matches("1\\d{10}")) {
            return StubServer.fail(1, "手机号码格式错误");
        }
        CODES.put(phone, String.valueOf(100000 + RANDOM.nextInt(900000)));
        return StubServer.ok(null);
    }

    /** Whether the code is the one last sent to the phone; a code is good for one use. */
    static boolean checkCode(String phone, String code) {
        return !code.isEmpty() && CODES.remove(phone, code);
    }

    static int secondsLeft(String user) {
        return Math.max(0, MINOR_DAY_SECONDS - PLAYED.getOrDefault(user, 0));
    }

    /**
     * The session fields the app reads (Util.jsonObjectToLoginReturn) with a fresh token; refused with 124
     * for a frozen account and 204 for a verified minor outside the hours a minor may play (a minor whose
     * time today is used up logs in: getSecondsForMinor tells the app).
     */
    static String signIn(String user) throws Exception {
        if (FROZEN.contains(user)) {
            return StubServer.fail(124, "账号已冻结，请联系客服");
        }
        int age = ageOf(user);
        int hour = LocalTime.now().getHour();
        if (age > 0 && age < 18 && (hour < minorHours[0] || hour >= minorHours[1])) {
            return StubServer.fail(204, "未成年人限制登录");
        }
        return StubServer.ok(new JSONObject()
                .put("uid", UIDS.get(user))
                .put("username", user)
                .put("token", StubServer.newToken(user))
                .put("age", age)
                .put("phone", phoneOf(user))
                .put("bind_phone", phoneOf(user).isEmpty() ? "0" : "1")
                .put("is_new_user", SEEN.add(user) ? "1" : "0"));
    }

    /** A page of the agreement: its title, then numbered clauses enough to fill several screens. */
    static String agreement(String title) {
        StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>");
        for (int i = 1; i <= 60; i++) {
            page.append("<p>第").append(i).append("条　本条是《").append(title).append("》的条款，请阅读至页末。</p>");
        }
        return page.append("<p>（全文完）</p></body></html>").toString();
    }

    /** Age in whole years from an 18-character id number's birth date (characters 7-14), -1 when it is not one. */
    static int ageOfIdCard(String id) {
        if (!id.matches("\\d{17}[\\dXx]")) {
            return -1;
        }
        try {
            LocalDate birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return birth.isAfter(LocalDate.now()) ? -1 : Period.between(birth, LocalDate.now()).getYears();
        } catch (Exception e) {
            return -1;
        }
    }

    static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
