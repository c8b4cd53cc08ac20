/* Stand-in for PictureSelector 2.x's PictureVideoPlayActivity (not served by any registry): there
 * is no player, so the screen shows the "video_path" extra as text; tapping it closes the
 * screen. */
package com.luck.picture.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class PictureVideoPlayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra(PictureSelector.EXTRA_VIDEO_PATH));
        text.setOnClickListener(v -> finish());
        setContentView(text);
    }
}
