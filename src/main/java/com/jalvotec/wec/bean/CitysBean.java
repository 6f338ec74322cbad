/*
 * Holds a three-level region tree. Each top-level entry has an id, a title and its son list. Each
 * of those has its own son list of leaf entries. Gson fills the fields by matching JSON keys to
 * field names, so renaming a field breaks the mapping.
 */
package com.jalvotec.wec.bean;

import java.util.List;

/* Gson bean for the response of POST /api/index/regionAll. */
public class CitysBean {
    /**
     * data maps a JSON array. Gson leaves it null when the key is absent, not empty.
     */
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }
    public void setData(List<DataBean> data) { this.data = data; }

    public static class DataBean {
        private String id;
        /**
         * son is the second level of the tree.
         */
        private List<SonBeanX> son;
        private String title;

        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public List<SonBeanX> getSon() { return son; }
        public void setSon(List<SonBeanX> son) { this.son = son; }
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }

        public static class SonBeanX {
            private String id;
            /**
             * son is the third level. SonBean has no son field, so Gson skips any deeper nesting
             * in the JSON.
             */
            private List<SonBean> son;
            private String title;

            public String getId() { return id; }
            public void setId(String id) { this.id = id; }
            public List<SonBean> getSon() { return son; }
            public void setSon(List<SonBean> son) { this.son = son; }
            public String getTitle() { return title; }
            public void setTitle(String title) { this.title = title; }

            public static class SonBean {
                private String id;
                private String title;

                public String getId() { return id; }
                public void setId(String id) { this.id = id; }
                public String getTitle() { return title; }
                public void setTitle(String title) { this.title = title; }
            }
        }
    }
}
