package share.api;

import android.os.Bundle;

/**
 * Response paired with the authorization request, with type code 2. It adds no fields, so Bundle
 * conversion is done only by the base class, and checkArgs accepts every instance.
 */
public class SendAuthResp extends BaseResp {

    public SendAuthResp() {

    }

    public SendAuthResp(Bundle bundle) {
        fromBundle(bundle);
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public void toBundle(Bundle bundle) {
        super.toBundle(bundle);
    }

    @Override
    public void fromBundle(Bundle bundle) {
        super.fromBundle(bundle);
    }

    @Override
    public boolean checkArgs() {
        return true;
    }
}
