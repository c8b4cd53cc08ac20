/*
 * Collects a total amount, a share count and a blessing for a group red packet, checking each
 * field as it is typed and showing one shared error line beneath them. Amount, count and per-share
 * errors are kept in separate message fields, so clearing one field's error can fall back to
 * showing the other field's error. The send button is enabled only from the two reset methods,
 * when the other field has no error and both fields hold text. Pressing send checks the cached
 * balance and opens a password dialog for a result. The returned password goes to the red packet
 * logic, and its success event finishes this screen with the new packet id and blessing as the
 * result.
 */
package com.selraria.nongxin.cn.ui.activity.redpacket;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dorlero.commonlib.utils.SnackbarUtil;
import com.dorlero.commonlib.widgets.ActionBar;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.base.utils.StringUtil;
import com.selraria.nongxin.cn.ui.activity.mywallet.ATPasswordInputDialog;
import com.selraria.nongxin.route.constants.BaseActions;

import app.config.event.EventCenter;
import app.constants.ActionCodes.ChatActions;
import app.logic.RedpacketLogic;
import app.logic.UserLogic;

import java.math.BigDecimal;

public class ATGroupRedPacket extends BaseActivity implements View.OnClickListener {
    public EditText amountInput;
    public EditText countInput;
    public EditText blessingInput;
    public LinearLayout amountLayout, countLayout;
    public TextView totalAmountText;
    public TextView memberCountText;
    public TextView messageText;
    /**
     * These three fields record which check raised the error now shown: amountMessage comes from
     * validateAmount, countMessage from the count watcher, and hintMessage from the per-share
     * minimum, which either field can raise. An empty value means that source has nothing to show.
     */
    public String hintMessage;
    public String amountMessage;
    public String countMessage;

    public Button sendButton;
    /**
     * Read from the "teamMemeberCouont" extra with a default of 0 and used only for display text;
     * the share count is never checked against it.
     */
    public int teamMemberCount;
    /**
     * Passed as the destination of sendGroupRedpacket.
     */
    public String targetAccount;
    /**
     * Filled in sendRedPacket and returned to the caller as "rpBlessing" by finishWithResult.
     */
    public String blessing;

    @Override
    public void initView() {
        ActionBar bar = findViewById(R.id.actionbar);
        bar.showBack(this);
        bar.setBackgroundColor(ContextCompat.getColor(this, R.color.rp_title_bar));

        sendButton = findViewById(R.id.btn_putin);
        totalAmountText = findViewById(R.id.tv_amount_for_show);
        amountLayout = findViewById(R.id.ll_peak_amount_layout);
        countLayout = findViewById(R.id.ll_peak_num_layout);
        messageText = findViewById(R.id.pop_message);
        memberCountText = findViewById(R.id.tv_group_member_num);
        amountInput = findViewById(R.id.et_peak_amount);
        countInput = findViewById(R.id.et_peak_num);
        blessingInput = findViewById(R.id.et_peak_message);

        // Digits only, so the count can never carry a sign or a decimal point; empty text is
        // handled in the watcher's else branch.
        countInput.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        countInput.setFocusable(true);
        countInput.setFocusableInTouchMode(true);
        countInput.requestFocus();
        countInput.setSelection(countInput.getText().length());

        sendButton.setOnClickListener(this);

        countInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String peopleNum = countInput.getText().toString();
                if (!TextUtils.isEmpty(peopleNum)) {
                    peopleNum = peopleNum.trim();
                    // The -1 default sends text that fails to parse into the same num <= 0 branch
                    // as an entered 0.
                    int num = StringUtil.parseInt(peopleNum, -1);
                    if (num <= 0) {
                        countLayout.setBackgroundResource(R.drawable.rp_bg_white_round_stroke);
                        showCountMessage(getString(R.string.rp_last_one));
                    } else if (num > 100) {
                        countLayout.setBackgroundResource(R.drawable.rp_bg_white_round_stroke);
                        showCountMessage(String.format(getString(R.string.rp_most), 100));
                    } else {
                        String money = amountInput.getText().toString();
                        if (!TextUtils.isEmpty(money)) {
                            money = money.trim();
                            // Each share must be at least 0.01, e.g. 0.50 split 60 ways is about
                            // 0.0083 and is refused. The early return leaves the count border as
                            // it was.
                            if (StringUtil.parseDouble(money, 1) / num < 0.01F) {
                                // The count itself is valid, so only hintMessage carries this
                                // error; a later amount change that reaches resetAmountState
                                // therefore clears it.
                                countMessage = "";
                                showHintMessage(getString(R.string.rp_last_money));
                                return;
                            }
                        }

                        // The count is in range, and either the per-share check passed or no
                        // amount has been typed yet. resetCountState shows any pending amount
                        // error instead of enabling send.
                        resetCountState();
                        countLayout.setBackgroundResource(R.drawable.bg_white_shape);
                    }
                } else {
                    // An emptied count only disables send; an earlier message and the red border
                    // stay as they were.
                    setButtonEnabled(sendButton, false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Validation runs after the edit, so it sees only the text that DecimalInputFilter
                // let through.
                validateAmount();
            }
        });

        InputFilter[] filter = {new DecimalInputFilter()};
        amountInput.setFilters(filter);
    }

    /**
     * Returning null keeps the typed text and returning an empty string drops it; input is kept
     * when inserted before index 8 and there is no dot yet, at most one digit follows the dot, or
     * the insertion point is at least 3 characters from the end.
     */
    public class DecimalInputFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            if (source.toString().equals(".") && dstart == 0 && dend == 0) {//输入第一个字符为“.”时，给用户补0.
                amountInput.setText("0" + source + dest);
                amountInput.setSelection(2);
                return null;
            }

            if (dstart < 8) {              //限制输入的整数个数。
                // With dest "12.34", a digit typed at the end (dstart 5) is dropped because 5 - 2
                // = 3 exceeds 2 and 5 - 5 is under 3, while one typed at dstart 1 is kept because
                // 5 - 1 = 4.
                if (dest.toString().indexOf(".") == -1 || dest.length() - dest.toString().indexOf(".") <= 2 || dest.length() - dstart >= 3) {   //限制输入的小数个数。
                    return null;
                }
            }
            return "";
        }
    }

    /**
     * Checks the amount on every change. Empty or zero clears the amount error, a value below 0.01
     * or above 200 raises it, and an in-range value is also checked against the current count for
     * the per-share minimum. It also refreshes the total text, which requestPassword and
     * sendRedPacket read instead of the raw input.
     */
    private void validateAmount() {
        String money = amountInput.getText().toString();
        if (StringUtil.isEmpty(money)) {
            resetAmountState();
            setButtonEnabled(sendButton, false);
            amountLayout.setBackgroundResource(R.drawable.bg_white_shape);
            totalAmountText.setText("0.00");
            return;
        }
        money = money.trim();
        // A leading dot is refused before BigDecimal parsing, since "." on its own would throw
        // there.
        if (money.startsWith(".")) {
            showAmountMessage(getString(R.string.rp_money_error));
            amountLayout.setBackgroundResource(R.drawable.rp_bg_white_round_stroke);
        } else {
            // BigDecimal keeps the exact decimal for the rounded total, while the float copy is
            // used only for the range checks.
            BigDecimal moneyDecimal = new BigDecimal(money);
            float amount = moneyDecimal.floatValue();
            // Zero, such as "0" or "0.00", is handled like an empty field: no error and send
            // disabled; the amount > 0 check below then sets the total to 0.00.
            if (amount == 0) {
                resetAmountState();
                setButtonEnabled(sendButton, false);
                amountLayout.setBackgroundResource(R.drawable.bg_white_shape);
            } else if (amount < 0.01F) {
                showAmountMessage(getString(R.string.rp_last_money));
                amountLayout.setBackgroundResource(R.drawable.rp_bg_white_round_stroke);
            } else if (amount > StringUtil.parseDouble("200", 0.0)) {
                showAmountMessage(String.format(getString(R.string.rp_most_money), "200"));
                amountLayout.setBackgroundResource(R.drawable.rp_bg_white_round_stroke);
            } else {
                boolean isAmountOk = true;
                String peopleNum = countInput.getText().toString();
                if (!TextUtils.isEmpty(peopleNum)) {
                    peopleNum = peopleNum.trim();
                    // With a count of 0 the float division gives infinity, which passes this
                    // check; the count watcher reports 0 itself through countMessage.
                    int num = StringUtil.parseInt(peopleNum, 1);
                    // For example, 0.05 over 10 shares is 0.005, so the hint is shown and the
                    // amount error is not cleared.
                    if (amount / num < 0.01F) {
                        showHintMessage(getString(R.string.rp_last_money));
                        isAmountOk = false;
                    }
                }

                if (isAmountOk) {
                    resetAmountState();
                    amountLayout.setBackgroundResource(R.drawable.bg_white_shape);
                }
            }

            if (amount > 0) {
                // The total is rounded half-up to two places, e.g. 12.5 shows as 12.50; this text,
                // not the input, is what gets sent.
                BigDecimal totalAmount = moneyDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
                totalAmountText.setText(totalAmount.toString());
            } else {
                totalAmountText.setText("0.00");
            }
        }
    }

    private void showAmountMessage(String msg) {
        amountMessage = msg;
        showMessage(msg);
    }

    private void showCountMessage(String msg) {
        countMessage = msg;
        showMessage(msg);
    }

    private void showHintMessage(String msg) {
        hintMessage = msg;
        showMessage(msg);
    }

    /**
     * Every shown message disables send; only resetAmountState and resetCountState enable it
     * again.
     */
    private void showMessage(String msg) {
        messageText.setText(msg);
        messageText.setVisibility(View.VISIBLE);
        setButtonEnabled(sendButton, false);
    }

    /**
     * Clears the amount and hint errors. A pending count error then takes over the message line so
     * it is not lost; with no count error, the line is hidden and send is enabled once both fields
     * hold text.
     */
    private void resetAmountState() {
        amountMessage = "";
        hintMessage = "";
        if (!TextUtils.isEmpty(countMessage)) {
            showMessage(countMessage);
        } else {
            messageText.setText("");
            messageText.setVisibility(View.INVISIBLE);

            String peopleNum = countInput.getText().toString();
            String amount = amountInput.getText().toString();
            if (!StringUtil.isEmpty(peopleNum) && !StringUtil.isEmpty(amount)) {
                setButtonEnabled(sendButton, true);
            }
        }
    }

    /**
     * Works like resetAmountState for the count field, deferring to a pending amount error
     * instead.
     */
    private void resetCountState() {
        countMessage = "";
        hintMessage = "";
        if (!TextUtils.isEmpty(amountMessage)) {
            showMessage(amountMessage);
        } else {
            messageText.setText("");
            messageText.setVisibility(View.INVISIBLE);

            String peopleNum = countInput.getText().toString();
            String amount = amountInput.getText().toString();
            if (!StringUtil.isEmpty(peopleNum) && !StringUtil.isEmpty(amount)) {
                setButtonEnabled(sendButton, true);
            }
        }
    }

    @Override
    public void initData() {
        memberCountText.setText(String.format(getString(R.string.rp_team_member_count), String.valueOf(teamMemberCount)));
        // mutate() keeps this alpha change on this view's drawable instead of on state shared with
        // other drawables from the same resource.
        messageText.getBackground().mutate().setAlpha(80);
        setButtonEnabled(sendButton, false);
    }

    @Override
    public void initArgs(Bundle bundle) {
        if (getIntent() != null) {
            targetAccount = getIntent().getStringExtra("targetAccount");
            // This key must match the one written in startGroupRedPacket, including its spelling.
            teamMemberCount = getIntent().getIntExtra("teamMemeberCouont", 0);
        }

        // requestPassword reads the available balance from SpUtils.getUserInfo, so fresh user info
        // is requested here.
        UserLogic.getInstance(this).requestUserInfo();
    }

    @Override
    public void addListener() {
        EventCenter.getInstance().addListener(getAction(),this);
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().removeListener(getAction(),this);
    }

    /**
     * After a successful send, the caller gets RESULT_OK for requestCode with "redpacketId" and
     * "rpBlessing" extras.
     */
    public static void startGroupRedPacket(Activity activity, String targetAccount, int memberCount, int requestCode) {
        Intent intent = new Intent(activity, ATGroupRedPacket.class);
        intent.putExtra("targetAccount", targetAccount);
        intent.putExtra("teamMemeberCouont", memberCount);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_group_red_packet;
    }

    @Override
    public int getStatusColor() {
        return ContextCompat.getColor(this, R.color.rp_title_bar);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The password dialog returns the entered password in the "data" extra; any other result
        // or a null intent sends nothing.
        if (requestCode == BaseActions.Request.REQUEST_PASSWORD_INPUT && resultCode == RESULT_OK) {
            if (data != null) {
                sendRedPacket(data.getStringExtra("data"));
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == sendButton) {
            requestPassword();
        }
    }

    private void sendRedPacket(String password) {
        showLoadingDialog();
        // An empty blessing falls back to the field's hint text, which finishWithResult also
        // returns to the caller.
        blessing = blessingInput.getText().toString();
        if (TextUtils.isEmpty(blessing)) {
            blessing = blessingInput.getHint().toString();
        }

        // The amount sent is the two-place total text, not the raw input field.
        String money = totalAmountText.getText().toString().trim();
        String peopleNum = countInput.getText().toString().trim();
        new RedpacketLogic().sendGroupRedpacket(makeAction(ChatActions.actionChatRedPacketSend), password, money, peopleNum, blessing, targetAccount);
    }

    private void requestPassword() {
        hideInputMethod();
        String money = totalAmountText.getText().toString();

        // Both values parse with a default of 0; a balance below the total shows a warning and
        // stops before the password dialog opens.
        if (StringUtil.parseDouble(SpUtils.getUserInfo(this).getMoney(), 0) < StringUtil.parseDouble(money, 0)) {
            SnackbarUtil.showWarning(totalAmountText, "您的可用余额不足").show();
            return;
        }

        startActivityForResult(new Intent(this, ATPasswordInputDialog.class), BaseActions.Request.REQUEST_PASSWORD_INPUT);
    }

    @Override
    public void onReceiverNotify(int action, Object o, int code) {
        // Code 0 is success for the send action, and o then holds the new packet id. Codes 3 and 4
        // close the loading dialog and show the text in o as a warning, leaving the form open.
        if (code == 0) {
            if (action == ChatActions.actionChatRedPacketSend) {
                closeLoadingDialog();
                finishWithResult(String.valueOf(o));
                UserLogic.getInstance(this).requestUserInfo();
            }
        } else if (code == 3 || code == 4) {
            closeLoadingDialog();
            SnackbarUtil.showWarning(totalAmountText, String.valueOf(o)).show();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        hideInputMethod();
    }

    private void finishWithResult(String id) {
        Intent intent = new Intent();
        intent.putExtra("redpacketId", id);
        intent.putExtra("rpBlessing", blessing);
        setResult(RESULT_OK, intent);
        exitActivity();
    }

    /**
     * Alpha 100 greys out the disabled button and 255 restores it, on a mutated drawable as in
     * initData.
     */
    public void setButtonEnabled(View v, boolean enabled) {
        if (enabled) {
            v.getBackground().mutate().setAlpha(255);
            v.setEnabled(true);
        } else {
            v.getBackground().mutate().setAlpha(100);
            v.setEnabled(false);
        }
    }
}
