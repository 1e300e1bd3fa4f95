/*
 * Narrows the monthly-membership offer to a single level. Its builder passes a new instance of
 * this class to the parent builder. Its overrides only return the narrower builder type, so a
 * chain ends in a build() that is typed as this class. The title is the only behavior that
 * changes.
 */
package com.pelbelor.xxxx.aphone.dialog;

/**
 * Offers the membership of one picture-book level (the product's cat_name).
 */
public class AbcBuyLevelDialog extends AbcBuyMonthDialog {

    public static class AbcBuyLevelDialogBuilder extends AbcBuyMonthDialogBuilder {
        public AbcBuyLevelDialogBuilder() {
            super(new AbcBuyLevelDialog());
        }

        @Override
        public AbcBuyLevelDialogBuilder setProduct(com.pelbelor.xxxx.aphone.english.entity.abctime.AbcPayProductEntity product) {
            super.setProduct(product);
            return this;
        }

        @Override
        public AbcBuyLevelDialogBuilder setBook(com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeBookEntity book) {
            super.setBook(book);
            return this;
        }

        @Override
        public AbcBuyLevelDialogBuilder setSource(int source) {
            super.setSource(source);
            return this;
        }

        @Override
        public AbcBuyLevelDialog build() {
            // The cast holds because this builder's constructor gave the parent builder an
            // instance of this class.
            return (AbcBuyLevelDialog) super.build();
        }
    }

    @Override
    String title() {
        // product must be set before the view is bound, or reading cat_name throws a
        // NullPointerException.
        return "开通" + product.cat_name + "会员";
    }
}
