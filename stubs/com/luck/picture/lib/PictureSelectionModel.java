/* Stand-in for PictureSelector's PictureSelectionModel (library not served here): keeps the choices that shape the
   picker (type, how many, compress, crop, preselected files) and starts PictureSelectorActivity; look-and-feel options are accepted and ignored. */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PictureSelectionModel {
    private final Activity activity;
    private final Intent intent;
    private int maxSelectNum = 9;

    PictureSelectionModel(Activity activity, int mimeType) {
        this.activity = activity;
        intent = new Intent(activity, PictureSelectorActivity.class)
                .putExtra(PictureSelectorActivity.EXTRA_MIME, mimeType);
    }

    public PictureSelectionModel maxSelectNum(int n) {
        maxSelectNum = n;
        return this;
    }

    public PictureSelectionModel minSelectNum(int n) {
        intent.putExtra(PictureSelectorActivity.EXTRA_MIN, n);
        return this;
    }

    public PictureSelectionModel selectionMode(int mode) {
        // Single mode here works by overwriting the stored maximum with 1, so a later maxSelectNum
        // call raises it again. In the library, selection mode and maximum are separate settings
        // and call order does not matter.
        if (mode == PictureConfig.SINGLE) maxSelectNum = 1;
        return this;
    }

    public PictureSelectionModel compress(boolean b) {
        intent.putExtra(PictureSelectorActivity.EXTRA_COMPRESS, b);
        return this;
    }

    public PictureSelectionModel enableCrop(boolean b) {
        intent.putExtra(PictureSelectorActivity.EXTRA_CROP, b);
        return this;
    }

    public PictureSelectionModel isGif(boolean b) {
        intent.putExtra(PictureSelectorActivity.EXTRA_GIF, b);
        return this;
    }

    /**
     * Only the paths are passed on, and the picker ticks a preselected file only if the same path
     * turns up in its own folder scan.
     */
    public PictureSelectionModel selectionMedia(List<LocalMedia> list) {
        ArrayList<String> paths = new ArrayList<>();
        if (list != null) {
            for (LocalMedia m : list) paths.add(m.getPath());
        }
        intent.putStringArrayListExtra(PictureSelectorActivity.EXTRA_SELECTED, paths);
        return this;
    }

    public void forResult(int requestCode) {
        intent.putExtra(PictureSelectorActivity.EXTRA_MAX, maxSelectNum);
        activity.startActivityForResult(intent, requestCode);
    }

    // Look-and-feel, camera and duration options: accepted, no effect here.
    public PictureSelectionModel imageSpanCount(int n) { return this; }
    public PictureSelectionModel previewImage(boolean b) { return this; }
    public PictureSelectionModel previewVideo(boolean b) { return this; }
    public PictureSelectionModel isCamera(boolean b) { return this; }
    public PictureSelectionModel isZoomAnim(boolean b) { return this; }
    public PictureSelectionModel sizeMultiplier(float f) { return this; }
    public PictureSelectionModel setOutputCameraPath(String s) { return this; }
    public PictureSelectionModel glideOverride(int w, int h) { return this; }
    public PictureSelectionModel openClickSound(boolean b) { return this; }
    public PictureSelectionModel previewEggs(boolean b) { return this; }
    public PictureSelectionModel withAspectRatio(int x, int y) { return this; }
    public PictureSelectionModel hideBottomControls(boolean b) { return this; }
    public PictureSelectionModel freeStyleCropEnabled(boolean b) { return this; }
    public PictureSelectionModel circleDimmedLayer(boolean b) { return this; }
    public PictureSelectionModel showCropFrame(boolean b) { return this; }
    public PictureSelectionModel showCropGrid(boolean b) { return this; }
    public PictureSelectionModel rotateEnabled(boolean b) { return this; }
    public PictureSelectionModel scaleEnabled(boolean b) { return this; }
    public PictureSelectionModel minimumCompressSize(int kb) { return this; }
    public PictureSelectionModel videoMinSecond(int s) { return this; }
    public PictureSelectionModel videoMaxSecond(int s) { return this; }
    public PictureSelectionModel recordVideoSecond(int s) { return this; }
}
