/*
 * Holds one page of a parsed message list: data wraps a list of messages, each with content,
 * title, link, type, creation time and a read flag. Every value is a string as received, with no
 * parsing or checks.
 */
package com.jalvotec.wec.bean;

import java.util.List;

/* Gson bean for the response of POST /api/user/messageList {page,is_page=1}. */
public class MessageBean {
    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() { return list; }
        public void setList(List<ListBean> list) { this.list = list; }

        public static class ListBean {
            private String content;
            private String create_at;
            private String id;
            /**
             * is_read and create_at are kept as strings; compare them with the constant first, as
             * in constant.equals(getIs_read()), so a null field gives false instead of a
             * NullPointerException.
             */
            private String is_read;
            private String link;
            private String title;
            private String type;

            public String getContent() { return content; }
            public void setContent(String content) { this.content = content; }
            public String getCreate_at() { return create_at; }
            public void setCreate_at(String create_at) { this.create_at = create_at; }
            public String getId() { return id; }
            public void setId(String id) { this.id = id; }
            public String getIs_read() { return is_read; }
            public void setIs_read(String is_read) { this.is_read = is_read; }
            public String getLink() { return link; }
            public void setLink(String link) { this.link = link; }
            public String getTitle() { return title; }
            public void setTitle(String title) { this.title = title; }
            public String getType() { return type; }
            public void setType(String type) { this.type = type; }
        }
    }
}
