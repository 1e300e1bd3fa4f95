package com.pelbelor.xxxx.aphone.math.entity;

/** What exchanging pinecones for coins (660) answers: the pinecones left, in hundredths. */
public class MathExchangePineconeEntity {
    public int pine_cone;
}
