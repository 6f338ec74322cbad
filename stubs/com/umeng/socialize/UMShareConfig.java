/* Plain stand-in for U-Share's UMShareConfig (library not served here): sign-in options, kept but without effect here. */
package com.umeng.socialize;

public class UMShareConfig {
    boolean needAuthOnGetUserInfo;

    public void isNeedAuthOnGetUserInfo(boolean b) {
        needAuthOnGetUserInfo = b;
    }
}
