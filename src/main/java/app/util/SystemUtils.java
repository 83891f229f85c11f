/*
 * Groups device and package helpers: network reachability checks, package lookups, guarded
 * activity launches, builders for intents that open a store's detail or search page, and hashing
 * with hex output. The three fields decoded in the first static block feed the intent builders,
 * which pin the intent to an activity of targetPackage when that package can handle it. A single
 * shared MessageDigest serves every hash, and the methods that touch it are synchronized on the
 * class so one hash never picks up another call's bytes.
 */
package app.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.belridor.meal2.App;

import strings.StringDecoder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class SystemUtils {

	public static String detailUriPrefix;    // 详情页地址的URI前缀
	private static String targetPackage;    // 目标（应用）名称
	/**
	 * Prefix that getSearchIntent puts in front of the keyword.
	 */
	private static String searchUriPrefix;

	static {
		// Decoded once at class load; targetPackage is both the package isTargetInstalled looks
		// for and the package whose activity the intent builders prefer.
		targetPackage = StringDecoder.decode(new byte[] {}, "");
		detailUriPrefix = StringDecoder.decode(new byte[] {}, "");
		searchUriPrefix = StringDecoder.decode(new byte[] {}, "");
	}


	/**
	 * 判断网络是否可用
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static boolean isNetworkAvailable(Context context) {
		// Any of three early gates (no service, no active network info, active network not
		// available) returns false before the full scan.
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(StringDecoder.decode(new byte[] {}, ""));
		if (connMgr == null) {
			return false;
		}

		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo == null) {
			return false;
		}

		// 网络未连接
		if (!networkInfo.isAvailable()) {
			return false;
		}

		// 网络已连接
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Network[] all = connMgr.getAllNetworks();
			for (Network network : all) {
				NetworkInfo info = connMgr.getNetworkInfo(network);
				if ((info == null) || (info.getType() == ConnectivityManager.TYPE_VPN)) {
					continue;
				}

				if (info.getState().equals(NetworkInfo.State.CONNECTED)) {
					return true;
				}
			}
		} else {
			// Older releases use getAllNetworkInfo instead and accept any connected entry.
			NetworkInfo[] allNetworkInfo = connMgr.getAllNetworkInfo();
			if (allNetworkInfo == null) {
				return false;
			}

			for (NetworkInfo net : allNetworkInfo) {
				if (net.isConnected()) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * 判断是否有已连接的网络
	 */
	public static boolean isOnline(Context context) {

		// Before Lollipop only the Wi-Fi and mobile entries are checked; if either is connected it
		// returns true at once, and past those two tests neither is connected, so every later
		// branch yields false.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(StringDecoder.decode(new byte[] {}, ""));
			if (cm == null)
				return false;
			NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (wifi != null && wifi.isConnected())
				return true;
			if (mobile != null && mobile.isConnected())
				return true;
			if (wifi == null || mobile == null)
				return false;
			if (wifi.isConnected() && mobile.isConnected())
				return true;
			if (wifi.isConnected() && !mobile.isConnected())
				return true;
			if (!wifi.isConnected()) {
				if (!mobile.isConnected()) {
					return false;
				} else {
					return false;
				}
			}
		} else {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(StringDecoder.decode(new byte[] {}, ""));
			if (cm == null)
				return false;
			// From Lollipop on, any network that reports isConnected counts, VPNs included, unlike
			// isNetworkAvailable.
			Network[] networks = cm.getAllNetworks();
			for (int i = 0; i < networks.length; i++) {
				NetworkInfo info = cm.getNetworkInfo(networks[i]);
				if (info != null && info.isConnected())
					return true;
			}
		}

		return false;
	}

	/**
	 * 判断目标应用是否已安装
	 */
	public static boolean isTargetInstalled(final Context context) {
		return isPackageInstalled(context, targetPackage);
	}

	public static boolean isPackageInstalled(final Context context, String packageName) {
		// A null context or empty name returns false without a lookup; otherwise a
		// NameNotFoundException from the lookup means the package is not installed.
		if ((context == null) || TextUtils.isEmpty(packageName)) {
			return false;
		}

		try {
			PackageManager packageManager = context.getPackageManager();
			packageManager.getPackageInfo(packageName, 0);

		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}

		return true;
	}

	/**
	 * 获取宿主程序体<br>
	 * * CONTEXT_IGNORE_SECURITY：无视安全<br>
	 */
	public static Context getPackageContext(Context context, String packageName) {
		// A null argument, an unknown package and missing resources all give null, so callers must
		// null-check the result.
		Context pkgContext = null;
		try {
			pkgContext = context.createPackageContext(packageName,
					Context.CONTEXT_IGNORE_SECURITY);
		} catch (NullPointerException e) {
			return null;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		} catch (Resources.NotFoundException ex) {
			return null;
		}
		return pkgContext;
	}

	/**
	 * 获取某应用程序的首次安装时间<br>
	 *
	 */
	public static long getFirstInstallTime(Context context, String packageName) {
		// Returns 0 when the package is not found; otherwise firstInstallTime, in milliseconds
		// since the epoch.
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo = null;
		try {
			packageInfo = packageManager.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
		return packageInfo.firstInstallTime;
	}

	/**
	 * 安全的方式启动Activity。<br>
	 */
	public static void startActivitySafely(Context context, Intent intent) {
		// A null intent does nothing, and any exception from startActivity is swallowed, so the
		// caller gets no signal that the launch failed.
		if (intent == null) {
			return;
		}
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			// 不做处理
		}
	}

	public static void startActivityForResultSafely(Activity activity, Intent intent, int requestCode) {
		if (intent == null) {
			return;
		}

		try {
			activity.startActivityForResult(intent, requestCode);
		} catch (Exception e) {
			// 不做处理
		}
	}

	/**
	 * 返回跳转到市场的指定应用详细页面的Intent（固定）<br>
	 * <p>功能说明：</p>
	 * <ul>
	 * <li>产生一个意图：跳转到市场的指定应用的详细页面。</li>
	 * </ul>
	 */
	public static Intent getMarketIntent(Context context, String packageName) {
		// Passes checkNetwork as true, so this returns null whenever isNetworkAvailable is false.
		return getDetailIntent(context, packageName, true);
	}

	/**
	 * 返回跳转到市场的搜索页面的Intent（固定）<br>
	 * <p>功能说明：</p>
	 * <ul>
	 * <li>产生一个意图：跳转到市场的搜索页面。</li>
	 * </ul>
	 */
	public static Intent getSearchIntent(Context context, String keyword, boolean checkNetwork) {
		if (checkNetwork ) {
			if (!isNetworkAvailable(context)) {
				return null;
			}
		}
		// The URI is the decoded search prefix followed by the keyword exactly as given.
		Intent intent = new Intent(StringDecoder.decode(new byte[] {}, ""), Uri.parse(searchUriPrefix + keyword));
		// 设置Intent相关标记，确保是独立Task。
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

		// 查询能处理该Intent的Activity
		PackageManager pm = context.getPackageManager();
		// Only when an activity from targetPackage can handle the intent is the intent pinned to
		// that component; otherwise it goes back unpinned for the system to resolve.
		List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
		for (ResolveInfo resolve : list) {
			// 匹配Activity属于Market的Activity
			if (TextUtils.equals(resolve.activityInfo.applicationInfo.packageName, targetPackage)) {
				intent.setComponent(new ComponentName(resolve.activityInfo.applicationInfo.packageName, resolve.activityInfo.name));
				return intent;
			}
		}

		return intent;
	}

	/**
	 * 返回跳转到市场的指定应用详细页面的Intent（固定）<br>
	 * <p>功能说明：</p>
	 * <ul>
	 * <li>产生一个意图：跳转到市场的指定应用的详细页面。</li>
	 * </ul>
	 */
	public static Intent getDetailIntent(Context context, String packageName, boolean checkNetwork) {
		if (checkNetwork ) {
			if (!isNetworkAvailable(context)) {
				return null;
			}
		}

		// The app's own package name loses its first four characters when it is longer than four,
		// and its dots become underscores; for example com.foo.bar becomes foo_bar.
		String payload = "";
		String realPackageName = context.getPackageName();
		if (realPackageName.length() > 4) {
			realPackageName = realPackageName.substring(4, realPackageName.length());
		}
		String newRealPackageName = realPackageName.replace('.', '_');

		// For a non-empty package other than this app, the payload is that package, a decoded
		// separator and the mangled name, plus another separator and App.accountId when it is set;
		// otherwise the payload is just this app's package name.
		if (!TextUtils.isEmpty(packageName) && !TextUtils.equals(packageName, context.getPackageName())) {
			payload = packageName + StringDecoder.decode(new byte[] {}, "") + newRealPackageName;

			if (!TextUtils.isEmpty(App.accountId)) {
				payload += StringDecoder.decode(new byte[] {}, "") + App.accountId;
			}
		} else {
			payload = context.getPackageName();
		}

		// Built and pinned the same way as in getSearchIntent, but using detailUriPrefix and the
		// payload.
		Intent marketIntent = new Intent(StringDecoder.decode(new byte[] {},
				""), Uri
				.parse(detailUriPrefix + payload));
		// 设置Intent相关标记，确保是独立Task。
		marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

		// 查询能处理该Intent的Activity
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> list = pm.queryIntentActivities(marketIntent, 0);
		for (ResolveInfo resolve : list) {
			// 匹配Activity属于Market的Activity
			if (TextUtils.equals(resolve.activityInfo.applicationInfo.packageName, targetPackage)) {
				marketIntent.setComponent(new ComponentName(resolve.activityInfo.applicationInfo.packageName, resolve.activityInfo.name));
				return marketIntent;
			}
		}

		return marketIntent;
	}

	/**
	 * Reads in chunks of 1024 chars using the platform default charset until read yields no
	 * characters, and closes both readers in finally; an IOException in the middle returns
	 * whatever was read before it.
	 */
	public static String readStreamToString(InputStream in) {
		InputStreamReader reader = new InputStreamReader(in);
		BufferedReader rd = new BufferedReader(reader);
		char[] content = new char[1024];
		StringBuilder sb = new StringBuilder("");
		try {
			do {
				int size = rd.read(content);
				if (size > 0) {
					sb.append(content, 0, size);
				} else {
					break;
				}
			} while (true);
		} catch (IOException e) {

		} finally {
			try {
				rd.close();
				reader.close();
			} catch (IOException e) {

			}
		}
		return sb.toString();
	}

	/**
	 * Shared by every caller; it stays null if the decoded algorithm name is not available.
	 */
	protected static MessageDigest digest = null;

	static {
		try {
			digest = MessageDigest.getInstance(StringDecoder.decode(new byte[] {}, ""));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}

	public static String digestString(String message) {
		// The string is turned into bytes with the platform default charset before hashing.
		return digestBytes(message.getBytes());
	}

	public static boolean hashMatches(String message, String hash) {
		// The hex digest is lowercase and the comparison is exact, so an uppercase hash never
		// matches.
		String messageDigest = digestString(message);
		if (messageDigest.equals(hash)) {
			return true;
		}
		return false;
	}

	/**
	 * Feeds the file through the shared digest 1 KB at a time; digest() both returns the hash and
	 * resets the engine for the next caller.
	 */
	public static synchronized String digestFile(File file) throws java.io.IOException {

		InputStream in = new java.io.FileInputStream(file);
		byte[] buf = new byte[1024];

		int len = 0;

		while ((len = in.read(buf)) > 0) {
			digest.update(buf, 0, len);
		}

		in.close();

		byte[] digestBytes = digest.digest();
		return toHex(digestBytes);

	}

	public static synchronized String digestBytes(byte[] bytes) {
		// Update and digest run inside one synchronized call, so no other thread can slip bytes
		// into this hash.
		digest.update(bytes);
		byte[] digestBytes = digest.digest();
		return toHex(digestBytes);
	}

	private static String toHex(byte[] bytes) {
		return toHex(bytes, 0, bytes.length);
	}

	private static String toHex(byte[] bytes, int start, int length) {

		// Each byte becomes two hex chars, so the capacity is twice the length.
		StringBuffer buff = new StringBuffer(2 * length);
		int end = length + start;
		for (int i = start; i < end; i++) {
			appendHexByte(bytes[i], buff);
		}
		return buff.toString();

	}

	protected static char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6',
			'7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	private static void appendHexByte(byte b, StringBuffer buf) {

		// For byte 0xA7 (-89), (b & 0xf0) >> 4 is 10, which gives 'a', and b & 0x0f is 7, which
		// gives '7'; masking before the shift keeps sign extension out of the index.
		char cHigh = hexDigits[(b & 0xf0) >> 4]; // the hex char for upper 4 bits
		char cLow = hexDigits[b & 0x0f]; // the hex char for lower 4 bits
		buf.append(cHigh);
		buf.append(cLow);

	}
}
