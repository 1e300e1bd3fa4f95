package com.pelbelor.xxxx.aphone.common.entity.words;

import java.io.Serializable;
import java.util.List;

/**
 * A word's details with the user's collection of it (collection_id 0 and if_collection 0 when not
 * collected) and the user's tags on it.
 */
public class RspEngWordInfo implements Serializable {
    public EngWordInfo word_info;
    public int collection_id;
    public int if_collection;
    public List<String> tags;
}
