/*
 * Shows a non-cancelable agreement dialog whose message links two bundled HTML pages, the service
 * agreement and the privacy policy, each opened in ATX5WebView. Tapping agree passes an empty
 * string to the callback set by setCallback and then dismisses the dialog; with no callback set,
 * the tap does nothing.
 */
package com.selraria.nongxin.cn.ui.fragment;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.ui.activity.ATX5WebView;

import app.core.module.common.framework.event.callback.ActivityCallback;

public class PrivacyDialog extends DialogFragment {
    public TextView agreeButton;
    public TextView messageText;
    public ActivityCallback<String> callback;

    private void initView(View view) {
        agreeButton = view.findViewById(R.id.btnAgree);
        messageText = view.findViewById(R.id.tv_msg);
        // Without LinkMovementMethod, the ClickableSpans set below would not receive taps.
        messageText.setMovementMethod(LinkMovementMethod.getInstance());

        agreeButton.setOnClickListener(v -> {
            if (callback != null) {
                callback.onActivityCallBack("");
                // Allowing state loss lets the dismissal go through even after the host has saved
                // its state.
                PrivacyDialog.this.dismissAllowingStateLoss();
            }
        });

        // Indices count characters of content: 8 is the opening 《 of 《用户服务协议》, and 16, exclusive,
        // is the 和 after its closing 》 at 15. If the text changes, all four indices must be
        // recounted.
        int start1 = 8;
        int end1 = 16;
        String content = "请充分阅读并理解《用户服务协议》和《隐私政策》";
        // 用户服务协议
        SpannableString spannable = new SpannableString(content);
        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.red));
        spannable.setSpan(colorSpan1, start1, end1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                startActivity(ATX5WebView.createIntentWithShare(getContext(),
                        "file:///android_asset/html/service.html", "", true));
            }
        }, start1, end1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        // 隐私政策
        int start2 = 17;
        // 17 is the second 《, and 23, exclusive, is one past the closing 》 at 22, the last
        // character of content.
        int end2 = 23;
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(ContextCompat.getColor(
                getContext(), R.color.red));
        spannable.setSpan(colorSpan2, start2, end2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                startActivity(ATX5WebView.createIntentWithShare(getContext(),
                        "file:///android_asset/html/privacy_policy.html", "", true));
            }
        }, start2, end2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        messageText.setText(spannable);
    }

    public void setCallback(ActivityCallback<String> callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run here, before the dialog is created, for the frameless style and the
        // baseDialog theme to take effect.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.baseDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_privacy_agreement, container, false);
        initView(root);
        // Blocks both the back key and outside taps, so the agree button is the only built-in way
        // to dismiss.
        setCancelable(false); // 此处设置此对话框无法取消
        return root;
    }
}
