/*
 * Implemented by public types; BranelinTransMaker calls onGetData with the source JSON and an
 * extras map.
 */
package com.branelin.core.transform;

import org.json.JSONObject;

import java.util.Map;

/**
 * A public type that fills itself from an internal object's JSON.
 */
public interface BranelinTransformTargetAction {
    void onGetData(JSONObject jo, Map<String, Object> extra);
}
