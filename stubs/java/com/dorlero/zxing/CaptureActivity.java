/* Stand-in for the QR scanner's CaptureActivity (camera device, not available here): finishes at
 * once with RESULT_CANCELED, so no "codedContent" extra comes back. */
package com.dorlero.zxing;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
