/* Stand-in for DialogUI's TieBean (library not served here): one row title of a sheet dialog. */
package com.dou361.dialogui.bean;

public class TieBean {
    private String title;

    public TieBean(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
