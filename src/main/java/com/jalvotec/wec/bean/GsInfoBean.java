/*
 * Holds the detail of one business. It has text fields, start and end as unparsed strings, and
 * service as a plain list of strings.
 */
package com.jalvotec.wec.bean;

import java.util.List;

/* Gson bean for the response of POST /api/index/businessDetail {id}. */
public class GsInfoBean {
    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {
        private String description;
        /**
         * start and end are kept exactly as the server sends them. Nothing here parses them as
         * times.
         */
        private String end;
        private String img;
        private String num;
        /**
         * service maps a JSON array of strings straight into List<String>, with no nested bean.
         */
        private List<String> service;
        private String start;
        private String title;

        public String getDescription() { return description; }
        public void setDescription(String description) { this.description = description; }
        public String getEnd() { return end; }
        public void setEnd(String end) { this.end = end; }
        public String getImg() { return img; }
        public void setImg(String img) { this.img = img; }
        public String getNum() { return num; }
        public void setNum(String num) { this.num = num; }
        public List<String> getService() { return service; }
        public void setService(List<String> service) { this.service = service; }
        public String getStart() { return start; }
        public void setStart(String start) { this.start = start; }
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
    }
}
