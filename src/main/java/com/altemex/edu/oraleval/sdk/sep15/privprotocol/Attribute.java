package com.altemex.edu.oraleval.sdk.sep15.privprotocol;

/**
 * One key and value of a private-protocol packet; in the packet a signed 16-bit key, the UTF-8 value's 16-bit
 * length and the value.
 */
public class Attribute {
    public final int key;
    public final String value;

    public Attribute(int key, String value) {
        this.key = key;
        this.value = value;
    }
}
