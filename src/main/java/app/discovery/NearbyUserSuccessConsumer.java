/*
 * RxJava success handler for FragmentDiscovery that starts ATNearbyUser with the fragment's
 * baseActivity as the Intent context.
 */
package app.discovery;

import android.content.Intent;

import com.selraria.nongxin.cn.ui.activity.friends.ATNearbyUser;
import com.selraria.nongxin.cn.ui.fragment.FragmentDiscovery;

import io.reactivex.functions.Consumer;

public class NearbyUserSuccessConsumer implements Consumer<Boolean> {
    public final FragmentDiscovery fragment;

    public NearbyUserSuccessConsumer(FragmentDiscovery fragment) {
        this.fragment = fragment;
    }

    @Override
    public void accept(Boolean result) throws Exception {
        // The Boolean is not examined, so true and false both lead to the same launch.
        fragment.startActivity(new Intent(fragment.baseActivity, ATNearbyUser.class));
    }
}
