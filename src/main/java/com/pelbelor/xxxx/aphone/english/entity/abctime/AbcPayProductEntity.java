package com.pelbelor.xxxx.aphone.english.entity.abctime;

import java.io.Serializable;

/**
 * A picture-book product (request 416): a level's membership, or the monthly one (cat_id 1000).
 */
public class AbcPayProductEntity implements Serializable {
    public int id;
    public int cat_id;
    public String cat_name;
    public String price;
}
