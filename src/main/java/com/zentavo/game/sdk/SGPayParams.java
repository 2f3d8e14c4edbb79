/*
 * Carries one purchase from the game to the payment dialog. The game fills the product, price and
 * role fields, then calls SGAPI.pay. pay reads price, product, role, server and extension to
 * request an order. It then writes the reply data back into this same instance: the order id, the
 * payment-method visibility flags, the icon and promotion strings, and the coupon fields. The
 * instance is finally handed to SGPayDialog, so it is the shared state between pay's request
 * callbacks and the dialog.
 */
package com.zentavo.game.sdk;

/**
 * 支付参数：游戏传入的商品和角色信息，加上服务器返回的订单、支付方式和代金券信息
 */
public class SGPayParams {

    // 购买数量
    private int buyNum;
    // 游戏币数量
    private int coinNum;
    // 透传参数
    private String extension;
    // 价格，元
    private int price;
    /**
     * pay() sends productId and productName, together with price and extension, in the order
     * request.
     */
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * roleId and serverId identify the buying role in the order request sent by pay().
     */
    private String roleId;
    private int roleLevel;
    private String roleName;
    private String serverId;
    private String serverName;
    private String vip;
    // 以下由服务器返回的订单、支付方式和代金券信息填写
    private String orderID;
    // 代金券状态："0" 不显示，"1" 无可用代金券，"2" 已选代金券
    private String status = "0";
    /**
     * The coupon fields are written only from the coupon reply, and only once an order id exists.
     * Each is read with optString, so a key the reply omits becomes an empty string, not null; a
     * reply with no data object leaves all of them empty.
     */
    private String couponTitle;
    private String couponId;
    // 用代金券后的实付金额
    private String realPay;
    private String couponUrl;
    // 支付方式上显示的优惠文字
    private String discount;
    // 0 隐藏该支付方式
    private int hideAlipay;
    /**
     * The hide flags are read with optInt, so a key the reply omits reads as 0, which the note
     * above treats as hidden. For example, a reply holding only hideAlipay 1 leaves the other
     * three methods hidden.
     */
    private int hideWx;
    private int hideUPPay;
    private int hideLakalaPay;
    /**
     * Icon URLs and the promotion background and text pairs come from the pay-way reply through
     * optString, so any missing one is an empty string.
     */
    private String alipayIconUrl;
    private String wechatPayIconUrl;
    private String ysfIconUrl;
    private String lakalaIconUrl;
    private String ysfPayHotBgUrl;
    private String ysfPayHotText;
    private String lakalaPayHotBgUrl;
    private String lakalaPayHotText;

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    /**
     * pay() turns this into the money string with String.valueOf, so 30 becomes "30". The same
     * string goes to both the order request and the coupon query.
     */
    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    /**
     * Stays null until a successful order reply sets it. pay() checks it before opening the
     * dialog, so a failed order never shows the dialog.
     */
    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    /**
     * Holds "0" until the coupon reply overwrites it. pay() also maps a reply without a status key
     * to "0".
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCouponTitle() {
        return couponTitle;
    }

    public void setCouponTitle(String couponTitle) {
        this.couponTitle = couponTitle;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getRealPay() {
        return realPay;
    }

    public void setRealPay(String realPay) {
        this.realPay = realPay;
    }

    public String getCouponUrl() {
        return couponUrl;
    }

    public void setCouponUrl(String couponUrl) {
        this.couponUrl = couponUrl;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public int getHideAlipay() {
        return hideAlipay;
    }

    public void setHideAlipay(int hideAlipay) {
        this.hideAlipay = hideAlipay;
    }

    public int getHideWx() {
        return hideWx;
    }

    public void setHideWx(int hideWx) {
        this.hideWx = hideWx;
    }

    public int getHideUPPay() {
        return hideUPPay;
    }

    public void setHideUPPay(int hideUPPay) {
        this.hideUPPay = hideUPPay;
    }

    public int getHideLakalaPay() {
        return hideLakalaPay;
    }

    public void setHideLakalaPay(int hideLakalaPay) {
        this.hideLakalaPay = hideLakalaPay;
    }

    public String getAlipayIconUrl() {
        return alipayIconUrl;
    }

    public void setAlipayIconUrl(String alipayIconUrl) {
        this.alipayIconUrl = alipayIconUrl;
    }

    public String getWechatPayIconUrl() {
        return wechatPayIconUrl;
    }

    public void setWechatPayIconUrl(String wechatPayIconUrl) {
        this.wechatPayIconUrl = wechatPayIconUrl;
    }

    public String getYsfIconUrl() {
        return ysfIconUrl;
    }

    public void setYsfIconUrl(String ysfIconUrl) {
        this.ysfIconUrl = ysfIconUrl;
    }

    public String getLakalaIconUrl() {
        return lakalaIconUrl;
    }

    public void setLakalaIconUrl(String lakalaIconUrl) {
        this.lakalaIconUrl = lakalaIconUrl;
    }

    public String getYsfPayHotBgUrl() {
        return ysfPayHotBgUrl;
    }

    public void setYsfPayHotBgUrl(String ysfPayHotBgUrl) {
        this.ysfPayHotBgUrl = ysfPayHotBgUrl;
    }

    public String getYsfPayHotText() {
        return ysfPayHotText;
    }

    public void setYsfPayHotText(String ysfPayHotText) {
        this.ysfPayHotText = ysfPayHotText;
    }

    public String getLakalaPayHotBgUrl() {
        return lakalaPayHotBgUrl;
    }

    public void setLakalaPayHotBgUrl(String lakalaPayHotBgUrl) {
        this.lakalaPayHotBgUrl = lakalaPayHotBgUrl;
    }

    public String getLakalaPayHotText() {
        return lakalaPayHotText;
    }

    public void setLakalaPayHotText(String lakalaPayHotText) {
        this.lakalaPayHotText = lakalaPayHotText;
    }
}
