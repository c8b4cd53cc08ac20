/* Stand-in for App Theme Engine's ATChangeTheme screen (not served by any registry): the colour
 * picker is not available, so the screen only says so. */
package com.afollestad.appthemeengine.changecolor;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.afollestad.appthemeengine.ATEActivity;

public class ATChangeTheme extends ATEActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("Theme change is not available");
        setContentView(text);
    }
}
