/*
 * Carries the single token string from the reply; it stays null when data or token is absent.
 */
package com.jalvotec.wec.bean;

/* Gson bean for the response of POST /api/register/index. */
public class RegisterBean {
    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {
        private String token;

        public String getToken() { return token; }
        public void setToken(String token) { this.token = token; }
    }
}
