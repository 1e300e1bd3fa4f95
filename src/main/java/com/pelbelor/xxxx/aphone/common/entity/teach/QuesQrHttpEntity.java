/*
 * Lets a scanned code's target travel between screens as a Parcelable. The Parcel constructor
 * rebuilds the five fields that writeToParcel flattens, and CREATOR is what the platform calls to
 * do that rebuilding.
 */
package com.pelbelor.xxxx.aphone.common.entity.teach;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A scanned book QR code: the book, the module (fid 4 listen/speak, 5 key videos, 6 digital
 * assistant) and the place in it (part, catalogue or page id).
 */
public class QuesQrHttpEntity implements Parcelable {
    public int book_id;
    public int fid;
    public long part_id;
    public long catalog_id;
    public long page_id;

    public QuesQrHttpEntity() {
    }

    /**
     * Reads in exactly the order and types that writeToParcel writes: two ints, then three longs.
     * Reordering or retyping one side without the other puts values into the wrong fields.
     */
    protected QuesQrHttpEntity(Parcel in) {
        book_id = in.readInt();
        fid = in.readInt();
        part_id = in.readLong();
        catalog_id = in.readLong();
        page_id = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(book_id);
        dest.writeInt(fid);
        dest.writeLong(part_id);
        dest.writeLong(catalog_id);
        dest.writeLong(page_id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks this field up by name when it unparcels, so it has to stay public, static and
     * named CREATOR.
     */
    public static final Creator<QuesQrHttpEntity> CREATOR = new Creator<QuesQrHttpEntity>() {
        @Override
        public QuesQrHttpEntity createFromParcel(Parcel in) {
            return new QuesQrHttpEntity(in);
        }

        @Override
        public QuesQrHttpEntity[] newArray(int size) {
            return new QuesQrHttpEntity[size];
        }
    };
}
