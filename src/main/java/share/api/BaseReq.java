package share.api;

import android.os.Bundle;

/**
 * A request of the open API: its type, a transaction id and the user's openId, carried in a
 * Bundle; subclasses add their own fields.
 */
public abstract class BaseReq {
    public String transaction;
    public String openId;

    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt("_wxapi_command_type", getType());
        bundle.putString("_wxapi_basereq_transaction", transaction);
        bundle.putString("_wxapi_basereq_openid", openId);
    }

    public void fromBundle(Bundle bundle) {
        transaction = BundleUtil.safeGetString(bundle, "_wxapi_basereq_transaction");
        openId = BundleUtil.safeGetString(bundle, "_wxapi_basereq_openid");
    }

    public abstract boolean checkArgs();
}
