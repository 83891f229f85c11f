/*
 * Plain holder for one permission request's settings: the request type, whether it is forced,
 * whether the SDK's own window comes first, and the permission names, which toMap exposes by key.
 */
package com.base.permission;

import java.util.HashMap;
import java.util.Map;

public class PermissionConfig {
    private int type;
    private boolean isForce;
    private boolean isSdkWindowFirst;
    private String[] permissionNames;

    public boolean isForce() {
        return isForce;
    }

    public void setForce(boolean force) {
        isForce = force;
    }

    public boolean isSdkWindowFirst() {
        return isSdkWindowFirst;
    }

    public void setSdkWindowFirst(boolean sdkWindowFirst) {
        isSdkWindowFirst = sdkWindowFirst;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String[] getPermissionNames() {
        return permissionNames;
    }

    public void setPermissionNames(String[] permissionNames) {
        this.permissionNames = permissionNames;
    }

    /**
     * Builds an untyped map with the flags and type boxed; the names array goes under the singular
     * key permissionName as the same array reference.
     */
    public Map toMap(){
        Map dataProvider=new HashMap();
        dataProvider.put("isForce",isForce);
        dataProvider.put("isSdkWindowFirst",isSdkWindowFirst);
        dataProvider.put("type",type);
        dataProvider.put("permissionName",permissionNames);
        return dataProvider;
    }

}
