/* Stand-in for App Theme Engine's attribute applier (not served by any registry): only what the applier registry e.a.a.b names. */
package e.a.a.i;

public class c_2 extends f_2 {
}
