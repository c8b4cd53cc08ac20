/* Stand-in for Bugly's BuglyStrategy (crash reporting is a remote service this host can't reach):
 * the settings have no effect. */
package com.tencent.bugly;

public class BuglyStrategy {

    public BuglyStrategy setUploadProcess(boolean uploadProcess) {
        return this;
    }

    public BuglyStrategy setAppChannel(String appChannel) {
        return this;
    }
}
