package com.branelin.authcore.info;

import com.base.IPublic;

/**
 * A finished SDKInit; it carries nothing more.
 */
public class BranelinSDKInitResult implements IPublic {
}
