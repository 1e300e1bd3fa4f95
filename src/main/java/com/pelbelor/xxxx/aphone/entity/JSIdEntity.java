package com.pelbelor.xxxx.aphone.entity;

import java.util.HashMap;

/**
 * The identifier an H5 page gives an upload, as the JSON object it sent (whatever its keys), so it
 * goes back to the page unchanged with the upload's result.
 */
public class JSIdEntity extends HashMap<String, Object> {
}
