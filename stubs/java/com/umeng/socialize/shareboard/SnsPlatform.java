/* Stand-in for the Umeng share SDK's SnsPlatform (not served by any registry): the callers only
 * receive it as a parameter. */
package com.umeng.socialize.shareboard;

public class SnsPlatform {
}
