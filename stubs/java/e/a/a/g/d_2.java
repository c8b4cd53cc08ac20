/* Stand-in for an App Theme Engine callback interface (not served by any registry),
 * under the obfuscated names the project implements. */
package e.a.a.g;

public interface d_2 {

    /** A colour the implementing activity asks for. */
    int e();

    /** A mode number the implementing activity asks for. */
    int d();
}
