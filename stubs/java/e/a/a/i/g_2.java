/* Stand-in for App Theme Engine's attribute applier (not served by any registry): only what the applier registry e.a.a.b names. */
package e.a.a.i;

public class g_2 extends f_2 {
    public final boolean a;
    public final boolean b;

    public g_2(boolean a, boolean b) {
        this.a = a;
        this.b = b;
    }
}
