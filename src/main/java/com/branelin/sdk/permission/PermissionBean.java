package com.branelin.sdk.permission;

/**
 * The permission options PermissionHelper keeps for the whole process; the branelin flow sets none.
 */
public class PermissionBean {
}
