package a5game.common;

/**
 * The result of a paid purchase: smsProcess(true) paid, smsProcess(false) failed, smsCancel
 * cancelled.
 */
public interface SmsSenderDelegate {
	public void smsProcess(boolean bSuccess);

	public void smsCancel();
}
