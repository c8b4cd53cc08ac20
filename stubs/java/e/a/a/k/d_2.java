/* Stand-in for App Theme Engine's view applier (not served by any registry): only what the applier registry e.a.a.b names. */
package e.a.a.k;

import android.view.View;

public class d_2 extends e_2<View, Object> {
}
