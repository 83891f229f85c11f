/*
 * Turns the update_info JSON into a description of an app update: either a store listing (SHOP) or
 * a list of files to fetch (DOWNLOAD), plus a message URL and a mandatory flag. parse is the only
 * way to get an instance, because every constructor is private. It fills the nested ShopInfo and
 * DownloadFileBean objects through their own fromJson methods. It then rejects the result unless
 * isInstallable finds what the chosen method needs. Any JSON failure is swallowed and reported as
 * a null return, so callers check for null instead of catching.
 */
package com.branelin.sdk.apkupdate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.StringUtils;

public class ApkUpdateInfo {

    public static final String METHOD_SHOP = "SHOP";
    public static final String METHOD_DOWNLOAD = "DOWNLOAD";
    /**
     * After a successful parse this is METHOD_SHOP or METHOD_DOWNLOAD, because isInstallable
     * rejects every other value.
     */
    private String method;
    private ShopInfo shopInfo;
    private String messageUrl;
    /**
     * Comes from the required is_mandatory key; if that key is absent, parse throws inside its try
     * and returns null.
     */
    private boolean mandatory = false;
    /**
     * Starts empty so parse can append to it directly; entries whose fromJson returned null are
     * skipped, never stored.
     */
    private List<DownloadFileBean> downloadFiles = new ArrayList<>();

    private ApkUpdateInfo() {
    }

    public String getMethod() {
        return method;
    }

    public ShopInfo getShopInfo() {
        return shopInfo;
    }

    public String getMessageUrl() {
        return messageUrl;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public List<DownloadFileBean> getDownloadFiles() {
        return downloadFiles;
    }

    public void setDownloadFiles(List<DownloadFileBean> downloadFiles) {
        this.downloadFiles = downloadFiles;
    }

    @Override
    public String toString() {
        return "ApkUpdateInfo{" +
                "method='" + method + '\'' +
                ", shop_info='" + shopInfo + '\'' +
                ", message_url='" + messageUrl + '\'' +
                ", is_mandatory=" + mandatory +
                ", download_files=" + downloadFiles +
                '}';
    }

    /**
     * Linear scan that returns the first exact type match, so with duplicate APK entries the
     * earlier one in the JSON wins; an empty or null type returns null without scanning.
     */
    public DownloadFileBean getDownloadFileByType(String type) {
        if (StringUtils.isEmpty(type)) return null;
        for (DownloadFileBean downloadFileBean : downloadFiles) {
            if (type.equals(downloadFileBean.getType())) return downloadFileBean;
        }
        return null;
    }

    /**
     * DOWNLOAD needs at least one APK entry (an OBB alone is not enough) and SHOP needs a parsed
     * shop_info; any other method fails.
     */
    private boolean isInstallable() {
        if (METHOD_DOWNLOAD.equals(method)) {
            for (DownloadFileBean downloadFile : downloadFiles) {
                if (DownloadFileBean.TYPE_APK.equals(downloadFile.type)) return true;
            }
        } else if (METHOD_SHOP.equals(method)) {
            if (shopInfo != null) return true;
        }
        return false;
    }

    public static ApkUpdateInfo parse(String json) {
        try {
            ApkUpdateInfo updateInfo = new ApkUpdateInfo();
            final JSONObject object = new JSONObject(json);
            // method and message_url are required: getString throws when either is absent, and the
            // catch below turns that into a null result.
            updateInfo.method = object.getString("method");
            // shop_info is optional at this point, but a present object lacking type or url
            // becomes null, which only fails the parse when method is SHOP.
            updateInfo.shopInfo = ShopInfo.fromJson(object.optJSONObject("shop_info"));
            updateInfo.messageUrl = object.getString("message_url");
            updateInfo.mandatory = object.getBoolean("is_mandatory");
            JSONArray array = object.optJSONArray("download_files");
            if (array != null) {
                for (int i = 0, l = array.length(); i < l; i++) {
                    // An array element that is not an object throws from getJSONObject and fails
                    // the whole parse, unlike an object with missing keys.
                    DownloadFileBean file = DownloadFileBean.fromJson(array.getJSONObject(i));
                    if (file != null) updateInfo.downloadFiles.add(file);
                }
            }
            // Example: method DOWNLOAD with only an OBB entry parses without error but still
            // returns null here.
            if (updateInfo.isInstallable()) return updateInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static class ShopInfo {
        String url;
        String type;
        /**
         * Kept as the empty string when package_name is absent, because fromJson passes it as the
         * optString default.
         */
        String packageName = "";

        private ShopInfo() {
        }

        public String getUrl() {
            return url;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getType() {
            return type;
        }

        @Override
        public String toString() {
            return "ShopInfo{" +
                    "type='" + type + '\'' +
                    ", url='" + url + '\'' +
                    ", package_name='" + packageName + '\'' +
                    '}';
        }

        /**
         * A null object or a missing type or url gives null; package_name is optional.
         */
        public static ShopInfo fromJson(JSONObject object) {
            if (object != null) {
                try {
                    ShopInfo info = new ShopInfo();
                    info.type = object.getString("type");
                    info.url = object.getString("url");
                    info.packageName = object.optString("package_name", info.packageName);
                    return info;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }

    public static class DownloadFileBean {
        public static final String TYPE_APK = "APK";
        public static final String TYPE_OBB = "OBB";
        private String type;
        private String url;
        private String md5;

        private DownloadFileBean() {
        }

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public String getMd5() {
            return md5;
        }

        @Override
        public String toString() {
            return "DownloadFilesBean{" +
                    "type='" + type + '\'' +
                    ", url='" + url + '\'' +
                    ", md5='" + md5 + '\'' +
                    '}';
        }

        /**
         * type, url and md5 are all required; a missing one logs the exception and returns null,
         * which parse then skips.
         */
        public static DownloadFileBean fromJson(JSONObject object) {
            if (object != null) {
                try {
                    DownloadFileBean file = new DownloadFileBean();
                    file.type = object.getString("type");
                    file.url = object.getString("url");
                    file.md5 = object.getString("md5");
                    return file;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }
}
