/*
 * Hosts a customer-service web page in a WebView opened from the cser_url_key extra and links it
 * to the SDK. Page script calls getSDKInfo on the customer object, which leads to sendSDKInfo
 * injecting game, account, player and language data back through a page function named
 * sendSDKInfo. A file input runs through a permission request, a camera-or-gallery dialog and
 * onActivityResult; the filePathCallback field ties these steps together and must be answered once
 * and then cleared so each chooser request gets exactly one reply.
 */
package com.branelin.sdk.customer;

import storage.PreferenceHelper;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import channel.ChannelHelper;

import com.base.permission.PermissionRequestFactory;
import com.lansania.common.util.Json;
import com.branelin.sdk.R;
import com.branelin.sdk.config.SDKConfigManager;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.login.account.CommonAccountManager;

import java.io.File;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.permission.callback.PermissionCallback;

import util.Logger;
import util.ResourceUtils;
import util.StringUtils;

public class CSerWebActivity extends Activity implements CSerInternalCallback {
    
    /**
     * Assigned in initViews and destroyed in onDestroy.
     */
    private WebView webView;
    /**
     * Both request codes let onActivityResult tell a camera result from a gallery result.
     */
    public final static int REQUEST_IMAGE_CAPTURE = 1;
    public final static int REQUEST_PICK_IMAGE = 2;
    /**
     * The WebView's pending chooser reply, kept between onShowFileChooser and the dialog or
     * activity result; null means nothing is pending.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Set just before the camera starts and read in onFileChosen, which uses this saved uri rather
     * than anything in the result intent.
     */
    private Uri cameraImageUri;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.branelin_activity_cser_webview);
        
        // initViews must run first because loadEntryUrl uses the webView field it assigns.
        initViews();
        loadEntryUrl();
    }
    
    
    private void initViews() {
        webView = (WebView) findViewById(R.id.cus_ser_web_view);
        
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // capable of use window.localStorage
        webSettings.setDomStorageEnabled(true);
        // disable cache
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // read file
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(true);
        webSettings.setDisplayZoomControls(true);
        // Page script reaches this object as customer; its getSDKInfo leads back to this
        // activity's sendSDKInfo.
        webView.addJavascriptInterface(new CSerJSToAndroid(this), "customer");
        
        webView.setWebViewClient(new WebViewClient() {
            
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Logger.e("CSerWebActivity----onReceivedError---" + error.toString());
            }
            
            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Logger.e("CSerWebActivity----onReceivedError---" + description);
            }
            
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin,
                                                           GeolocationPermissions.Callback callback) {
                // 定位
                callback.invoke(origin, true, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
            
            // For Lollipop 5.0+ Devices
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback,
                                             FileChooserParams fileChooserParams) {
                // Stored before the permission request so the dialog and result handlers can reply
                // later; returning true tells the WebView that this code will answer the callback.
                filePathCallback = callback;
                
                String[] permissions = {Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE};
                
                PermissionRequestFactory.createRequestForContext(CSerWebActivity.this, 0, permissions)
                        .askPermission(CSerWebActivity.this, new PermissionCallback() {
                    @Override
                    public void onComplete() {
                        Logger.e("CSerWebActivity---权限已获取");
                        showFileChooserDialog();
                    }
                    
                });
                return true;
            }
        });
        
        ImageView ivClose = (ImageView) findViewById(R.id.cus_ser_btn_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    
    private void loadEntryUrl() {
        String webUrl = getIntent().getStringExtra("cser_url_key");
        webView.loadUrl(webUrl);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.destroy();
    }
    
    
    private void showFileChooserDialog() {
        
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        // Cancelling the dialog answers the chooser with null, which releases the page's pending
        // file input.
        alertBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                }
            }
        });
        alertBuilder.setTitle(ResourceUtils.getString(this, "branelin_play_dialog_choose_file_title"));
        alertBuilder.setItems(R.array.options,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 0 of the options array opens the camera; any other index opens the
                        // gallery picker.
                        if (which == 0) {
                            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // The photo's destination uri is created and saved before the camera
                            // starts, because the camera writes the image there.
                            cameraImageUri = createImageUri();
                            Logger.d("CSerWebActivity---fileUri=" + cameraImageUri);
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                            startActivityForResult(cameraIntent,
                                    REQUEST_IMAGE_CAPTURE);
                        } else {
                            Intent getContentIntent = new Intent(Intent.ACTION_PICK,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(getContentIntent, REQUEST_PICK_IMAGE);
                        }
                    }
                });
        alertBuilder.show();
        
    }
    
    private Uri createImageUri() {
        // Below Android N a plain file uri is passed to the camera; from N on a FileProvider
        // content uri under packageName plus ".CustomerProvider" is used, since handing a file uri
        // to another app raises FileUriExposedException there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return Uri.fromFile(FileManager.createImageFile(this));
        }
        File file = FileManager.createImageFile(this);
        return FileProvider.getUriForFile(this, getPackageName() +
                ".CustomerProvider", file);
    }
    
    @Override
    public void sendSDKInfo() {
        Logger.i("CSerWebActivity----notifyGetSDKInfo");
        // Only a page of the entry URL's own origin gets the account's id and token.
        Uri entryUri = Uri.parse(String.valueOf(getIntent().getStringExtra("cser_url_key")));
        // Only scheme and authority are compared, so path and query may differ, while a different
        // scheme, host or port returns early with nothing sent; String.valueOf turns a missing url
        // into the text null instead of throwing.
        Uri pageUri = Uri.parse(String.valueOf(webView.getUrl()));
        if (!(entryUri.getScheme() + "://" + entryUri.getAuthority()).equals(pageUri.getScheme() + "://" + pageUri.getAuthority())) {
            return;
        }
    
        // Starts from game_id, publisher and distributor; a JSONException stops further additions,
        // but whatever was put before it is still sent.
        JSONObject gameJson = SDKConfigManager.getGameInfoJson(this);
        try {
            gameJson.put("puid", ChannelHelper.getPuid(this));
        
            CommonAccount account = CommonAccountManager.getInstance(this).getCurrentAccount();
    
            if (account != null) {
                gameJson.put("account_id", account.getAccountId());
                gameJson.put("access_token", account.getAccessToken());
            }
    
            // Stored player info is a JSON array string; only its last entry is used, and its
            // camelCase keys are renamed to snake_case, while a missing key gives null, which
            // JSONObject.put treats as removing the key.
            String playerInfoStr = PreferenceHelper.readString(this, "player_info_key");
            if (!StringUtils.isEmpty(playerInfoStr)) {
                JSONArray playerInfoArray = new JSONArray(playerInfoStr);
                if (playerInfoArray.length() >= 1) {
                    String lastEntry = playerInfoArray.get(playerInfoArray.length() - 1).toString();
                    Map<String, String> playInfoMap = Json.jsonStringToMap(lastEntry);
    
                    gameJson.put("character_name", playInfoMap.get("characterName"));
                    gameJson.put("character_id", playInfoMap.get("characterID"));
                    gameJson.put("character_level", playInfoMap.get("characterLevel"));
                    gameJson.put("server_name", playInfoMap.get("serverName"));
                    gameJson.put("server_id", playInfoMap.get("serverID"));
                }
            }
            
            // Sent as the string true or false, not a JSON boolean, and it depends only on whether
            // a current account exists.
            gameJson.put("is_login", account != null ? "true" : "false");
    
            String language = getLanguageCode();
            gameJson.put("language", language);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    
        Logger.e("CSerWebActivity---SDKInfo---" + gameJson.toString());
        // The JSON text becomes the argument of a JS call, producing something of the form
        // sendSDKInfo({"game_id":...}).
        String evaluateJsStr = String.format("sendSDKInfo(%s)", gameJson.toString());
        
        //因为系统版本问题，采用不同的方法
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(evaluateJsStr,
                    new ValueCallback() {
                        @Override
                        public void onReceiveValue(Object o) {
                            //此处为 js 返回的结果
                            logValue((String) o);
                        }
                        
                        public void logValue(String result) {
                            Logger.d("CSerWebActivity---onReceiveValue:" + result);
                        }
                    });
        } //第2种直接调用url
        else {
            webView.loadUrl("javascript:" + evaluateJsStr);
        }
    
    
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d("CSerWebActivity---requestCode=" + requestCode);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_IMAGE_CAPTURE) {
                onFileChosen(true, null);
            } else if (requestCode == REQUEST_PICK_IMAGE) {
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        onFileChosen(false, uri);
                    } else {
                        Logger.e("CSerWebActivity---uri is null");
                    }
                }
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                }
            }
        } else {
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
        }
    }
    
    /**
     * Wraps one uri in a one-element array, the form the chooser callback expects; for the camera
     * the uri argument is ignored in favour of cameraImageUri. With nothing pending it only logs.
     */
    public void onFileChosen(boolean isCamera, Uri uri) {
        if (isCamera) {
            uri = cameraImageUri;
        }
        if (filePathCallback != null) {
            Uri[] results = new Uri[]{uri};
            filePathCallback.onReceiveValue(results);
            filePathCallback = null;
        } else {
            Logger.e("CSerWebActivity---callback is null");
        }
    }
    
    /**
     * Only Chinese locales keep a region: zh with country CN, TW or HK becomes zh-CN, zh-TW or
     * zh-HK; zh with any other country, such as SG, stays zh; every other language, such as fr
     * with FR, becomes en. The country is lowercased because getCountry returns upper-case codes.
     */
    private String getLanguageCode() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        String country = locale.getCountry().toLowerCase();
        if ("zh".equals(language)) {
            if ("cn".equals(country)) {
                language = "zh-CN";
            } else if ("tw".equals(country)) {
                language = "zh-TW";
            } else if ("hk".equals(country)) {
                language = "zh-HK";
            }
        } else {
            language = "en";
        }
        return language;
    }
}
