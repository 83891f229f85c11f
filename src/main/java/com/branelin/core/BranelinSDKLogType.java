/*
 * Log levels; getName returns the lowercase constant name, such as "warning".
 */
package com.branelin.core;

public enum BranelinSDKLogType {
    info, warning, error;

    public String getName() {
        return name();
    }
}
