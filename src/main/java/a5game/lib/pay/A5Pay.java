package a5game.lib.pay;

import android.app.Activity;

/**
 * Static payment facade: every pay and exit goes to the channel that init creates (MmPay, the
 * billing stand-in, which answers unpaid).
 */
public class A5Pay {
	public static final byte PAY_TYPE_MM = 1;

	private static A5PayInterface payInterface;

	public static void init(Activity activity) {
		payInterface = new MmPay(activity);
	}

	public static void pay(int payIndex, A5PayCallback callback) {
		payInterface.pay(payIndex, callback);
	}

	public static void exit(Activity activity) {
		if (payInterface != null) {
			payInterface.exit(activity);
		}
	}

	public static byte getPayType() {
		return PAY_TYPE_MM;
	}
}
