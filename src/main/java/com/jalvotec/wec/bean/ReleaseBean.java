/*
 * Parses one page of rows under data.list. The page, state and is_page values sent with the
 * request do not come back here, so the caller tracks them itself. Gson matches each field name to
 * a JSON key, so renaming a field silently leaves it null.
 */
package com.jalvotec.wec.bean;

import java.util.List;

/* Gson bean for the response of POST /api/task/publishList {page,state,is_page}. */
public class ReleaseBean {
    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {
        /**
         * One element per row of the page. It is null when the reply omits list, so a caller
         * appending pages must guard against that.
         */
        private List<ListBean> list;

        public List<ListBean> getList() { return list; }
        public void setList(List<ListBean> list) { this.list = list; }

        public static class ListBean {
            private String description;
            /**
             * id is a String, so a caller passing it back to the server sends the same text it
             * received.
             */
            private String id;
            private String img;
            private String status;
            private String title;
            private String type;
            private String typeMsg;

            public String getDescription() { return description; }
            public void setDescription(String description) { this.description = description; }
            public String getId() { return id; }
            public void setId(String id) { this.id = id; }
            public String getImg() { return img; }
            public void setImg(String img) { this.img = img; }
            public String getStatus() { return status; }
            public void setStatus(String status) { this.status = status; }
            public String getTitle() { return title; }
            public void setTitle(String title) { this.title = title; }
            public String getType() { return type; }
            public void setType(String type) { this.type = type; }
            public String getTypeMsg() { return typeMsg; }
            public void setTypeMsg(String typeMsg) { this.typeMsg = typeMsg; }
        }
    }
}
