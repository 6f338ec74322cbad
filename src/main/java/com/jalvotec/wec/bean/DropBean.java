/*
 * Holds one page of reward records. data.list carries entries with id, title, image and creation
 * time, all as strings.
 */
package com.jalvotec.wec.bean;

import java.util.List;

/* Gson bean for the response of POST /api/user/rewardList {page,is_page,type}. */
public class DropBean {
    /**
     * Only data is mapped. Gson skips the response's code and msg keys because no field matches
     * them.
     */
    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() { return list; }
        public void setList(List<ListBean> list) { this.list = list; }

        public static class ListBean {
            private String id;
            private String title;
            private String img;
            /**
             * create_at keeps the JSON key's spelling because Gson matches by field name. It stays
             * a string and is never parsed as a time.
             */
            private String create_at;

            public String getId() { return id; }
            public void setId(String id) { this.id = id; }
            public String getTitle() { return title; }
            public void setTitle(String title) { this.title = title; }
            public String getImg() { return img; }
            public void setImg(String img) { this.img = img; }
            public String getCreate_at() { return create_at; }
            public void setCreate_at(String create_at) { this.create_at = create_at; }
        }
    }
}
