/*
 * Holds a parsed business index response as a two-level tree: data wraps a list of services, each
 * with an id, a title and a sub list of entries that also have an id and a title. Picking a sub
 * entry therefore needs both indexes, for example getService().get(1).getSub().get(0).
 */
package com.jalvotec.wec.bean;

import java.util.List;

/* Gson bean for the response of POST /api/task/businessIndex. */
public class QyfbBean {
    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {
        private List<ServiceBean> service;

        public List<ServiceBean> getService() { return service; }
        public void setService(List<ServiceBean> service) { this.service = service; }

        public static class ServiceBean {
            private String id;
            /**
             * sub is null, not empty, when never set, so callers check it before iterating.
             */
            private List<SubBean> sub;
            private String title;

            public String getId() { return id; }
            public void setId(String id) { this.id = id; }
            public List<SubBean> getSub() { return sub; }
            public void setSub(List<SubBean> sub) { this.sub = sub; }
            public String getTitle() { return title; }
            public void setTitle(String title) { this.title = title; }

            public static class SubBean {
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
