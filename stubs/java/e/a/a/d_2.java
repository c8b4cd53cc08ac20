/* Stand-in for App Theme Engine's config reader (not served by any registry), under the
 * obfuscated name the project calls: g() gives the accent colour of a config key. */
package e.a.a;

import android.content.Context;
import android.util.TypedValue;

public class d_2 {

    /** The accent colour stored for the key, else the theme's colorAccent, else 0. */
    public static int g(Context context, String key) {
        TypedValue value = new TypedValue();
        int fallback = context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true)
                ? value.data : 0;
        return a.prefs(context, key).getInt(a.ACCENT_COLOR, fallback);
    }
}
