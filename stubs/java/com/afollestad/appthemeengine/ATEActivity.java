/* Stand-in for App Theme Engine's ATEActivity (not served by any registry): a plain
 * AppCompatActivity whose theme config key is given by getATEKey(). */
package com.afollestad.appthemeengine;

import androidx.appcompat.app.AppCompatActivity;

public class ATEActivity extends AppCompatActivity {

    /** The key of the theme config this activity uses; null means the default config. */
    public String getATEKey() {
        return null;
    }
}
