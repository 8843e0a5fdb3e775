/*
 * Static bridge between Java and native code. It holds a shared Context, helpers for logging and
 * the locale string, lookups of the app's signing certificate, and the declarations of the native
 * entry points. getSignCode and getSignInfo read only the first signature of the app's own package
 * through context, so context must be assigned before they are called. Any failure, including a
 * null context, is caught and printed, and the method returns its initial value.
 */
package vin.nebula;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Locale;

public class NHelper {
	private static String TAG = "nebula";

	public static void log(String info) {
		Log.i(TAG, info);
	}

	public static String sysLanguage() {
		// Language and country joined by a hyphen, such as "en-US". A locale with no country
		// yields a trailing hyphen, such as "en-".
		return Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
	}

	public static Context context = null;

	public static Context getContext() {
		return context;
	}

	public static int getSignCode() {
		int sign = 0;
		try {
			String applicationPackage = context.getPackageName();
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(applicationPackage, PackageManager.GET_SIGNATURES);
			// Only the first signing certificate is used.
			sign = packageInfo.signatures[0].hashCode();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sign;
	}

	public static String getSignInfo() {
		String sign = "";
		try {
			String applicationPackage = context.getPackageName();
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(applicationPackage, PackageManager.GET_SIGNATURES);
			Signature[] signs = packageInfo.signatures;
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] signatureMd5Raw = md5.digest(signs[0].toByteArray());
			// BigInteger(1, ...) reads the digest as positive, and %032x pads to 32 hex digits so
			// that leading zero bytes are kept.
			sign = String.format("%032x", new BigInteger(1, signatureMd5Raw)).toUpperCase();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return sign;
	}

    /**
     * These are implemented by a native library. Calling one before that library is loaded throws
     * UnsatisfiedLinkError.
     */
    public static native void NativeAppConfig(int screenWidth, int screenHeight);
    public static native void NativeAppInit();
    public static native void NativeAppEnterBackground();
    public static native void NativeAppEnterForeground();

	public static native void NativeUpdate();

	public static native void NativeWindowChange(int screenWidth, int screenHeight);
	public static native void NativeTouchEvent(String evt, float[] points, int pnum);
	public static native void NativeKeyEvent(int keyCode);
	public static native void NativeAccelerometerEvent(float x, float y, float z);
	public static native void NativeDispathEvent(String evt);
	public static native void NativeSetPackagePath(String apk, String obb, String external);
}
