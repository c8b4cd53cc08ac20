/* Stand-in for WeiXinRecordedDemo's EditVideoActivity (the zhaoss video editor, not served by any
 * registry): its drawing, text and clipping run on the device's GL and codecs, which this host
 * lacks, so it is a plain screen that shows the video's file and on "完成" hands the same video
 * back (RESULT_OK, path in extra "data"); back answers RESULT_CANCELED. */
package com.zhaoss.weixinrecorded.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

public class EditVideoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("data");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView name = new TextView(this);
        name.setText(path == null ? "" : new File(path).getName());
        root.addView(name);
        Button done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putExtra("data", path));
            finish();
        });
        root.addView(done);
        setContentView(root);
    }
}
