/* Stand-in for okhttputils' FileCallBack (library not served here): writes the response body to destFileDir/destFileName, reporting progress, and hands the saved File to onResponse. */
package com.zhy.http.okhttp.callback;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;

public abstract class FileCallBack extends Callback<File> {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String destFileDir, destFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File parseNetworkResponse(Response response, final int id) throws IOException {
        final long total = response.body().contentLength();
        File dir = new File(destFileDir);
        if (!dir.exists()) dir.mkdirs();
        File file = new File(dir, destFileName);
        InputStream in = response.body().byteStream();
        FileOutputStream out = new FileOutputStream(file);
        try {
            byte[] buf = new byte[8192];
            long sum = 0;
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
                sum += len;
                // With no content length, progress stays 0 here, whereas okhttputils divides by
                // total regardless.
                final float progress = total > 0 ? sum * 1f / total : 0f;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        inProgress(progress, total, id);
                    }
                });
            }
        } catch (IOException e) {
            // A failed copy deletes the partly written file here, while the library leaves it in
            // place.
            out.close();
            file.delete();
            throw e;
        } finally {
            out.close();
            in.close();
        }
        return file;
    }
}
