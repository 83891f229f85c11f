/*
 * Copies an account's data into a public type by handing the target the account's JSON and a new,
 * empty extras map.
 */
package com.branelin.core.transform;

import com.branelin.sdk.login.account.CommonAccount;

import java.util.HashMap;

/**
 * Fills a public type from an internal one: the target reads what it needs from the source's JSON.
 */
public class BranelinTransMaker {
    public static void transform(BranelinTransformTargetAction target, CommonAccount source) {
        target.onGetData(source.toJson(), new HashMap<String, Object>());
    }
}
