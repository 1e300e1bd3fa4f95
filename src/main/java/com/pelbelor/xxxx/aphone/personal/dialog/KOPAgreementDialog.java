/*
 * Shows the agreement text with the user-agreement and privacy-policy names as tappable links,
 * plus agree and disagree buttons. Each tap is passed to the listener, and the dialog never
 * dismisses itself, so what follows is up to the listener. While no listener is set, the taps do
 * nothing.
 */
package com.pelbelor.xxxx.aphone.personal.dialog;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelbelor.xxxx.aphone.R;

import zhl.common.base.TransparentDialogFragment;

/**
 * 首次启动的用户协议与隐私政策弹框。两个协议名可点击查看；同意 / 不同意交给 listener 处理。
 * It can't be closed by back or by a touch outside: the user has to choose.
 */
public class KOPAgreementDialog extends TransparentDialogFragment {

    public interface AgreementListener {
        void onAgree();

        void onUserAgreementClick();

        void onPrivacyPolicyClick();

        void onDisagree();
    }

    /**
     * Set by setListener. A plain field is not kept when the system recreates the fragment, so it
     * stays null until it is set again.
     */
    private AgreementListener listener;

    public static KOPAgreementDialog newInstance() {
        return new KOPAgreementDialog();
    }

    public void setListener(AgreementListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_kop_agreement, container, false);
        TextView content = view.findViewById(R.id.tv_agreement_content);
        content.setText(buildContent());
        // ClickableSpan taps are only delivered with a LinkMovementMethod; without it the names
        // would show but not respond.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        view.findViewById(R.id.tv_agree).setOnClickListener(v -> {
            if (listener != null) {
                listener.onAgree();
            }
        });
        view.findViewById(R.id.tv_disagree).setOnClickListener(v -> {
            if (listener != null) {
                listener.onDisagree();
            }
        });
        return view;
    }

    /** 正文中的《用户协议》《隐私政策》做成链接。 */
    private CharSequence buildContent() {
        // The text is built in order: start, user-agreement link, joining text, privacy-policy
        // link, end. This way each span covers exactly one name.
        String userAgreement = getString(R.string.kop_user_agreement);
        String privacyPolicy = getString(R.string.kop_privacy_policy);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(getString(R.string.kop_agreement_text_start));
        appendLink(builder, userAgreement, () -> {
            if (listener != null) {
                listener.onUserAgreementClick();
            }
        });
        builder.append(getString(R.string.kop_agreement_text_and));
        appendLink(builder, privacyPolicy, () -> {
            if (listener != null) {
                listener.onPrivacyPolicyClick();
            }
        });
        builder.append(getString(R.string.kop_agreement_text_end));
        return builder;
    }

    /**
     * The length before the append is the span's start and the length after it the span's end, so
     * only the name is covered. A 10-char start and a 6-char name give a span from 10 to 16.
     * SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended later out of it.
     */
    private void appendLink(SpannableStringBuilder builder, String text, Runnable action) {
        int start = builder.length();
        builder.append(text);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                action.run();
            }
        }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
