package share.api;

import android.os.Bundle;

/**
 * Authorization request carrying scope and state, with type code 1. toBundle and fromBundle write
 * and read the base fields first, then the two strings under fixed keys; the Bundle constructor
 * fills the fields at once. checkArgs requires a scope of 1 to 1024 characters and allows state to
 * be null or at most 1024 characters, so a 1025-character scope fails.
 */
public class SendAuthReq extends BaseReq {
    public static final String TAG = "MicroMsg.SDK.SendAuth.Req";
    public static final int MAX_LENGTH = 1024;
    public String scope;
    public String state;

    public SendAuthReq() {

    }

    public SendAuthReq(Bundle bundle) {
        fromBundle(bundle);
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public void toBundle(Bundle bundle) {
        super.toBundle(bundle);
        bundle.putString("_wxapi_sendauth_req_scope", scope);
        bundle.putString("_wxapi_sendauth_req_state", state);
    }

    @Override
    public void fromBundle(Bundle bundle) {
        super.fromBundle(bundle);
        scope = bundle.getString("_wxapi_sendauth_req_scope");
        state = bundle.getString("_wxapi_sendauth_req_state");
    }

    @Override
    public boolean checkArgs() {
        if ((this.scope == null) || (this.scope.length() == 0) || (this.scope.length() > MAX_LENGTH)) {
            return false;
        }
        if ((this.state != null) && (this.state.length() > MAX_LENGTH)) {
            return false;
        }
        return true;
    }
}
