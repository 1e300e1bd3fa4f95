/*
 * Bottom dialog that shows the user's pinecone count, the coin amount it converts to, and a button
 * that sends the exchange request. The counts come from newInstance and are written to the views
 * once ButterKnife binds them in bindView; the exchange button is enabled only when at least one
 * whole coin can be had. A successful reply notifies the host activity, disables the button and
 * redraws both counts from the returned entity, and the loading dialog opened on click is closed
 * on success and on failure alike.
 */
package com.pelbelor.xxxx.aphone.chinese.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.activity.sentences.BaseSentencesActivity;
import com.pelbelor.xxxx.aphone.chinese.activity.sentences.SentencesHomeActivity;
import com.pelbelor.xxxx.aphone.common.dialog.BaseBottomDialogFragment;
import com.pelbelor.xxxx.aphone.common.dialog.DialogHolder;
import com.pelbelor.xxxx.aphone.math.entity.MathExchangePineconeEntity;
import com.pelbelor.livelib.utils.ToastUtils2;

import zhl.common.request.AbsResult;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Request2;

public class SentenceExchangeCoinDialog extends BaseBottomDialogFragment implements RequestCallback {
    @BindView(R.id.view_top)
    ImageView     viewTop;
    @BindView(R.id.fl_top_image)
    FrameLayout   flTopImage;
    @BindView(R.id.fl_top)
    FrameLayout   flTop;
    @BindView(R.id.tv_prine_num)
    TextView      tvPrineNum;
    @BindView(R.id.tv_coin_num)
    TextView      tvCoinNum;
    @BindView(R.id.tv_exchange)
    TextView      tvExchange;
    Unbinder unbinder;


    private int  pineconeCount;
    /**
     * Pinecones needed per coin; newInstance overwrites this default.
     */
    private int coinRatio = 5;

    public static SentenceExchangeCoinDialog newInstance(int pineconeCount, int coinRatio) {
        SentenceExchangeCoinDialog sentenceExchangeCoinDialog = new SentenceExchangeCoinDialog();
        // Both values are kept in fields; the arguments Bundle set below is empty.
        sentenceExchangeCoinDialog.pineconeCount = pineconeCount;
        sentenceExchangeCoinDialog.coinRatio = coinRatio;
        Bundle args = new Bundle();
        sentenceExchangeCoinDialog.setArguments(args);
        return sentenceExchangeCoinDialog;
    }

    @Override
    public int intLayoutId() {
        return R.layout.sentence_exchange_dialog;
    }

    private void playClickSound() {
        // getActivity returns null once the fragment is detached, so the sound is skipped then.
        BaseSentencesActivity activity = (BaseSentencesActivity) getActivity();
        if (activity != null) {
            activity.playKeySound();
        }
    }

    /**
     * The disabled state draws the background at alpha 128 of 255 and the text in half-transparent
     * white, so the button looks greyed while it cannot be clicked.
     */
    private void setExchangeEnabled(boolean isEnabled){
        if (isEnabled){
            if (tvExchange != null) {
                tvExchange.setEnabled(true);
                tvExchange.getBackground().setAlpha(255);
                tvExchange.setTextColor(Color.WHITE);
            }
        }else {
            if (tvExchange != null) {
                tvExchange.setEnabled(false);
                tvExchange.getBackground().setAlpha(128);
                tvExchange.setTextColor(0x80ffffff);
            }
        }
    }

    private void initData() {
        // coinRatio is tested first so the division never runs with a zero divisor; with 12
        // pinecones and a ratio of 5, 12/5 is 2 and the button is enabled, while 4 pinecones give
        // 0 and disable it.
        if (coinRatio==0 || pineconeCount/coinRatio==0){
            setExchangeEnabled(false);
        }else {
            setExchangeEnabled(true);
        }
        tvPrineNum.setText(String.valueOf(pineconeCount)+"个");
        if (coinRatio!=0){
            // Integer division drops the remainder, so only whole coins are shown.
            tvCoinNum.setText(String.valueOf(pineconeCount/coinRatio)+"个");
        }
    }


    @Override
    public void bindView(DialogHolder holder, BaseBottomDialogFragment dialog) {
        unbinder= ButterKnife.bind(this,holder.getRootView());
        initData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is only set in bindView.
        unbinder.unbind();
    }

    @OnClick({R.id.fl_top,  R.id.fl_top_image, R.id.tv_exchange})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fl_top:
            case R.id.fl_top_image:
                playClickSound();
                dismissAllowingStateLoss();
                break;
            case R.id.tv_exchange:
                // The loading dialog stays open until onSuccess or onFailure hides it.
                showLoadingDialog();
                //兑换
                sendRequest(RequestFactory.create(660),this);
                break;
        }
    }

    @Override
    public void onFailure(Request2 request, String message) {
        showToast(message);
        hideLoadingDialog();
    }

    @Override
    public void onStart() {
        setShowBottom(true);
        super.onStart();
    }

    @Override
    public void onSuccess(Request2 request, AbsResult result) {
        if (result.getR()){
            MathExchangePineconeEntity mcon=(MathExchangePineconeEntity) result.getT();
            SentencesHomeActivity activity = (SentencesHomeActivity) getActivity();
            if (activity!=null && !activity.isFinishing()) {
                activity.playExchangeSuccessSound();
                activity.refreshPineCone();
                ToastUtils2.showShortToast("兑换成功");
            }
            // Disabled after a successful exchange; nothing in this dialog enables it again.
            setExchangeEnabled(false);
            if (mcon!= null){
                // The returned count is divided by 100 before display; a pine_cone of 1250 shows
                // 12, and with a ratio of 5 the coin line shows 2.
                int pine=mcon.pine_cone/100;
                tvPrineNum.setText(String.valueOf( pine)+"个");
                if (coinRatio!=0){
                    tvCoinNum.setText(String.valueOf(pine/coinRatio)+"个");
                }
            }
        }else {
            showToast(result.getMsg());
        }
        hideLoadingDialog();
    }
}
