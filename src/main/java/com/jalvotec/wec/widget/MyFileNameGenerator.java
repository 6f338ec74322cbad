package com.jalvotec.wec.widget;

import android.text.TextUtils;

import com.danikula.videocache.ProxyCacheUtils;
import com.danikula.videocache.file.FileNameGenerator;

/**
 * Names cache files after the URL's MD5. It adds the last part of the file name of long URLs and
 * just the extension for short ones.
 */
public class MyFileNameGenerator implements FileNameGenerator {
    private static final int MAX_EXTENSION_LENGTH = 4;

    @Override
    public String generate(String url) {
        // The readable parts of the name come from the URL without its query.
        String path = url.contains("?") ? url.substring(0, url.indexOf('?')) : url;
        // 获取url的后缀
        String extension = getExtension(path);
        /*
        点后面的字段位置小于18时，无法截取的情况解决方案
        */
        int indexNumber = path.lastIndexOf('.');
        // When the path has an extension and the 18 characters before its dot lie in its last
        // segment, the name is the URL's MD5 plus those characters and the
        // extension. For example, ".../abcdefghijklmnopqrstuvwxyz.mp4" becomes
        // "<md5>ijklmnopqrstuvwxyz.mp4".
        if (!TextUtils.isEmpty(extension) && indexNumber - 18 > path.lastIndexOf('/')) {
            return ProxyCacheUtils.computeMD5(url) + path.substring(indexNumber - 18);
        } else {
            String name = ProxyCacheUtils.computeMD5(url);
            // 拼接名字
            return TextUtils.isEmpty(extension) ? name : name + "." + extension;
        }
    }

    /**
     * 获取文件后缀，点不包含在其中
     */
    private String getExtension(String url) {
        int dotIndex = url.lastIndexOf('.');
        int slashIndex = url.lastIndexOf('/');
        // The extension counts only when the dot comes after the last slash and at most 4
        // characters follow it. So "a/b.mp4" gives "mp4", and "a/b.html5" gives "".
        return dotIndex != -1 && dotIndex > slashIndex && dotIndex + 2 + MAX_EXTENSION_LENGTH > url.length() ?
                url.substring(dotIndex + 1, url.length()) : "";
    }
}
