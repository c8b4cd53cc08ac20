/* Stand-in for App Theme Engine's config builder (not served by any registry), under the
 * obfuscated name the project calls. Each setter keeps its value in the SharedPreferences of the
 * config key, under the setter's name ("bool_b", "int_n", ...); commit() saves them and marks the
 * key configured. Only the configured mark and the accent colour (G) are read back. */
package e.a.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

public class a {

    static final String CONFIGURED = "configured";
    static final String ACCENT_COLOR = "int_G";

    private final SharedPreferences prefs;
    private final SharedPreferences.Editor editor;

    private a(Context context, String key) {
        prefs = prefs(context, key);
        editor = prefs.edit();
    }

    static SharedPreferences prefs(Context context, String key) {
        String name = "ate_" + (key == null ? "[default]" : key);
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The config of the given key; a null key is the default config. */
    public static a a(Context context, String key) {
        return new a(context, key);
    }

    /** Styling a search view needs the theme appliers, which are not available; nothing changes. */
    public static void a(View searchView, String key) {
    }

    public boolean isConfigured() {
        return prefs.getBoolean(CONFIGURED, false);
    }

    public void commit() {
        editor.putBoolean(CONFIGURED, true).commit();
    }

    private a putBoolean(String name, boolean value) {
        editor.putBoolean("bool_" + name, value);
        return this;
    }

    private a putInt(String name, int value) {
        editor.putInt("int_" + name, value);
        return this;
    }

    public a a(boolean value) {
        return putBoolean("a", value);
    }

    public a b(boolean value) {
        return putBoolean("b", value);
    }

    public a c(boolean value) {
        return putBoolean("c", value);
    }

    public a d(boolean value) {
        return putBoolean("d", value);
    }

    public a e(boolean value) {
        return putBoolean("e", value);
    }

    public a e(int color) {
        return putInt("e", color);
    }

    public a h(int value) {
        return putInt("h", value);
    }

    public a n(int colorRes) {
        return putInt("n", colorRes);
    }

    public a o(int colorRes) {
        return putInt("o", colorRes);
    }

    public a q(int color) {
        return putInt("q", color);
    }

    public a r(int color) {
        return putInt("r", color);
    }

    public a w(int colorRes) {
        return putInt("w", colorRes);
    }

    public a G(int accentColor) {
        return putInt("G", accentColor);
    }

    public a H(int colorRes) {
        return putInt("H", colorRes);
    }

    public a J(int colorRes) {
        return putInt("J", colorRes);
    }

    public a L(int colorRes) {
        return putInt("L", colorRes);
    }

    public a O(int color) {
        return putInt("O", color);
    }
}
