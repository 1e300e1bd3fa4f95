package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

/**
 * A membership product; prices in fen.
 */
public class ProductMemberEntity implements Serializable {
    public int id;
    public String name;
    public int price;
    public int month;
    public int every_month_price;
    public int member_type;
}
