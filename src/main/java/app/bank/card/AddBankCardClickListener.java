/*
 * Any click opens AmendPayPwdActivity, started from the AddBankCardActivity given at construction.
 */
package app.bank.card;

import android.content.Intent;
import android.view.View;

import com.selraria.nongxin.cn.ui.activity.mywallet.AddBankCardActivity;
import com.selraria.nongxin.cn.ui.activity.setting.AmendPayPwdActivity;

public class AddBankCardClickListener implements View.OnClickListener {

    public final AddBankCardActivity activity;

    public AddBankCardClickListener(AddBankCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The clicked view is ignored; the held activity is both the Intent context and the
        // launcher.
        activity.startActivity(new Intent(activity, AmendPayPwdActivity.class));
    }
}
