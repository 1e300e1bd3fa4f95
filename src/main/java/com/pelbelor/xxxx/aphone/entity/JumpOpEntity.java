package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;
import java.util.Map;

/**
 * A jump operation (from the server, a push, an ad or an H5 page): op_type says where to go,
 * the other fields carry what that target needs.
 */
public class JumpOpEntity implements Serializable {
    public int op_type;
    public String op_name;
    /**
     * Free parameter of the target, often JSON.
     */
    public String remark;
    public String redirect_url;
    public int subject_id;
    public int source_id;
    public int moduleId;
    public String guid;
    /**
     * Objects handed to the target in-process (e.g. the calling web view).
     */
    public Map<String, Object> parameter;
}
