/*
 * Parses the reply into one DataBean of sixteen String fields. Gson matches each field name to a
 * JSON key exactly, so the snake_case names must keep their spelling, and any key the reply omits
 * leaves its field null.
 */
package com.jalvotec.wec.bean;

/* Gson bean for the response of POST /api/user/index. */
public class UserBean {
    /**
     * Null when the reply has no data object, so check it before any field read.
     */
    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {
        /**
         * android_no stays text. Comparing it with VersionBean's android_no as strings is lexical,
         * so "10" sorts before "9"; parse both to numbers first.
         */
        private String android_no;
        private String birthday;
        private String customer;
        private String headimg;
        /**
         * integral and wallet are Strings, so arithmetic on them needs parsing and must handle
         * null or non-numeric text.
         */
        private String integral;
        private String is_real;
        private String monster;
        /**
         * The five new_ fields are separate Strings; a null means the key was absent, not zero, so
         * a caller reading them as counts must handle both cases.
         */
        private String new_message;
        private String new_order;
        private String new_publish;
        private String new_reward;
        private String new_task;
        private String nickname;
        private String phone;
        private String sex;
        private String wallet;

        public String getAndroid_no() { return android_no; }
        public void setAndroid_no(String android_no) { this.android_no = android_no; }
        public String getBirthday() { return birthday; }
        public void setBirthday(String birthday) { this.birthday = birthday; }
        public String getCustomer() { return customer; }
        public void setCustomer(String customer) { this.customer = customer; }
        public String getHeadimg() { return headimg; }
        public void setHeadimg(String headimg) { this.headimg = headimg; }
        public String getIntegral() { return integral; }
        public void setIntegral(String integral) { this.integral = integral; }
        /**
         * is_real is a String, not a boolean; a JSON true arrives as the text "true".
         */
        public String getIs_real() { return is_real; }
        public void setIs_real(String is_real) { this.is_real = is_real; }
        public String getMonster() { return monster; }
        public void setMonster(String monster) { this.monster = monster; }
        public String getNew_message() { return new_message; }
        public void setNew_message(String new_message) { this.new_message = new_message; }
        public String getNew_order() { return new_order; }
        public void setNew_order(String new_order) { this.new_order = new_order; }
        public String getNew_publish() { return new_publish; }
        public void setNew_publish(String new_publish) { this.new_publish = new_publish; }
        public String getNew_reward() { return new_reward; }
        public void setNew_reward(String new_reward) { this.new_reward = new_reward; }
        public String getNew_task() { return new_task; }
        public void setNew_task(String new_task) { this.new_task = new_task; }
        public String getNickname() { return nickname; }
        public void setNickname(String nickname) { this.nickname = nickname; }
        public String getPhone() { return phone; }
        public void setPhone(String phone) { this.phone = phone; }
        public String getSex() { return sex; }
        public void setSex(String sex) { this.sex = sex; }
        public String getWallet() { return wallet; }
        public void setWallet(String wallet) { this.wallet = wallet; }
    }
}
