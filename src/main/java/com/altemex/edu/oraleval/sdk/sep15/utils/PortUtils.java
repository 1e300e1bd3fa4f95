package com.altemex.edu.oraleval.sdk.sep15.utils;

public class PortUtils {
    /** The private protocol's usual port, one for Chinese and one for English. */
    public static int getPort(boolean chinese) {
        return chinese ? 8086 : 8085;
    }
}
