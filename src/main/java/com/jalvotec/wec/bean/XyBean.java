/*
 * Parses the reply into one DataBean of five Strings, each set by Gson from the JSON key of the
 * same name; a key the reply lacks leaves its field null.
 */
package com.jalvotec.wec.bean;

/* Gson bean for the response of POST /api/index/agreement. */
public class XyBean {
    /**
     * Null when the reply has no data object, so guard it before calling getUser() or the other
     * getters.
     */
    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {
        private String news;
        private String privacy;
        private String recharge;
        private String user;
        private String withdraw;

        public String getNews() { return news; }
        public void setNews(String news) { this.news = news; }
        public String getPrivacy() { return privacy; }
        public void setPrivacy(String privacy) { this.privacy = privacy; }
        public String getRecharge() { return recharge; }
        public void setRecharge(String recharge) { this.recharge = recharge; }
        public String getUser() { return user; }
        public void setUser(String user) { this.user = user; }
        public String getWithdraw() { return withdraw; }
        public void setWithdraw(String withdraw) { this.withdraw = withdraw; }
    }
}
