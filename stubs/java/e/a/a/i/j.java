/* Stand-in for App Theme Engine's attribute applier (not served by any registry): only what the applier registry e.a.a.b names. */
package e.a.a.i;

public class j extends f_2 {
    public final boolean a;
    public final boolean b;
    public final boolean c;

    public j(boolean a, boolean b, boolean c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }
}
