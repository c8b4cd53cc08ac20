package share.api;

import android.os.Bundle;

/**
 * A response of the open API: its type, an error code of ErrorCodes with its text, the
 * transaction id of the request and the user's openId, carried in a Bundle.
 */
public abstract class BaseResp {
    public int errCode;
    public String errStr;
    public String transaction;
    public String openId;

    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt("_wxapi_command_type", getType());
        bundle.putInt("_wxapi_baseresp_errcode", errCode);
        bundle.putString("_wxapi_baseresp_errstr", errStr);
        bundle.putString("_wxapi_baseresp_transaction", transaction);
        bundle.putString("_wxapi_baseresp_openId", openId);
    }

    public void fromBundle(Bundle bundle) {
        errCode = BundleUtil.safeGetInt(bundle, "_wxapi_baseresp_errcode");
        errStr = BundleUtil.safeGetString(bundle, "_wxapi_baseresp_errstr");
        transaction = BundleUtil.safeGetString(bundle, "_wxapi_baseresp_transaction");
        openId = BundleUtil.safeGetString(bundle, "_wxapi_baseresp_openId");
    }

    public abstract boolean checkArgs();
}
