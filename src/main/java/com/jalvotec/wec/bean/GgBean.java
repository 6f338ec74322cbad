/*
 * Holds the announcements. data.horn lists entries that carry only a title.
 */
package com.jalvotec.wec.bean;

import java.util.List;

/* Gson bean for the response of POST /api/monster/horn. */
public class GgBean {
    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {
        /**
         * A missing horn key leaves this list null rather than empty. Extra keys on each entry are
         * ignored.
         */
        private List<HornBean> horn;

        public List<HornBean> getHorn() { return horn; }
        public void setHorn(List<HornBean> horn) { this.horn = horn; }

        public static class HornBean {
            private String title;

            public String getTitle() { return title; }
            public void setTitle(String title) { this.title = title; }
        }
    }
}
