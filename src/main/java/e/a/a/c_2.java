/*
 * Static build constants: a false flag, a package name also kept in a deprecated field, "release",
 * an empty string, an int and a dotted version string.
 */
package e.a.a;

public final class c_2 {
  public static final boolean a = false;
  public static final String b = "com.afollestad.appthemeengine";
  @Deprecated
  public static final String c = "com.afollestad.appthemeengine";
  public static final String d = "release";
  public static final String e = "";
  public static final int f = 88;
  public static final String g = "3.6.5";

}
