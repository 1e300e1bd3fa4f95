/*
 * Purchase-offer dialog. The builder writes product, book and source straight into a single dialog
 * instance, and build returns that instance. Once the view exists, bindView fills in the title and
 * price and wires the cancel and buy buttons. Buy sends request 65 with the product id through the
 * hosting BaseActivity, with this dialog as the callback. Success and failure both show a toast,
 * but only success closes the dialog. title() is the hook that subclasses override.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.recharge.RechargeUtil;
import com.pelbelor.xxxx.aphone.common.dialog.DialogHolder;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeBookEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.AbcPayProductEntity;

import zhl.common.base.BaseActivity;
import zhl.common.request.AbsResult;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;

/**
 * Offers the monthly picture-book membership (every level); 购买 makes its order (request 65).
 */
public class AbcBuyMonthDialog extends BaseFragmentDialog implements RequestCallback {
    /**
     * Package-private so that the builder and subclasses can set them directly. bindView reads
     * product without any null check.
     */
    AbcPayProductEntity product;
    ABCTimeBookEntity book;
    int source;

    public static class AbcBuyMonthDialogBuilder {
        private final AbcBuyMonthDialog dialog;

        public AbcBuyMonthDialogBuilder() {
            this(new AbcBuyMonthDialog());
        }

        /**
         * Package-private so that a subclass builder can supply an instance of its own dialog
         * subclass.
         */
        AbcBuyMonthDialogBuilder(AbcBuyMonthDialog dialog) {
            this.dialog = dialog;
        }

        public AbcBuyMonthDialogBuilder setProduct(AbcPayProductEntity product) {
            dialog.product = product;
            return this;
        }

        public AbcBuyMonthDialogBuilder setBook(ABCTimeBookEntity book) {
            dialog.book = book;
            return this;
        }

        public AbcBuyMonthDialogBuilder setSource(int source) {
            dialog.source = source;
            return this;
        }

        /**
         * Returns the same instance every time, so calling build twice gives one dialog, not two.
         */
        public AbcBuyMonthDialog build() {
            return dialog;
        }
    }

    public void show(FragmentManager manager) {
        // The tag is the runtime class's simple name, so the level and month dialogs are added
        // under different tags.
        show(manager, getClass().getSimpleName());
    }

    String title() {
        return "开通包月会员，畅读全部绘本";
    }

    @Override
    public int intLayoutId() {
        return R.layout.dialog_abc_buy;
    }

    @Override
    public void bindView(DialogHolder holder, BaseFragmentDialog dialog) {
        ((TextView) holder.getView(R.id.tv_title)).setText(title());
        ((TextView) holder.getView(R.id.tv_price)).setText("¥" + product.price);
        holder.setOnClickListener(R.id.tv_cancel, v -> dismiss());
        // requireActivity throws if the dialog is detached, and the cast assumes the host is a
        // BaseActivity.
        holder.setOnClickListener(R.id.tv_buy, v -> {
            RechargeUtil.RechargeReqParam param = new RechargeUtil.RechargeReqParam();
            param.product_id = product.id;
            ((BaseActivity) requireActivity()).execute(RequestFactory.create(65, param), this);
        });
    }

    @Override
    public void onSuccess(Request2 request, AbsResult result) {
        // The activity can be gone by the time the answer arrives. In that case no toast is shown,
        // but the dialog is still dismissed.
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).toast(result.getR() ? "订单已创建，尚未支付" : result.getMsg());
        }
        // The allowing-state-loss variant lets the dismiss run even if the answer arrives after
        // the host has saved its state.
        dismissAllowingStateLoss();
    }

    @Override
    public void onFailure(Request2 request, String msg) {
        // On failure the dialog stays open, so the user can press buy again.
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).toast(msg);
        }
    }
}
