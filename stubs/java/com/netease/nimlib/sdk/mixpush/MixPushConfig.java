/* Stand-in for the NIM SDK's MixPushConfig (not served by any registry): vendor push settings,
 * only kept (there is no vendor push in process). */
package com.netease.nimlib.sdk.mixpush;

public class MixPushConfig {
    public String xmAppId;
    public String xmAppKey;
    public String xmCertificateName;
    public String hwCertificateName;
    public String mzAppId;
    public String mzAppKey;
    public String mzCertificateName;
    public String vivoCertificateName;
}
