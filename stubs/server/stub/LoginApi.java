package stub;

import org.json.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in backend, sign-in and account: login, phone login, fast register, auto login, register, password reset, real name, anti-addiction.
 * Accounts live in StubServer.PASSWORDS (plain passwords; login sends their MD5); per-user state is here, and other
 * areas' stand-ins read and change it through the static helpers (phoneOf, bindPhone, ageOf, setAge, sendCode, checkCode).
 */
class LoginApi {

    /** user → uid */
    static final Map<String, Integer> UIDS = new ConcurrentHashMap<String, Integer>();
    /** user → age; 0 until the real name is verified */
    static final Map<String, Integer> AGES = new ConcurrentHashMap<String, Integer>();

    static void register() {
        StubServer.route("/sdk/user/login", r -> {
            String plain = StubServer.PASSWORDS.get(r.get("username"));
            return plain == null || !md5(plain).equals(r.get("password"))
                    ? StubServer.fail(1, "账号或密码错误") : signIn(r.get("username"));
        });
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
    }

    /** A new account: a fresh uid, age 0 (not verified). */
    static void create(String user, String password) {
        StubServer.PASSWORDS.put(user, password);
        UIDS.put(user, 10001 + UIDS.size());
        AGES.put(user, 0);
    }

    static int ageOf(String user) {
        Integer age = AGES.get(user);
        return age == null ? 0 : age;
    }

    static void setAge(String user, int age) {
        AGES.put(user, age);
    }

    /** The session fields the app reads (Util.jsonObjectToLoginReturn), with a fresh token. */
    static String signIn(String user) throws Exception {
        return StubServer.ok(new JSONObject()
                .put("uid", UIDS.get(user))
                .put("username", user)
                .put("token", StubServer.newToken(user))
                .put("age", ageOf(user))
                .put("phone", "")
                .put("bind_phone", "0")
                .put("is_new_user", "0"));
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
