/* Stand-in for PictureSelector 2.x's PicturePreviewActivity (not served by any registry): a plain
 * screen showing one picture of the "previewSelectList" extra at the "position" extra. */
package com.luck.picture.lib;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

public class PicturePreviewActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(PreviewViews.create(this));
    }

    /** Starts cls with the bundle as its extras. */
    public void startActivity(Class<?> cls, Bundle bundle) {
        PreviewViews.startActivity(this, cls, bundle);
    }
}
