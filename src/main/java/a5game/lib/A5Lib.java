/*
 * Keeps the context and a main-looper Handler set by init, then answers version and SIM operator
 * queries from that context; init must be called first, since getVersionCode and getOperator both
 * read the stored context.
 */
package a5game.lib;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

/**
 * Platform helper: the UI-thread handler, the package's version code and the SIM operator.
 */
public class A5Lib {
	public static final byte OPERATOR_UNKNOWN = 0;
	public static final byte OPERATOR_MOBILE = 1;
	public static final byte OPERATOR_UNICOM = 2;
	public static final byte OPERATOR_TELECOM = 3;

	private static Context context;
	private static Handler handler;

	public static void init(Context ctx) {
		context = ctx;
		// Bound to the main looper, so runnables posted through getHandler run on the UI thread
		// whichever thread called init.
		handler = new Handler(Looper.getMainLooper());
	}

	public static Handler getHandler() {
		return handler;
	}

	public static int getVersionCode() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown package name yields 0 rather than an exception.
			return 0;
		}
	}

	/**
	 * The SIM operator's MCC+MNC: 46000/46002/46007 mobile, 46001 unicom, 46003 telecom.
	 */
	public static byte getOperator() {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String op = tm.getSimOperator();
		// A null operator string counts as unknown.
		if (op == null) {
			return OPERATOR_UNKNOWN;
		}
		if (op.equals("46000") || op.equals("46002") || op.equals("46007")) {
			return OPERATOR_MOBILE;
		}
		if (op.equals("46001")) {
			return OPERATOR_UNICOM;
		}
		if (op.equals("46003")) {
			return OPERATOR_TELECOM;
		}
		// Any code not listed above falls to unknown.
		return OPERATOR_UNKNOWN;
	}
}
