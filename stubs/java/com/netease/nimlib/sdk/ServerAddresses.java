/* Stand-in for the NIM SDK's ServerAddresses (not served by any registry). The in-process IM has
 * no servers, so no address is ever read. */
package com.netease.nimlib.sdk;

public class ServerAddresses {
}
