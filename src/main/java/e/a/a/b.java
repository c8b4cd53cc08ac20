/*
 * Keeps two lazily built static registries. One maps View class names, plus the "[default]" key,
 * to e.a.a.k.e_2 objects; the other maps attribute names such as "background" or "tint" to
 * e.a.a.i.f_2 objects. Each lookup or registration first fills its map with the built-in entries
 * if the map is still null. As a result, custom entries added before the first lookup survive, but
 * calling b() or the no-argument a() directly rebuilds a map and drops them.
 */
package e.a.a;

import android.view.View;
import android.widget.SearchView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import e.a.a.i.g_2;
import e.a.a.i.h_2;
import e.a.a.i.i_2;
import e.a.a.i.j;

import java.util.HashMap;

public class b {

    public static final String a_4 = "[default]";

    public static HashMap<String, e.a.a.k.e_2> b_3;
    public static HashMap<String, e.a.a.i.f_2> c;
    public static Class<?> d;

    /**
     * Null gives the "[default]" entry. Otherwise an exact class-name match wins, then each
     * superclass in turn, ending with null when the parent is View or there is none. For example,
     * a Toolbar subclass with no entry of its own resolves to the Toolbar entry, and an entry
     * under View is found only when View itself is passed.
     */
    @Nullable
    public static <T extends View> e.a.a.k.e_2<T, ?> a(@Nullable Class<T> view) {
        if (b_3 == null) {
            b();
        }
        if (view == null) {
            return b_3.get(a_4);
        }
        e.a.a.k.e_2<T, ?> applier = b_3.get(view.getName());
        if (applier != null) {
            return applier;
        }

        // walk up the class hierarchy until a registered applier is found or View is reached
        while (true) {
            //noinspection unchecked
            final Class<T> superC = (Class<T>) (Class) view.getSuperclass();
            // Compares names rather than Class objects, so the walk also ends at a View class from
            // another class loader.
            if (superC == null || superC.getName().equals(View.class.getName())) {
                return applier;
            }
            applier = b_3.get(superC.getName());
            if (applier != null) {
                return applier;
            }
            view = superC;
        }
    }

    /**
     * Starts a fresh map, discarding entries added through the two-argument a. The NavigationView
     * and androidx SearchView entries are added only when e.a.a.j.a.b returns true for that class
     * name.
     */
    public static void b() {
        b_3 = new HashMap<>(5);
        b_3.put(a_4, new e.a.a.k.a());
        b_3.put(SearchView.class.getName(), new e.a.a.k.c_2());
        b_3.put(Toolbar.class.getName(), new e.a.a.k.d_2());
        if (e.a.a.j.a.b("com.google.android.material.navigation.NavigationView"))
            b_3.put("com.google.android.material.navigation.NavigationView", new e.a.a.k.b());
        if (e.a.a.j.a.b("androidx.appcompat.widget.SearchView"))
            b_3.put("androidx.appcompat.widget.SearchView", new e.a.a.k.c_2());
    }

    /**
     * Replaces any entry registered under the same class name, including a built-in one.
     */
    public static <T extends View> void a(@NonNull Class<T> view, @NonNull e.a.a.k.e_2<T, ?> applier) {
        if (b_3 == null) {
            b();
        }
        b_3.put(view.getName(), applier);
    }

    /**
     * Rebuilds the attribute map from scratch. The boolean flags passed to g_2, j and e_2 pick
     * different variants that share one class.
     */
    public static void a() {
        c = new HashMap<>(14);
        c.put("background", new e.a.a.i.b());
        c.put("font", new e.a.a.i.d_2());
        c.put("text_color", new g_2(false, false));
        c.put("text_color_link", new g_2(true, false));
        c.put("text_color_hint", new g_2(false, true));
        c.put("text_color_shadow", new h_2());
        c.put("text_size", new i_2());
        c.put("tint", new j(false, false, false));
        c.put("tint_background", new j(true, false, false));
        c.put("tint_selector", new j(false, true, false));
        c.put("tint_selector_lighter", new j(false, true, true));
        c.put("tab_text", new e.a.a.i.e_2(true, false));
        c.put("tab_indicator", new e.a.a.i.e_2(false, true));
        c.put("edge_glow", new e.a.a.i.c_2());
    }

    /**
     * Returns null for an unregistered name; names must match exactly, so "tint_selector" and
     * "tint_selector_lighter" are separate entries.
     */
    @Nullable
    public static e.a.a.i.f_2 a(@NonNull String name) {
        if (c == null) {
            a();
        }
        return c.get(name);
    }

    public static void a(@NonNull String name, @NonNull e.a.a.i.f_2 applier) {
        if (c == null) {
            a();
        }
        c.put(name, applier);
    }
}
