package com.altemex.edu.oraleval.sdk.sep15;

/**
 * A failed evaluation: what failed, the code of where it failed, and the cause.
 */
public class SDKError {
    public enum Category {
        Device, Network, Server, Unknown_word
    }

    public final Category category;
    public final int code;
    public final Exception exp;

    public SDKError(Category category, int code, Exception exp) {
        this.category = category;
        this.code = code;
        this.exp = exp;
    }

    @Override
    public String toString() {
        return category + "(" + code + "): " + exp;
    }
}
