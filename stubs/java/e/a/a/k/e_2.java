/* Stand-in for App Theme Engine's view applier base (not served by any registry): only what the applier registry e.a.a.b names. */
package e.a.a.k;

import android.view.View;

/** Applies the theme to views of type T. */
public abstract class e_2<T extends View, V> {
}
