/*
 * Parses the detail of one task into a single DataBean holding the task fields, a GroupBean list
 * with headimg and nickname per entry, and a numeric star. Gson fills fields by reflection from
 * JSON keys of the same name, so end_time and typeMsg must keep their exact spelling. Every value
 * except star is a String and stays null when absent.
 */
package com.jalvotec.wec.bean;

import java.util.List;

/* Gson bean for the response of POST /api/task/userTaskDetail {id}. */
public class TaskJdDetailBean {
    /**
     * Null when the reply has no data object.
     */
    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {
        private String address;
        private String description;
        private String end_time;
        private String filetype;
        private List<GroupBean> group;
        private String headimg;
        /**
         * img must arrive as a JSON array; a bare string here makes Gson throw for the whole
         * reply.
         */
        private List<String> img;
        private String latitude;
        private String longitude;
        private String nickname;
        private String num;
        private String phone;
        private String price;
        /**
         * The only non-String field. A missing key leaves the primitive default 0.0f rather than
         * null, so callers cannot tell absent from zero. Gson parses a number or numeric text such
         * as "4.5" into 4.5f, and non-numeric text makes the whole parse throw.
         */
        private float star;
        /**
         * status stays text, so a status check compares Strings. For example,
         * "1".equals(getStatus()) is null-safe, where getStatus().equals would throw on a missing
         * key.
         */
        private String status;
        private String title;
        private String total;
        private String type;
        private String typeMsg;
        private String video;

        public String getAddress() { return address; }
        public void setAddress(String address) { this.address = address; }
        public String getDescription() { return description; }
        public void setDescription(String description) { this.description = description; }
        public String getEnd_time() { return end_time; }
        public void setEnd_time(String end_time) { this.end_time = end_time; }
        public String getFiletype() { return filetype; }
        public void setFiletype(String filetype) { this.filetype = filetype; }
        public List<GroupBean> getGroup() { return group; }
        public void setGroup(List<GroupBean> group) { this.group = group; }
        public String getHeadimg() { return headimg; }
        public void setHeadimg(String headimg) { this.headimg = headimg; }
        public List<String> getImg() { return img; }
        public void setImg(List<String> img) { this.img = img; }
        public String getLatitude() { return latitude; }
        public void setLatitude(String latitude) { this.latitude = latitude; }
        public String getLongitude() { return longitude; }
        public void setLongitude(String longitude) { this.longitude = longitude; }
        public String getNickname() { return nickname; }
        public void setNickname(String nickname) { this.nickname = nickname; }
        public String getNum() { return num; }
        public void setNum(String num) { this.num = num; }
        public String getPhone() { return phone; }
        public void setPhone(String phone) { this.phone = phone; }
        public String getPrice() { return price; }
        public void setPrice(String price) { this.price = price; }
        public float getStar() { return star; }
        public void setStar(float star) { this.star = star; }
        public String getStatus() { return status; }
        public void setStatus(String status) { this.status = status; }
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getTotal() { return total; }
        public void setTotal(String total) { this.total = total; }
        public String getType() { return type; }
        public void setType(String type) { this.type = type; }
        public String getTypeMsg() { return typeMsg; }
        public void setTypeMsg(String typeMsg) { this.typeMsg = typeMsg; }
        public String getVideo() { return video; }
        public void setVideo(String video) { this.video = video; }

        /**
         * A separate type from TaskDetailBean.GroupBean. It declares only headimg and nickname, so
         * any other keys in each entry are dropped.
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
