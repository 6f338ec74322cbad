/*
 * Parses one page of task rows. data holds a list of ListBean rows, and each row holds its own
 * GroupBean list, so the JSON nests three levels below data. Gson fills every field by reflection
 * and matches names to keys exactly, so video_img and typeMsg must keep their spelling. A key the
 * reply lacks leaves its field null, and an extra key is ignored.
 */
package com.jalvotec.wec.bean;

import java.util.List;

/* Gson bean for the response of POST /api/task/taskList {page,is_page}. */
public class TaskBean {
    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {
        /**
         * Null if the reply has no list; otherwise there is one element per task row.
         */
        private List<ListBean> list;

        public List<ListBean> getList() { return list; }
        public void setList(List<ListBean> list) { this.list = list; }

        public static class ListBean {
            private String address;
            private String description;
            private String filetype;
            /**
             * Each row nests its own list of GroupBean entries, each with only headimg and
             * nickname. The field is null when the key is absent and empty when the reply sends
             * [].
             */
            private List<GroupBean> group;
            private String headimg;
            private String id;
            /**
             * img is a list of Strings, while video and video_img are single Strings. A row's JSON
             * must send img as an array, or Gson throws a JsonSyntaxException and the whole reply
             * fails to parse.
             */
            private List<String> img;
            private String nickname;
            /**
             * price is kept as text, so totals or comparisons need the caller to parse it.
             */
            private String price;
            private String title;
            private String type;
            private String typeMsg;
            private String video;
            private String video_img;

            public String getAddress() { return address; }
            public void setAddress(String address) { this.address = address; }
            public String getDescription() { return description; }
            public void setDescription(String description) { this.description = description; }
            public String getFiletype() { return filetype; }
            public void setFiletype(String filetype) { this.filetype = filetype; }
            public List<GroupBean> getGroup() { return group; }
            public void setGroup(List<GroupBean> group) { this.group = group; }
            public String getHeadimg() { return headimg; }
            public void setHeadimg(String headimg) { this.headimg = headimg; }
            public String getId() { return id; }
            public void setId(String id) { this.id = id; }
            public List<String> getImg() { return img; }
            public void setImg(List<String> img) { this.img = img; }
            public String getNickname() { return nickname; }
            public void setNickname(String nickname) { this.nickname = nickname; }
            public String getPrice() { return price; }
            public void setPrice(String price) { this.price = price; }
            public String getTitle() { return title; }
            public void setTitle(String title) { this.title = title; }
            public String getType() { return type; }
            public void setType(String type) { this.type = type; }
            public String getTypeMsg() { return typeMsg; }
            public void setTypeMsg(String typeMsg) { this.typeMsg = typeMsg; }
            public String getVideo() { return video; }
            public void setVideo(String video) { this.video = video; }
            public String getVideo_img() { return video_img; }
            public void setVideo_img(String video_img) { this.video_img = video_img; }

            /**
             * This is a separate type from the GroupBean classes in other beans. It declares only
             * these two fields, so any other keys in each group entry are dropped.
             */
            public static class GroupBean {
                private String headimg;
                private String nickname;

                public String getHeadimg() { return headimg; }
                public void setHeadimg(String headimg) { this.headimg = headimg; }
                public String getNickname() { return nickname; }
                public void setNickname(String nickname) { this.nickname = nickname; }
            }
        }
    }
}
