/*
 * Copies text to the clipboard and launches the system share chooser for text or a file,
 * optionally aimed at one installed app found by package name. The share methods build an intent
 * through createShareIntent or resolveShareIntent, start the chooser for result with
 * REQUEST_SHARE, then call markShareStarted. That clears delayElapsed and posts a 3500 ms task on
 * the shared handler that sets it back to true; isDelayElapsed reads the flag and recycle cancels
 * a pending task.
 */
package com.belridor.meal2;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import strings.StringDecoder;

import java.io.File;
import java.util.List;

/**
 * 分享管理
 */
public class ShareHelper {
	public static final int REQUEST_SHARE = 10;

	public static final int REQUEST_SHARE_FILE = 11;
	
	/**
	 * resolveShareIntent builds a fresh intent for this package instead of copying the text query
	 * intent.
	 */
	public static String specialPackageName = StringDecoder.decode(new byte[]{}, "");

	public static final String defaultValue = StringDecoder.decode(new byte[]{}, "");

	private static String defaultMimeType = StringDecoder.decode(new byte[]{}, "");

	private static String fileMimeType = StringDecoder.decode(new byte[]{}, "");
	
	/**
	 * 分享延时
	 */
	private static Runnable delayRunnable;
	
	/**
	 * 分享延时
	 */
	private static boolean delayElapsed = false;

	private static Thread workerThread;

	/**
	 * The no-argument Handler binds to the looper of the thread that first loads this class, and
	 * the delay task runs on that thread.
	 */
	private static final Handler handler = new Handler();
	
	/**
	 * 复制到剪贴板
	 */
	public static void copyToClipboard(Context context, String text, String successHint) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(StringDecoder.decode(new byte[]{}, ""));
		ClipData clipData = ClipData.newPlainText(StringDecoder.decode(new byte[]{}, ""), text);

		if (clipboard != null) {
			clipboard.setPrimaryClip(clipData);
			// A null or empty hint copies silently without a toast.
			if(!TextUtils.isEmpty(successHint)) Toast.makeText(context, successHint, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 分享文本
	 * 
	 * @return 是否打开了分享页面
	 */
	public static boolean shareText(Activity activity, String packageName,
			String text) {
		// Returns false without launching anything when activity is null or no activity in the
		// named package matches either query intent.
		if (activity == null)
			return false;

		Intent intent;
		// A non-null package aims the intent at that package's activity; null leaves the choice to
		// the chooser with the default MIME type.
		if(packageName != null) intent = resolveShareIntent(activity, packageName);
		else intent = createShareIntent(activity, defaultMimeType);
		
		if (intent == null)
			return false;

		intent.putExtra(StringDecoder.decode(new byte[]{}, ""), text);

		// The result comes back to the activity's onActivityResult under REQUEST_SHARE.
		activity.startActivityForResult(
				Intent.createChooser(intent,
						activity.getText(R.string.app_name)), REQUEST_SHARE);
		markShareStarted(activity);
		return true;
	}
	
	/**
	 * 分享文件
	 * @return 是否打开了分享页面
	 */
	private static boolean shareFile(final Activity activity, String packageName, String text, String filePath) {
		if (activity == null)
			return false;
		
		if (TextUtils.isEmpty(filePath))
			return false;
				
		File file = new File(filePath);
		if(!file.exists()) return false;
		
		Log.v(StringDecoder.decode(new byte[]{}, ""),
				StringDecoder.decode(new byte[]{}, "") + file.getAbsolutePath());
		
		Uri uriForFile = null;

		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				uriForFile = FileProvider.getUriForFile(activity, 
						activity.getPackageName() + StringDecoder.decode(new byte[]{}, ""), file);
			} else {
				uriForFile = Uri.fromFile(file);
			}
		}
		catch (Exception e) {}

		// Any failure to build the URI, such as a path outside the provider's configured roots,
		// leaves it null and the share is abandoned.
		if (uriForFile == null) {
			Log.v(StringDecoder.decode(new byte[]{}, ""),
					StringDecoder.decode(new byte[]{}, ""));
			return false;
		}
		
		Intent intent = null;
		if(packageName != null) intent = resolveShareIntent(activity, packageName);
		else intent = new Intent(StringDecoder.decode(new byte[]{}, ""));
		if (intent == null)
			return false;
		// The file MIME type is applied even when resolveShareIntent returned an intent built with
		// the text type.
		intent.setType(fileMimeType);
		intent.putExtra(StringDecoder.decode(new byte[]{}, ""), uriForFile);
		//插入文本
		if(!TextUtils.isEmpty(text)) intent.putExtra(StringDecoder.decode(new byte[]{}, ""), text);
		
		activity.startActivityForResult(
				Intent.createChooser(intent,
						activity.getText(R.string.app_name)), REQUEST_SHARE);
		markShareStarted(activity);
		return true;
	}

	/**
	 * 标记分享开始
	 * @param activity 当前Activity
	 */
	private static void markShareStarted(Activity activity) {
		// Clearing the flag first makes isDelayElapsed read false until the newly scheduled task
		// fires 3500 ms later.
		delayElapsed = false;
		scheduleDelayReset();
	}
	
	/**
	 * 创建分享意图
	 */
	private static Intent createShareIntent(Context context, String mimeType) {
		Intent intent = new Intent(StringDecoder.decode(new byte[]{}, ""));
		intent.setType(mimeType);
		intent.putExtra(StringDecoder.decode(new byte[]{}, ""), context.getString(R.string.app_name));
		intent.putExtra(StringDecoder.decode(new byte[]{}, ""), context.getString(R.string.app_name));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	/**
	 * 根据指定包名创建意图
	 */
	public static Intent resolveShareIntent(Context context, String packageName) {
		// Queries activities for both the text and the file MIME type and merges the lists, file
		// matches first, then returns an intent for the first activity whose package equals
		// packageName. An app that only accepts files is still found this way. Returns null when
		// nothing matches.
		Intent textIntent = createShareIntent(context, defaultMimeType);
		List<ResolveInfo> textActivities = context.getPackageManager()
				.queryIntentActivities(textIntent, 0);
		
		Intent fileIntent = createShareIntent(context, fileMimeType);
		List<ResolveInfo> fileActivities = context.getPackageManager()
				.queryIntentActivities(fileIntent, 0);

		fileActivities.addAll(textActivities);

		for (ResolveInfo resolveInfo : fileActivities) {
			ActivityInfo activityInfo = resolveInfo.activityInfo;
			if (TextUtils.equals(packageName, activityInfo.packageName)) {
				Intent intent = null;
				if(TextUtils.equals(packageName, specialPackageName)) {
					intent = createShareIntent(context, defaultMimeType);
				} else {
					// Copying keeps textIntent unchanged while the copy gets its own component.
					intent = new Intent(textIntent);
				}
				intent.setComponent(new ComponentName(
						activityInfo.applicationInfo.packageName,
						activityInfo.name));
				return intent;
			}
		}
		return null;
	}

	
	/**
	 * 分享后的延时是否已结束
	 */
	public static boolean isDelayElapsed() {
		return delayElapsed;
	}

	/**
	 * Cancels any pending task through recycle before posting a new one, so only the latest
	 * share's timer can set delayElapsed; a second call within 3500 ms restarts the wait.
	 */
	public static void scheduleDelayReset() {
		recycle();
		delayRunnable = new Runnable() {
			@Override
			public void run() {
				delayElapsed = true;
			}
		};
		handler.postDelayed(delayRunnable, 3500L);
	}
	
	/**
	 * Removes the pending task so delayElapsed keeps its current value; does nothing when no task
	 * is pending.
	 */
	public static void recycle() {
		if (delayRunnable != null) {
			handler.removeCallbacks(delayRunnable);
			delayRunnable = null;
		}
	}
}
