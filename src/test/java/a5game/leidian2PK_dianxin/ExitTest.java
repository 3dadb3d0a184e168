/*
 * At home, exit1Btn opens an AlertDialog asking whether to quit. Its negative button keeps the
 * game running. Back opens a second dialog, and its positive button must call System.exit(0), stop
 * the game and finish the activity.
 */
package a5game.leidian2PK_dianxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.security.Permission;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ExitTest extends GameHarness {
	@Test
	public void cancelKeepsPlayingAndOkEndsTheGame() throws Exception {
		toHome();
		tapButton("exit1Btn");
		// The dialog may come from the game's own thread, so this polls for up to 3 s.
		for (int i = 0; i < 30 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
			waitFor(0.1f);
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否确定退出游戏", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(0.5f);
		assertTrue((Boolean) field(Leidian2View.leidian2game, "bRunning"));

		// Back must build a new dialog instead of reusing the first, which assertNotSame checks.
		back();
		AlertDialog backDialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(dialog, backDialog);
		// This SecurityManager turns System.exit into a SecurityException carrying the status, so
		// the JVM running the tests goes on. checkPermission is left empty so every other action
		// stays allowed.
		System.setSecurityManager(new SecurityManager() {
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			public void checkPermission(Permission perm) {
			}
		});
		try {
			backDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			waitFor(0.1f);
			fail("the process goes on");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Removed in finally, so later tests can exit normally even if the click throws
			// something else.
			System.setSecurityManager(null);
		}
		assertFalse((Boolean) field(Leidian2View.leidian2game, "bRunning"));
		assertTrue(activity.isFinishing());
	}

	/**
	 * Robolectric's shadow gives access to the dialog's message text.
	 */
	private static org.robolectric.shadows.ShadowAlertDialog shadowOf(AlertDialog d) {
		return org.robolectric.Shadows.shadowOf(d);
	}
}
