package com.pelbelor.xxxx.aphone.math.entity;

import java.util.List;

/** A mental-arithmetic question set (request 656). */
public class MouthCalculateDetailEntity {
    public List<QuestionsBean> questions;

    public static class QuestionsBean {
        public int type;
        /** The stem: placeholders z1..z5, u1..u4 for values, x (or x1, x2) for the answer slot. */
        public String content;
        public ParamsBean params;
        /** The stem before and after the answer slot, set on the client. */
        public String[] splitContentsArray;
    }

    public static class ParamsBean {
        public String x;
        public String x1;
        public String x2;
        public String z1;
        public String z2;
        public String z3;
        public String z4;
        public String z5;
        public String u1;
        public String u2;
        public String u3;
        public String u4;
    }
}
