/*
 * Groups the login data types. SessionReturn holds the signed-in user's uid, name, token, age,
 * phone and phone-binding flag, and SGAPI keeps the current one in SGBaseInfo.gSessionObj.
 */
package com.zentavo.mobile;

/**
 * 登录相关的数据结构。
 */
public class API {

    /**
     * 登录会话，由 Util.jsonObjectToLoginReturn 按登录返回的 data 生成。
     */
    public static class SessionReturn {
        /**
         * String fields start empty rather than null, so a login reply missing a key still yields
         * strings. uid is what the pay and lottery requests send.
         */
        private String uid = "";
        private String uname = "";
        /**
         * Saved to preferences by SGAPI after login and used later for automatic login.
         */
        private String token = "";
        private int age;
        private String phoneNum = "";
        /** "1" 已绑定手机，"0" 未绑定 */
        private String bindPhone = "0";

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getUname() {
            return uname;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public String getPhoneNum() {
            return phoneNum;
        }

        public void setPhoneNum(String phoneNum) {
            this.phoneNum = phoneNum;
        }

        public String getBindPhone() {
            return bindPhone;
        }

        public void setBindPhone(String bindPhone) {
            this.bindPhone = bindPhone;
        }
    }
}
