/* Stand-in picker screen for PictureSelector 2.x (whose gallery UI is not served by any
 * registry): a plain list of the image (or video) files found in the app's external files dirs
 * Pictures and Movies. "确定" returns the checked files as an ArrayList<LocalMedia> extra that
 * PictureSelector.obtainMultipleResult reads; back, or nothing checked, returns RESULT_CANCELED.
 * The camera kind (takeVideo) records through the app's recorder, the route
 * /videorecord/recordvideo, and returns the video it hands back ("data", its path); with no such
 * route, or when the recording is cancelled, it returns RESULT_CANCELED. */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Unlike the library's picker, which loads media from the device's MediaStore and shows thumbnails
 * in a grid with folders, this stub shows bare file names and judges each file's type by its
 * extension alone. Its camera kind also differs from the library's, which opens the system camera:
 * here it goes through an app route.
 */
public class PictureSelectorActivity extends Activity {

    /** The app's video recorder, the picker's camera. */
    private static final String RECORD_ROUTE = "/videorecord/recordvideo";
    private static final int REQUEST_RECORD = 1;

    private final List<File> files = new ArrayList<>();
    private ListView listView;
    private int maxSelectNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        int kind = intent.getIntExtra(PictureSelector.EXTRA_KIND, PictureSelector.KIND_IMAGE);
        if (kind == PictureSelector.KIND_CAMERA) {
            if (savedInstanceState == null) {
                Postcard postcard = ARouter.getInstance().build(RECORD_ROUTE);
                LogisticsCenter.completion(postcard);
                if (postcard.getDestination() == null) {
                    setResult(RESULT_CANCELED);
                    finish();
                } else {
                    startActivityForResult(new Intent(this, postcard.getDestination()).putExtra("data", true), REQUEST_RECORD);
                }
            }
            return;
        }
        maxSelectNum = intent.getIntExtra(PictureSelector.EXTRA_MAX, 1);
        findFiles(kind);

        List<String> names = new ArrayList<>(files.size());
        for (File file : files) {
            names.add(file.getName());
        }
        TextView title = new TextView(this);
        title.setText(files.isEmpty() ? "没有可选的文件"
                : String.format(Locale.ROOT, "最多选择%d个", maxSelectNum));
        listView = new ListView(this);
        listView.setChoiceMode(maxSelectNum == 1 ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, maxSelectNum == 1
                ? android.R.layout.simple_list_item_single_choice
                : android.R.layout.simple_list_item_multiple_choice, names));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (listView.getCheckedItemCount() > maxSelectNum) {
                listView.setItemChecked(position, false);
                Toast.makeText(this, "最多选择" + maxSelectNum + "个", Toast.LENGTH_SHORT).show();
            }
        });
        ArrayList<String> selected = intent.getStringArrayListExtra(PictureSelector.EXTRA_SELECTED);
        for (int i = 0; i < files.size() && selected != null; i++) {
            if (selected.contains(files.get(i).getAbsolutePath()) && listView.getCheckedItemCount() < maxSelectNum) {
                listView.setItemChecked(i, true);
            }
        }
        Button ok = new Button(this);
        ok.setText("确定");
        ok.setOnClickListener(v -> finishWithSelection());

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(title);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(ok);
        setContentView(root);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_RECORD) {
            return;
        }
        String path = data == null ? null : data.getStringExtra("data");
        if (resultCode == RESULT_OK && path != null && new File(path).exists()) {
            ArrayList<LocalMedia> result = new ArrayList<>();
            result.add(mediaOf(path));
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(PictureSelector.EXTRA_RESULT, result));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private static LocalMedia mediaOf(String path) {
        String type = typeOf(path);
        LocalMedia media = new LocalMedia();
        media.setPath(path);
        media.setPictureType(type);
        media.setMimeType(PictureMimeType.pictureToVideo(type));
        return media;
    }

    private void findFiles(int kind) {
        for (String dirName : new String[]{Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_MOVIES}) {
            File dir = getExternalFilesDir(dirName);
            File[] found = dir == null ? null : dir.listFiles();
            if (found == null) {
                continue;
            }
            Arrays.sort(found);
            for (File file : found) {
                String type = typeOf(file.getName());
                if (file.isFile() && type != null && PictureMimeType.pictureToVideo(type) == kind) {
                    files.add(file);
                }
            }
        }
    }

    private void finishWithSelection() {
        ArrayList<LocalMedia> result = new ArrayList<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < files.size(); i++) {
            if (checked != null && checked.get(i)) {
                result.add(mediaOf(files.get(i).getAbsolutePath()));
            }
        }
        if (result.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(PictureSelector.EXTRA_RESULT, result));
        }
        finish();
    }

    /** "image/png", "video/mp4", ... from the extension, or null for other files. */
    private static String typeOf(String name) {
        int dot = name.lastIndexOf('.');
        String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "jpg":
            case "jpeg":
            case "png":
            case "gif":
            case "webp":
            case "bmp":
                return PictureMimeType.createImageTypeFromPath(name);
            case "mp4":
            case "3gp":
            case "webm":
            case "mkv":
                return "video/" + ext;
            default:
                return null;
        }
    }
}
