/* Stand-in for App Theme Engine's class check (not served by any registry): only what the applier registry e.a.a.b names. */
package e.a.a.j;

public final class a {

    /** Whether the class of that name can be loaded. */
    public static boolean b(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
