package a5game.lib.pay;

import android.app.Activity;

/**
 * One payment channel, behind A5Pay.
 */
public interface A5PayInterface {
	public void pay(int payIndex, A5PayCallback callback);

	public void exit(Activity activity);
}
