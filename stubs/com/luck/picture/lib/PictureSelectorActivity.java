/* Stand-in for PictureSelector's picker screen (library not served here): lists the image or video files in the
   device's Pictures and DCIM/Camera folders, lets the user tick up to the allowed number and returns them as LocalMedia. */
package com.luck.picture.lib;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PictureSelectorActivity extends Activity {
    static final String EXTRA_MIME = "mime", EXTRA_MAX = "max", EXTRA_MIN = "min", EXTRA_COMPRESS = "compress",
            EXTRA_CROP = "crop", EXTRA_GIF = "gif", EXTRA_SELECTED = "selected";
    private static final String IMAGE_EXT = ".jpg.jpeg.png.webp.bmp.heic.", VIDEO_EXT = ".mp4.3gp.mkv.webm.mov.avi.";

    private final List<File> files = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ListView listView;
    private TextView tvTitle;
    private boolean video;
    private int max;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        video = getIntent().getIntExtra(EXTRA_MIME, PictureConfig.TYPE_IMAGE) == PictureConfig.TYPE_VIDEO;
        max = Math.max(1, getIntent().getIntExtra(EXTRA_MAX, 9));
        initView();
        loadFiles();
        // Lists what is readable now; lists again once storage access is granted.
        if (Build.VERSION.SDK_INT >= 23
                && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        loadFiles();
    }

    private void initView() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        tvTitle = new TextView(this);
        tvTitle.setTextSize(18);
        tvTitle.setPadding(30, 30, 30, 30);
        root.addView(tvTitle);
        listView = new ListView(this);
        listView.setChoiceMode(max == 1 ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
        root.addView(listView, new LinearLayout.LayoutParams(-1, 0, 1));
        TextView empty = new TextView(this);
        empty.setText(video ? "没有找到视频" : "没有找到图片");
        empty.setPadding(30, 30, 30, 30);
        root.addView(empty, new LinearLayout.LayoutParams(-1, 0, 1));
        listView.setEmptyView(empty);
        Button btnOk = new Button(this);
        btnOk.setText("完成");
        root.addView(btnOk);
        setContentView(root);
        // Rows show only the file name, with no thumbnail, unlike the library's grid of previews.
        adapter = new ArrayAdapter<>(this, max == 1 ? android.R.layout.simple_list_item_single_choice
                : android.R.layout.simple_list_item_multiple_choice, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listView.getCheckedItemCount() > max) {
                    listView.setItemChecked(position, false);
                    Toast.makeText(PictureSelectorActivity.this, "你最多可以选择" + max + (video ? "个视频" : "张图片"), Toast.LENGTH_SHORT).show();
                }
                updateTitle();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        updateTitle();
    }

    private void loadFiles() {
        files.clear();
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        collect(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera"));
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        adapter.clear();
        for (File f : files) adapter.add(f.getName());
        ArrayList<String> selected = getIntent().getStringArrayListExtra(EXTRA_SELECTED);
        for (int i = 0; selected != null && i < files.size(); i++) {
            if (selected.contains(files.get(i).getAbsolutePath()) && listView.getCheckedItemCount() < max) {
                listView.setItemChecked(i, true);
            }
        }
        updateTitle();
    }

    /**
     * Files are found by walking these folders and checking each name's ending. The library
     * queries Android's media store instead, so media saved in other folders appears there but not
     * here.
     */
    private void collect(File dir) {
        File[] list = dir == null ? null : dir.listFiles();
        if (list == null) return;
        for (File f : list) {
            if (f.isDirectory()) {
                collect(f);
                continue;
            }
            String name = f.getName().toLowerCase();
            int dot = name.lastIndexOf('.');
            String ext = dot < 0 ? "" : name.substring(dot) + ".";
            boolean gif = !video && ext.equals(".gif.") && getIntent().getBooleanExtra(EXTRA_GIF, true);
            if (dot >= 0 && ((video ? VIDEO_EXT : IMAGE_EXT).contains(ext) || gif)) files.add(f);
        }
    }

    private void updateTitle() {
        tvTitle.setText((video ? "选择视频" : "选择图片") + "(" + listView.getCheckedItemCount() + "/" + max + ")");
    }

    private void confirm() {
        ArrayList<LocalMedia> result = new ArrayList<>();
        boolean compress = getIntent().getBooleanExtra(EXTRA_COMPRESS, false);
        boolean crop = getIntent().getBooleanExtra(EXTRA_CROP, false);
        for (int i = 0; i < files.size(); i++) {
            if (listView.isItemChecked(i)) result.add(new LocalMedia(files.get(i).getAbsolutePath(), compress, crop));
        }
        int min = Math.max(1, getIntent().getIntExtra(EXTRA_MIN, 1));
        if (result.size() < min) {
            Toast.makeText(this, (video ? "请至少选择" + min + "个视频" : "请至少选择" + min + "张图片"), Toast.LENGTH_SHORT).show();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(PictureSelector.EXTRA_RESULT, result));
        finish();
    }
}
