/*
 * The list starts empty, so addCollectionId works right away. Each call appends, and duplicate ids
 * are kept as given.
 */
package com.pelbelor.xxxx.aphone.common.entity.words;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Params of removing collections, by their ids.
 */
public class ReqCancelCollection implements Serializable {
    public List<Integer> collection_ids = new ArrayList<>();

    public void addCollectionId(int collectionId) {
        collection_ids.add(collectionId);
    }
}
