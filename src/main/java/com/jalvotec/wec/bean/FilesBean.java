package com.jalvotec.wec.bean;

import java.util.List;

/* Gson bean for the response of POST /api/common/upload with is_multi=1 (several files). */
public class FilesBean {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }
    public void setData(List<DataBean> data) { this.data = data; }

    public static class DataBean {
        private String path;

        public String getPath() { return path; }
        public void setPath(String path) { this.path = path; }
    }
}
