/*
 * Serializable book-selection record whose id is the xUtils database key; business_id defaults to
 * 30 and edition_id is read from OwnApplicationLike whenever an instance is created.
 */
package com.pelbelor.xxxx.aphone.entity;

import com.lidroid.xutils.db.annotation.Id;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;

import java.io.Serializable;

public class BookVersionEntity implements Serializable {
    public int book_id;
    public int book_type;
    public int exercise_type;
    public int grade_id;
    @Id
    private int id;
    public int publish_version;
    public int volume;
    public int business_id = 30;
    public int edition_id = OwnApplicationLike.getEditionId();
}
