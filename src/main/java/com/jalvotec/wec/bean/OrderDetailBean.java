/*
 * Holds a parsed order detail: data is one flat object with the order number, status, item title,
 * image, count and integral value, plus delivery fields for name, phone, address and express code.
 * Every value is a string as received with no checks, and each field is null until a setter or
 * mapper fills it.
 */
package com.jalvotec.wec.bean;

/* Gson bean for the response of POST /api/integral/orderDetail {id}. */
public class OrderDetailBean {
    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {
        private String address;
        /**
         * express_code is null until set, so code showing it checks for null rather than assuming
         * every order has one.
         */
        private String express_code;
        private String img;
        private String integral;
        private String name;
        private String num;
        private String order_no;
        private String phone;
        private String status;
        private String title;

        public String getAddress() { return address; }
        public void setAddress(String address) { this.address = address; }
        public String getExpress_code() { return express_code; }
        public void setExpress_code(String express_code) { this.express_code = express_code; }
        public String getImg() { return img; }
        public void setImg(String img) { this.img = img; }
        public String getIntegral() { return integral; }
        public void setIntegral(String integral) { this.integral = integral; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getNum() { return num; }
        public void setNum(String num) { this.num = num; }
        public String getOrder_no() { return order_no; }
        public void setOrder_no(String order_no) { this.order_no = order_no; }
        public String getPhone() { return phone; }
        public void setPhone(String phone) { this.phone = phone; }
        public String getStatus() { return status; }
        public void setStatus(String status) { this.status = status; }
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
    }
}
