/*
 * All the work is done by CommonParams.append: the caller's map is changed in place, and any
 * existing keys with the same names are overwritten.
 */
package com.dalterio.framework.http;

import android.content.Context;

import com.dalterio.framework.net.CommonParams;

import java.util.HashMap;

/**
 * Adds the shared fields to a request map and returns the same map.
 */
public class ParamsBuilder {

    public static HashMap<String, String> build(Context context, HashMap<String, String> params) {
        CommonParams.append(context, params);
        return params;
    }
}
