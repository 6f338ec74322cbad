/*
 * Holds the parsed detail of a published task: one flat data object with the task's text, price
 * and count fields, its location, its media (an image list plus a video and its cover image), the
 * publisher's profile fields, and a list of users attached to the task. Each user entry has its
 * own profile, status, image list and a numeric star value. Most values stay strings as received;
 * only star is a number.
 */
package com.jalvotec.wec.bean;

import java.util.List;

/* Gson bean for the response of POST /api/task/publishDetail {id}. */
public class MyTaskDetailBean {
    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {
        private String address;
        private String description;
        /**
         * end_time, price, num and total are strings; arithmetic on them needs parsing first, and
         * a null or non-numeric value makes Integer.parseInt or Double.parseDouble throw.
         */
        private String end_time;
        private String filetype;
        private String headimg;
        /**
         * img is a list of strings, so a task can carry several images; it is null, not empty,
         * when never set.
         */
        private List<String> img;
        /**
         * latitude and longitude are also strings and must be parsed before use as coordinates.
         */
        private String latitude;
        private String longitude;
        private String nickname;
        private String num;
        private String phone;
        private String price;
        private String status;
        private String title;
        private String total;
        /**
         * type and typeMsg are separate strings; nothing here keeps them consistent with each
         * other.
         */
        private String type;
        private String typeMsg;
        private List<UserListBean> userList;
        private String video;
        private String video_img;
        private String name;
        private String sex;
        private String service_id;

        public String getAddress() { return address; }
        public void setAddress(String address) { this.address = address; }
        public String getDescription() { return description; }
        public void setDescription(String description) { this.description = description; }
        public String getEnd_time() { return end_time; }
        public void setEnd_time(String end_time) { this.end_time = end_time; }
        public String getFiletype() { return filetype; }
        public void setFiletype(String filetype) { this.filetype = filetype; }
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
        public List<UserListBean> getUserList() { return userList; }
        public void setUserList(List<UserListBean> userList) { this.userList = userList; }
        public String getVideo() { return video; }
        public void setVideo(String video) { this.video = video; }
        public String getVideo_img() { return video_img; }
        public void setVideo_img(String video_img) { this.video_img = video_img; }
        /**
         * name, sex and service_id have getters but no setters, so code outside this class cannot
         * assign them; they stay null unless a mapper writes the fields directly.
         */
        public String getName() { return name; }
        public String getSex() { return sex; }
        public String getService_id() { return service_id; }

        /**
         * One user in userList; its img list is separate from the task's own img list.
         */
        public static class UserListBean {
            private String description;
            private String fail_type;
            private String headimg;
            private String id;
            private List<String> img;
            private String nickname;
            /**
             * star is a primitive float, so it reads 0.0 rather than null when unset, and a real
             * zero rating cannot be told apart from a missing one.
             */
            private float star;
            private String status;

            public String getDescription() { return description; }
            public void setDescription(String description) { this.description = description; }
            public String getFail_type() { return fail_type; }
            public void setFail_type(String fail_type) { this.fail_type = fail_type; }
            public String getHeadimg() { return headimg; }
            public void setHeadimg(String headimg) { this.headimg = headimg; }
            public String getId() { return id; }
            public void setId(String id) { this.id = id; }
            public List<String> getImg() { return img; }
            public void setImg(List<String> img) { this.img = img; }
            public String getNickname() { return nickname; }
            public void setNickname(String nickname) { this.nickname = nickname; }
            public float getStar() { return star; }
            public void setStar(float star) { this.star = star; }
            public String getStatus() { return status; }
            public void setStatus(String status) { this.status = status; }
        }
    }
}
