/* File helpers: the app's temp directory (downloaded GIFs, video thumbnails) and video thumbnails. */
package com.obvotra.glib.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.jalvotec.wec.constant.MyApp;

import java.io.File;
import java.io.FileOutputStream;

public class FileUtils {

    /** A fixed directory under the app's cache dir, created when missing. */
    public static File getTempPath() {
        File dir = new File(MyApp.getApplication().getCacheDir(), "temp");
        dir.mkdirs();
        return dir;
    }

    /** Saves a frame of the local video as a JPEG in the temp dir; null when that fails. */
    public static String getVideoImg(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            Bitmap frame = retriever.getFrameAtTime();
            if (frame == null) {
                return null;
            }
            File file = new File(getTempPath(), "video_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            try {
                frame.compress(Bitmap.CompressFormat.JPEG, 85, out);
            } finally {
                out.close();
            }
            return file.getPath();
        } catch (Exception e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
