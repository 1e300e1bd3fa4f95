package com.pelbelor.xxxx.aphone.math.entity;

import java.io.Serializable;

/** A mental-arithmetic practice item. */
public class MouthCalculateItemEntity {

    /** What a practice screen is started with. */
    public static class DetailsBean implements Serializable {
        public int catalog_id;
        public boolean isCanGetPinecone;
        public int rule_type;
        public boolean isMathSync;
    }
}
