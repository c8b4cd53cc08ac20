/* Stand-in for App Theme Engine's attribute applier base (not served by any registry): only what the applier registry e.a.a.b names. */
package e.a.a.i;

/** Applies one theme attribute to a view. */
public abstract class f_2 {
}
