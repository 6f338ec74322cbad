/* Plain stand-in for android-gif-drawable's GifDrawable (its native decoder can't load on a JVM): shows the GIF
   file's first frame, decoded with BitmapFactory, as one still frame. */
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class GifDrawable extends BitmapDrawable {

    public GifDrawable(String filePath) throws IOException {
        this(new File(filePath));
    }

    public GifDrawable(File file) throws IOException {
        super(null, decode(file));
    }

    private static Bitmap decode(File file) throws IOException {
        if (!file.isFile()) throw new FileNotFoundException(file.getPath());
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap == null) throw new IOException("cannot decode " + file.getPath());
        return bitmap;
    }

    /** Back to the first frame: the only frame here. */
    public void reset() {
        invalidateSelf();
    }

    /** A still frame has no animation to stop. */
    public void stop() {
    }

    public int getNumberOfFrames() {
        return 1;
    }

    public Bitmap seekToFrameAndGet(int frameIndex) {
        return getBitmap();
    }
}
