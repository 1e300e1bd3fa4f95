package com.pelbelor.xxxx.aphone.common.base;

import zhl.common.base.BaseActivity;

/** A screen that loads its data through loadData() (first, and again on retry). */
public abstract class QKBaseActivity extends BaseActivity {

    public abstract void loadData();
}
