package a5game.lib.pay;

/**
 * result: 1 and 3 paid, 2 failed, 4 cancelled.
 */
public interface A5PayCallback {
	public void onPayResult(int result, int payIndex);
}
