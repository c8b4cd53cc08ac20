/* Stand-in for the QR scanner's CaptureActivity (camera device, not available here): the code the
 * camera reads is the system property "zxing.code"; with it set, the scanner finishes at once with
 * RESULT_OK and the code under "codedContent", without it with RESULT_CANCELED and no extra. */
package com.dorlero.zxing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String code = System.getProperty("zxing.code");
        if (code == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("codedContent", code));
        }
        finish();
    }
}
