/* Stand-in for PictureSelector 2.x's PictureExternalPreviewActivity (not served by any registry):
 * a plain screen showing one picture of the "previewSelectList" extra at the "position" extra,
 * as opened by PictureSelector.externalPicturePreview. */
package com.luck.picture.lib;

import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.luck.picture.lib.config.PictureMimeType;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class PictureExternalPreviewActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(PreviewViews.create(this));
    }

    /** Starts cls with the bundle as its extras. */
    public void startActivity(Class<?> cls, Bundle bundle) {
        PreviewViews.startActivity(this, cls, bundle);
    }

    /**
     * Copies a local picture into the app's external Pictures dir and says where; a remote
     * picture cannot be downloaded here, which is said instead.
     */
    public void save(String path) {
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (path == null || PictureMimeType.isHttp(path) || dir == null) {
            Toast.makeText(this, "无法保存该图片", Toast.LENGTH_SHORT).show();
            return;
        }
        File source = new File(path);
        File target = new File(dir, source.getName());
        try {
            if (!source.getCanonicalPath().equals(target.getCanonicalPath())) {
                Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            Toast.makeText(this, "图片已保存至" + target.getAbsolutePath(), Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
        }
    }
}
