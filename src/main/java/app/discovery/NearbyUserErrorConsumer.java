/*
 * RxJava error handler for FragmentDiscovery. Whatever Throwable arrives, it starts ATNearbyUser
 * from the fragment's baseActivity, so a failed upstream leads to the same screen as a successful
 * one.
 */
package app.discovery;

import android.content.Intent;

import com.selraria.nongxin.cn.ui.activity.friends.ATNearbyUser;
import com.selraria.nongxin.cn.ui.fragment.FragmentDiscovery;

import io.reactivex.functions.Consumer;

public class NearbyUserErrorConsumer implements Consumer<Throwable> {
    public final FragmentDiscovery fragment;

    public NearbyUserErrorConsumer(FragmentDiscovery fragment) {
        this.fragment = fragment;
    }

    @Override
    public void accept(Throwable error) throws Exception {
        fragment.startActivity(new Intent(fragment.baseActivity, ATNearbyUser.class));
    }
}
