/*
 * Glide bitmap transformation that resizes an image to the requested output size and applies a
 * RenderScript Gaussian blur to it. Glide calls transform, which hands the work to blurBitmap.
 * equals, hashCode and updateDiskCacheKey all include the blur radius, so the same image blurred
 * with different radii is cached separately.
 */
package com.obvotra.glib.manage;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.util.Util;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class BlurTransformation extends BitmapTransformation {

    private static final String ID = "com.obvotra.glib.manage.BlurTransformation";
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

    private Context context;
    /**
     * Valid range is (0, 25]. blurBitmap replaces out-of-range values with 20 before blurring.
     */
    private int blurRadius = 20; //default blur radius

    public BlurTransformation(Context context){
        this.context = context;
    }

    public BlurTransformation(Context context, int radius){
        this.context = context;
        blurRadius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return blurBitmap(context, toTransform, outWidth, outHeight);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private Bitmap blurBitmap(Context context, Bitmap bitmap, int outWidth, int outHeight) {

        // Passing false disables filtering, so scaling picks the nearest pixels rather than
        // interpolating; the blur then smooths the result.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, outWidth, outHeight, false);
        Bitmap outputBitmap = Bitmap.createBitmap(scaledBitmap);
        RenderScript rs = RenderScript.create(context);
        // U8_4 means four 8-bit channels per pixel, which matches ARGB_8888 bitmap data.
        ScriptIntrinsicBlur intrinsicBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation tmpIn = Allocation.createFromBitmap(rs, scaledBitmap);
        Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);

        //Intrinsic Gaussian blur filter, radius must be in (0, 25]
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            // Worked example: a radius of 30 or of 0 is set to 20 here, while 25 is kept.
            if (blurRadius <= 0 || blurRadius > 25)
                blurRadius = 20;
            intrinsicBlur.setRadius(blurRadius);
        }
        intrinsicBlur.setInput(tmpIn);
        // The blur reads tmpIn and writes tmpOut. The result exists only in the allocation until
        // copyTo moves it into outputBitmap.
        intrinsicBlur.forEach(tmpOut);
        tmpOut.copyTo(outputBitmap);
        // Native RenderScript resources are released only after copyTo has finished, because
        // destroying tmpOut earlier would lose the blurred pixels.
        tmpIn.destroy();
        tmpOut.destroy();
        intrinsicBlur.destroy();
        rs.destroy();
        return outputBitmap;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation && ((BlurTransformation) o).blurRadius == blurRadius;
    }

    @Override
    public int hashCode() {
        return Util.hashCode(ID.hashCode(), Util.hashCode(blurRadius));
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // The radius goes in as four big-endian bytes; for example, 20 becomes 0, 0, 0, 20.
        messageDigest.update(ByteBuffer.allocate(4).putInt(blurRadius).array());
    }
}
