package stub;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in backend, billing: orders, pay ways, coupons, the pay and coupon pages; orders stay unpaid unless a test's own call marks them paid.
 * Every user starts with two coupons (满6减1, 满30减5); a coupon fits an order of at least its minimum, and is used up when
 * the order it was chosen for is paid. After a user's first paid order one more coupon is pushed (getPushCoupon) and the
 * user's random lottery is switched on (getUserLotteryConf).
 * Test calls: /stub/pay/markPaid?orderid= (the payer paid the order), /stub/pay/lastOrder (the newest order as the server
 * keeps it), /stub/pay/payWay?way=alipay_h5|weixin_h5|ysf|lakala&on=0|1 (the operator switches a pay way off or on).
 */
class PayApi {

    static class Order {
        String orderid, user, way = "", couponId = "0";
        int money;
        boolean paid, requite;
    }

    static class Coupon {
        String id, title;
        int money, min;
        boolean used;
    }

    static final Map<String, Order> ORDERS = new ConcurrentHashMap<String, Order>();
    /** user → coupons */
    static final Map<String, List<Coupon>> COUPONS = new ConcurrentHashMap<String, List<Coupon>>();
    /** users that already got the pushed coupon */
    static final Set<String> PUSHED = ConcurrentHashMap.newKeySet();
    /** pay ways the operator switched off */
    static final Set<String> WAYS_OFF = ConcurrentHashMap.newKeySet();
    static final AtomicInteger SEQ = new AtomicInteger(100000);
    static volatile Order last;

    static void register() {
        StubServer.route("/sdk/pay/getOrderId", r -> {
            if (r.user() == null) {
                return StubServer.fail(100, "token invalid");
            }
            Order order = new Order();
            order.money = Integer.parseInt(r.get("money"));
            if (order.money <= 0) {
                return StubServer.fail(1, "金额错误");
            }
            order.orderid = "SG" + SEQ.incrementAndGet();
            order.user = r.user();
            ORDERS.put(order.orderid, order);
            last = order;
            return StubServer.ok(new JSONObject().put("orderid", order.orderid));
        });
        StubServer.route("/sdk/pay/getNewPayWay", r -> r.user() == null ? StubServer.fail(100, "token invalid")
                : StubServer.ok(new JSONObject()
                .put("hideAlipay", WAYS_OFF.contains("alipay_h5") ? 0 : 1)
                .put("hideWx", WAYS_OFF.contains("weixin_h5") ? 0 : 1)
                .put("hideUPPay", WAYS_OFF.contains("ysf") ? 0 : 1)
                .put("hideLakalaPay", WAYS_OFF.contains("lakala") ? 0 : 1)
                .put("alipayIconUrl", StubServer.BASE + "/img/pay/alipay.png")
                .put("wechatPayIconUrl", StubServer.BASE + "/img/pay/wechat.png")
                .put("ysfIconUrl", StubServer.BASE + "/img/pay/ysf.png")
                .put("lakalaIconUrl", StubServer.BASE + "/img/pay/lakala.png")
                .put("ysfPayHotText", "云闪付立减")
                .put("lakalaPayHotText", "推荐")
                .put("discount", "限时9.8折")));
        StubServer.route("/img/pay/alipay.png", r -> new StubServer.Reply(200, "image/png", Images.png(0xff1677ff)));
        StubServer.route("/img/pay/wechat.png", r -> new StubServer.Reply(200, "image/png", Images.png(0xff09bb07)));
        StubServer.route("/img/pay/ysf.png", r -> new StubServer.Reply(200, "image/png", Images.png(0xffd7000f)));
        StubServer.route("/img/pay/lakala.png", r -> new StubServer.Reply(200, "image/png", Images.png(0xff6a3fb5)));
        StubServer.route("/sdk/coupon/getCouponPay", r -> {
            if (r.user() == null) {
                return StubServer.fail(100, "token invalid");
            }
            int money = Integer.parseInt(r.get("money"));
            List<Coupon> fit = fitting(r.user(), money);
            JSONObject data = new JSONObject().put("status", !holdsCoupon(r.user()) ? "0" : fit.isEmpty() ? "1" : "2")
                    .put("couponUrl", StubServer.BASE + "/sdk/coupon/h5CouponPay?money=" + money + "&token=" + r.get("token"));
            if (!fit.isEmpty()) {
                Coupon best = fit.get(0);
                for (Coupon c : fit) {
                    best = c.money > best.money ? c : best;
                }
                data.put("couponTitle", best.title).put("couponId", best.id).put("realPay", String.valueOf(money - best.money));
            }
            return StubServer.ok(data);
        });
        StubServer.route("/sdk/coupon/h5CouponPay", r -> {
            StringBuilder list = new StringBuilder();
            for (Coupon c : r.user() == null ? new ArrayList<Coupon>() : fitting(r.user(), Integer.parseInt(r.get("money")))) {
                list.append("<p><button onclick=\"AndroidCallBack.setCoupon('").append(c.id).append("','").append(c.title)
                        .append("','").append(c.money).append("')\">").append(c.title).append("</button></p>");
            }
            return page("选择代金券", list + "<p><button onclick=\"AndroidCallBack.closeUserCoupon()\">返回</button></p>"
                    + openMyCoupon(r.user()));
        });
        StubServer.route("/sdk/pay/chooseWay", r -> {
            Order order = ORDERS.get(r.get("orderid"));
            if (r.user() == null) {
                return StubServer.fail(100, "token invalid");
            }
            if (order == null || !order.user.equals(r.user())) {
                return StubServer.fail(1, "订单不存在");
            }
            String way = r.get("way");
            if (WAYS_OFF.contains(way)) {
                return StubServer.fail(1, "该支付方式已关闭");
            }
            String couponId = r.get("coupon_id");
            if (!couponId.equals("0") && fitting(r.user(), order.money).stream().noneMatch(c -> c.id.equals(couponId))) {
                return StubServer.fail(1, "代金券不可用");
            }
            order.way = way;
            order.couponId = couponId;
            String payPage = StubServer.BASE + "/pay/h5?orderid=" + order.orderid;
            switch (way) {
                case "alipay_h5":
                    return StubServer.ok(new JSONObject().put("url", payPage));
                case "weixin_h5":
                    return StubServer.ok(new JSONObject().put("url", payPage).put("referer_url", StubServer.BASE));
                case "ysf":
                    return StubServer.ok(new JSONObject().put("tn", tn(order.orderid)));
                case "lakala":
                    return StubServer.ok(new JSONObject().put("resp_data", new JSONObject()
                            .put("counter_url", StubServer.BASE + "/pay/lakala?orderid=" + order.orderid)));
                default:
                    return StubServer.fail(1, "不支持的支付方式");
            }
        });
        StubServer.route("/pay/h5", r -> {
            Order order = ORDERS.get(r.get("orderid"));
            if (order == null) {
                return page("支付", "订单不存在");
            }
            String app = order.way.equals("weixin_h5") ? "weixin://wap/pay?prepayid=" + order.orderid
                    : "alipays://platformapi/startapp?appId=20000067&orderid=" + order.orderid;
            return page("支付", "<p>应付 " + toPay(order) + " 元</p><p><a id=\"pay\" href=\"" + app + "\">去支付</a></p>"
                    + "<script>location.href=document.getElementById('pay').href;</script>");
        });
        StubServer.route("/pay/lakala", r -> {
            Order order = ORDERS.get(r.get("orderid"));
            return page("拉卡拉收银台", order == null ? "订单不存在"
                    : "<p>订单 " + order.orderid + "，应付 " + toPay(order) + " 元</p><p><button>银行卡支付</button></p>");
        });
        StubServer.route("/sdk/pay/getOrderInfo", r -> {
            Order order = ORDERS.get(r.get("orderid"));
            if (r.user() == null) {
                return StubServer.fail(100, "token invalid");
            }
            if (order == null || !order.user.equals(r.user())) {
                return StubServer.fail(1, "订单不存在");
            }
            return StubServer.ok(new JSONObject().put("orderid", order.orderid).put("orderMoney", String.valueOf(order.money))
                    .put("orderPayStatus", order.paid ? 1 : 0).put("orderRequite", order.requite ? "1" : "0"));
        });
        StubServer.route("/sdk/pay/updateOrderUpRequite", r -> {
            Order order = ORDERS.get(r.get("orderid"));
            if (order == null || !order.paid || !order.user.equals(r.user())) {
                return StubServer.fail(1, "订单未支付");
            }
            order.requite = true;
            return StubServer.ok(null);
        });
        StubServer.route("/sdk/coupon/getPushCoupon", r -> {
            String user = r.user();
            if (user == null) {
                return StubServer.fail(100, "token invalid");
            }
            if (!hasPaid(user) || !PUSHED.add(user)) {
                return StubServer.ok(new JSONObject().put("url", ""));
            }
            Coupon c = coupon(user, "满60减10", 10, 60);
            return StubServer.ok(new JSONObject().put("url", StubServer.BASE + "/sdk/coupon/h5PushCoupon?id=" + c.id + "&token=" + r.get("token")));
        });
        StubServer.route("/sdk/coupon/h5PushCoupon", r -> page("送你一张代金券", "<p>" + r.get("id") + "</p>"
                + "<p><button onclick=\"AndroidCallBack.closeNotice(1)\">收下</button>"
                + "<button onclick=\"AndroidCallBack.closeNotice(0)\">稍后再看</button></p>" + openMyCoupon(r.user())));
        StubServer.route("/sdk/coupon/h5MyCoupon", r -> {
            StringBuilder list = new StringBuilder();
            for (Coupon c : r.user() == null ? new ArrayList<Coupon>() : coupons(r.user())) {
                list.append("<p>").append(c.title).append(c.used ? "（已使用）" : "").append("</p>");
            }
            return page("我的代金券", list + "<p><button onclick=\"AndroidCallBack.closeNotice(1)\">关闭</button></p>"
                    + "<script>AndroidCallBack.openMyCoupon();AndroidCallBack.hideRedPoint('1');</script>");
        });
        StubServer.route("/sdk/setting/getUserLotteryConf", r -> r.user() == null ? StubServer.fail(100, "token invalid")
                : StubServer.ok(new JSONObject().put("user_lottery_switch", hasPaid(r.user()) ? 1 : 0)));
        StubServer.route("/stub/pay/markPaid", r -> {
            Order order = ORDERS.get(r.get("orderid"));
            if (order == null) {
                return StubServer.fail(1, "订单不存在");
            }
            order.paid = true;
            for (Coupon c : coupons(order.user)) {
                c.used |= c.id.equals(order.couponId);
            }
            return StubServer.ok(null);
        });
        StubServer.route("/stub/pay/lastOrder", r -> {
            Order o = last;
            return o == null ? StubServer.fail(1, "没有订单") : StubServer.ok(new JSONObject().put("orderid", o.orderid)
                    .put("money", o.money).put("way", o.way).put("coupon_id", o.couponId).put("tn", tn(o.orderid))
                    .put("paid", o.paid).put("requite", o.requite));
        });
        StubServer.route("/stub/pay/payWay", r -> {
            if (r.get("on").equals("0")) {
                WAYS_OFF.add(r.get("way"));
            } else {
                WAYS_OFF.remove(r.get("way"));
            }
            return StubServer.ok(null);
        });
    }

    /** The UnionPay transaction number the server got for an order. */
    static String tn(String orderid) {
        return "62" + orderid.substring(2);
    }

    static synchronized List<Coupon> coupons(String user) {
        List<Coupon> list = COUPONS.get(user);
        if (list == null) {
            list = new ArrayList<Coupon>();
            COUPONS.put(user, list);
            coupon(user, "满6减1", 1, 6);
            coupon(user, "满30减5", 5, 30);
        }
        return list;
    }

    static synchronized Coupon coupon(String user, String title, int money, int min) {
        Coupon c = new Coupon();
        c.id = String.valueOf(SEQ.incrementAndGet());
        c.title = title;
        c.money = money;
        c.min = min;
        coupons(user).add(c);
        return c;
    }

    /** The user's unused coupons that an order of this money may take. */
    static List<Coupon> fitting(String user, int money) {
        List<Coupon> fit = new ArrayList<Coupon>();
        for (Coupon c : coupons(user)) {
            if (!c.used && money >= c.min) {
                fit.add(c);
            }
        }
        return fit;
    }

    static boolean holdsCoupon(String user) {
        return user != null && coupons(user).stream().anyMatch(c -> !c.used);
    }

    /** A coupon page tells the app that the user holds a coupon, which gives the home its my-coupons row. */
    static String openMyCoupon(String user) {
        return holdsCoupon(user) ? "<script>AndroidCallBack.openMyCoupon();</script>" : "";
    }

    static boolean hasPaid(String user) {
        return ORDERS.values().stream().anyMatch(o -> o.paid && o.user.equals(user));
    }

    static int toPay(Order order) {
        int pay = order.money;
        for (Coupon c : coupons(order.user)) {
            pay -= c.id.equals(order.couponId) ? c.money : 0;
        }
        return pay;
    }

    static String page(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>"
                + body + "</body></html>";
    }
}
