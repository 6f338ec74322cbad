/*
 * Parses one page of rows under data.list into ListBean objects. Gson sets each field from the
 * JSON key of the same name, so video_img must keep its underscore, and any absent key leaves
 * null.
 */
package com.jalvotec.wec.bean;

import java.util.List;

/* Gson bean for the response of POST /api/task/userTaskList {page,is_page,state}. */
public class TaskJdBean {
    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {
        /**
         * Null when the reply omits list, so a caller paging through results must handle that case
         * as well as an empty list.
         */
        private List<ListBean> list;

        public List<ListBean> getList() { return list; }
        public void setList(List<ListBean> list) { this.list = list; }

        public static class ListBean {
            private String description;
            private String filetype;
            private String id;
            /**
             * Unlike TaskBean, where img is a list, here img is one String. A reply sending an
             * array for it makes Gson throw, and the page fails to parse.
             */
            private String img;
            private String status;
            private String title;
            private String typeMsg;
            private String video_img;

            public String getDescription() { return description; }
            public void setDescription(String description) { this.description = description; }
            public String getFiletype() { return filetype; }
            public void setFiletype(String filetype) { this.filetype = filetype; }
            public String getId() { return id; }
            public void setId(String id) { this.id = id; }
            public String getImg() { return img; }
            public void setImg(String img) { this.img = img; }
            public String getStatus() { return status; }
            public void setStatus(String status) { this.status = status; }
            public String getTitle() { return title; }
            public void setTitle(String title) { this.title = title; }
            public String getTypeMsg() { return typeMsg; }
            public void setTypeMsg(String typeMsg) { this.typeMsg = typeMsg; }
            public String getVideo_img() { return video_img; }
            public void setVideo_img(String video_img) { this.video_img = video_img; }
        }
    }
}
