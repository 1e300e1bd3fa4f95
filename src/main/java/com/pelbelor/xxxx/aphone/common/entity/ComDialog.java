/*
 * Each setter returns this, so the texts can be chained, as in new
 * ComDialog().setTitle(t).setContent(c). Being Serializable, it can travel in a Bundle to the
 * dialog that shows it.
 */
package com.pelbelor.xxxx.aphone.common.entity;

import java.io.Serializable;

/** The texts of a centred two-button dialog. */
public class ComDialog implements Serializable {
    public String title;
    public String content;
    public String left;
    public String right;

    public ComDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public ComDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public ComDialog setLeft(String left) {
        this.left = left;
        return this;
    }

    public ComDialog setRight(String right) {
        this.right = right;
        return this;
    }
}
