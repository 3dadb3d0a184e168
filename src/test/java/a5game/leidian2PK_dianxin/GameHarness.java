package a5game.leidian2PK_dianxin;

import static org.robolectric.Shadows.shadowOf;

import a5game.common.Common;
import a5game.leidian2.object.Plane;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Plays the device's part for Leidian2Activity on a 480x800 portrait screen. It gives
 * the game view a surface that draws into a Bitmap, lets the game's own thread run in real time,
 * keeps the main looper going, and takes the steps of -Dplay, separated by ';':
 * wait SECONDS, tap X Y, drag X1 Y1 X2 Y2 (virtual-screen coordinates), back, text WORDS, and
 * shot NAME (the last frame as target/NAME.png, and the current state's name). The start command
 * (GameStart) and the tests run the game through it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class GameHarness {
	Leidian2Activity activity;
	Leidian2View view;
	FrameHolder holder = new FrameHolder();

	/** A surface that draws into a Bitmap; each posted frame is kept. */
	public static class FrameHolder implements SurfaceHolder {
		Bitmap target = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		public Bitmap frame = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);

		public Canvas lockCanvas(Rect dirty) {
			return new Canvas(target);
		}

		public Canvas lockCanvas() {
			return lockCanvas(null);
		}

		public void unlockCanvasAndPost(Canvas canvas) {
			synchronized (frame) {
				new Canvas(frame).drawBitmap(target, 0, 0, null);
			}
		}

		public void setFixedSize(int width, int height) {
			if (width != target.getWidth() || height != target.getHeight()) {
				target = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			}
		}

		public void addCallback(Callback callback) {
		}

		public void removeCallback(Callback callback) {
		}

		public boolean isCreating() {
			return false;
		}

		public void setType(int type) {
		}

		public void setSizeFromLayout() {
		}

		public void setFormat(int format) {
		}

		public void setKeepScreenOn(boolean screenOn) {
		}

		public Rect getSurfaceFrame() {
			return new Rect(0, 0, target.getWidth(), target.getHeight());
		}

		public Surface getSurface() {
			return null;
		}
	}

	/**
	 * Starts the ranking and report stand-ins of stubs/ on this machine, unless they already run,
	 * and points the ranking host at the first through the JVM's HTTP proxy setting.
	 */
	public static void startStubs() throws Exception {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "18080");
		for (String[] stub : new String[][] { { "RankServer", "18080" }, { "ReportServer", "18081" } }) {
			if (!listening(Integer.parseInt(stub[1]))) {
				Process p = new ProcessBuilder("java", "stubs/" + stub[0] + ".java").inheritIO().start();
				Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
			}
		}
		for (int i = 0; i < 300 && !(listening(18080) && listening(18081)); i++) {
			Thread.sleep(100);
		}
	}

	private static boolean listening(int port) {
		try (java.net.Socket s = new java.net.Socket("127.0.0.1", port)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** Launches the activity and gives its view the surface, as the device does. */
	public void launch() throws Exception {
		startStubs();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		ActivityController<Leidian2Activity> controller = Robolectric.buildActivity(Leidian2Activity.class).setup();
		activity = controller.get();
		ViewGroup content = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		view = (Leidian2View) content.getChildAt(0);
		view.surfaceCreated(holder);
		view.surfaceChanged(holder, PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
	}

	public void waitFor(float seconds) {
		long endReal = System.currentTimeMillis() + (long) (seconds * 1000);
		while (System.currentTimeMillis() < endReal) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void touch(int action, float x, float y) {
		MotionEvent ev = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, Common.convertToTargetX(x),
				Common.convertToTargetY(y), 0);
		view.onTouchEvent(ev);
		ev.recycle();
		waitFor(0.07f);
	}

	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	public void drag(float x1, float y1, float x2, float y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		for (int i = 1; i <= 10; i++) {
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
	}

	public void back() {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitFor(0.1f);
	}

	public void text(String words) {
		ViewGroup group = (ViewGroup) view.getParent();
		for (int i = 0; i < group.getChildCount(); i++) {
			EditText edit = findEditText(group.getChildAt(i));
			if (edit != null) {
				edit.setText(words);
			}
		}
		waitFor(0.1f);
	}

	private EditText findEditText(View v) {
		if (v instanceof EditText) {
			return (EditText) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				EditText e = findEditText(((ViewGroup) v).getChildAt(i));
				if (e != null) {
					return e;
				}
			}
		}
		return null;
	}

	/** The current game state's class name. */
	public String state() {
		Object s = Leidian2View.leidian2game.getCurGameState();
		return s == null ? "(changing)" : s.getClass().getSimpleName();
	}

	public void shot(String name) throws Exception {
		new File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
			synchronized (holder.frame) {
				holder.frame.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
		System.out.println("shot " + name + ": " + state());
	}

	public void play(String steps) throws Exception {
		for (String step : steps.split(";")) {
			String[] w = step.trim().split("\\s+", 2);
			String[] n = w.length > 1 ? w[1].split("\\s+") : new String[0];
			switch (w[0]) {
			case "wait":
				waitFor(Float.parseFloat(n[0]));
				break;
			case "tap":
				tap(Float.parseFloat(n[0]), Float.parseFloat(n[1]));
				break;
			case "drag":
				drag(Float.parseFloat(n[0]), Float.parseFloat(n[1]), Float.parseFloat(n[2]), Float.parseFloat(n[3]));
				break;
			case "back":
				back();
				break;
			case "text":
				text(w[1]);
				break;
			case "shot":
				shot(n[0]);
				break;
			case "":
				break;
			default:
				throw new IllegalArgumentException("unknown step: " + step);
			}
		}
	}

	/** Whether a step ends within three seconds; one that loops on is left on a daemon thread. */
	public static boolean endsWithin3s(Runnable step) throws InterruptedException {
		Thread t = new Thread(step);
		t.setDaemon(true);
		t.start();
		t.join(3000);
		return !t.isAlive();
	}

	/** The saved progress ("gameSP") to seed before launch, as a returning player has it. */
	public SharedPreferences.Editor saved() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("gameSP", 0).edit();
	}

	/** A field of an object, or a static one of a class, read through reflection. */
	public static Object field(Object owner, String name) throws Exception {
		Class<?> c = owner instanceof Class ? (Class<?>) owner : owner.getClass();
		while (true) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner instanceof Class ? null : owner);
			} catch (NoSuchFieldException e) {
				c = c.getSuperclass();
				if (c == null) {
					throw e;
				}
			}
		}
	}

	/** Taps the middle of a button's touch area. */
	public void tapButton(Object button) throws Exception {
		tap((Integer) field(button, "touchX") + (Integer) field(button, "touchWidth") / 2,
				(Integer) field(button, "touchY") + (Integer) field(button, "touchHeight") / 2);
	}

	/** Taps each named button of the current state and checks that each shows a new tip. */
	public void tapEachShowsATip(String... names) throws Exception {
		java.util.Vector<?> tips = (java.util.Vector<?>) field(Utilities.class, "tips");
		for (String name : names) {
			Object before = tips.isEmpty() ? null : tips.lastElement();
			tapButton(name);
			waitFor(0.2f);
			org.junit.Assert.assertTrue(name + " shows its tip", !tips.isEmpty() && tips.lastElement() != before);
		}
	}

	/** Taps a button of the current state, named by its field. */
	public void tapButton(String name) throws Exception {
		tapButton(field(current(), name));
	}

	/** A player past the first stage, not activated, goes home. */
	public void toHomeAfterFirstClear(int gold) throws Exception {
		toHomeAt(1, gold);
	}

	/** A player whose next arcade stage is the given one, the first visits' messages seen, goes home. */
	public void toHomeAt(int stage, int gold) throws Exception {
		saved().putInt("stageNext", stage).putInt("arcadeStageID", stage).putBoolean("bShowBuymust", true)
				.putBoolean("bStrengthenTutorial", true).putInt("gameGold", gold).commit();
		toHome();
	}

	/** An activated player at the given arcade stage, with a plane that lasts, goes home. */
	public void toHomeActivatedAt(int stage) throws Exception {
		saved().putBoolean("bBuyMust", true).putInt("planeHp", 99).commit();
		toHomeAt(stage, 0);
	}

	/** From home: Start, the hangar, and play. */
	public void homeToPlay() throws Exception {
		tapButton("yellow1Btn");
		tapMessagesUntil("GS_Peek", 10);
		hangarToPlay();
	}

	/**
	 * Billing that answers paid (1): a channel of the tests' own, put in A5Pay's place by
	 * reflection; the main code has no way to do this.
	 */
	public static void billingPaid() throws Exception {
		Field f = a5game.lib.pay.A5Pay.class.getDeclaredField("payInterface");
		f.setAccessible(true);
		f.set(null, new a5game.lib.pay.A5PayInterface() {
			public void pay(int payIndex, a5game.lib.pay.A5PayCallback callback) {
				callback.onPayResult(1, payIndex);
			}

			public void exit(android.app.Activity activity) {
			}
		});
	}

	/** On the activation box, once it shows (within 3 s): its pages on, then its pay button. */
	public void activationBoxPay() throws Exception {
		for (int i = 0; i < 30 && box() == null; i++) {
			waitFor(0.1f);
		}
		Object buy = box();
		tapButton(field(buy, "nextBtn"));
		waitFor(0.3f);
		tapButton(field(buy, "nextBtn"));
		waitFor(0.3f);
		tapButton(field(buy, "go1Btn"));
		waitFor(0.5f);
	}

	/** The message box showing now, or null. */
	public static Object box() throws Exception {
		java.util.Vector<?> boxes = (java.util.Vector<?>) field(Utilities.class, "messageBoxes");
		return boxes.isEmpty() ? null : boxes.firstElement();
	}

	/** The game's current state object. */
	public Object current() {
		return Leidian2View.leidian2game.getCurGameState();
	}

	/** Launches with today's award taken and goes from the title to the home menu. */
	public void toHome() throws Exception {
		saved().putLong("loginTime", System.currentTimeMillis()).commit();
		launch();
		waitState("GS_Cover", 10);
		waitFor(4);
		tap(240, 400);
		for (int i = 0; i < 50 && (Integer) field(a5game.leidian2.gamestate.GS_Cover.class, "state") != 2; i++) {
			waitFor(0.1f);
		}
		waitFor(1);
	}

	/** Taps away each message until the named state is current. */
	public boolean tapMessagesUntil(String name, float seconds) {
		for (int i = 0; i < seconds * 4 && !state().equals(name); i++) {
			if (!Utilities.isMessageClosed()) {
				tap(240, 400);
			}
			waitFor(0.25f);
		}
		return state().equals(name);
	}

	/** A fresh player's first Start: the story skipped, the robot screen, then the hangar. */
	public void toHangar() throws Exception {
		toHome();
		tapButton("yellow1Btn");
		for (String cg : new String[] { "GS_StartCG1", "GS_StartCG2", "GS_StartCG3" }) {
			waitState(cg, 5);
			waitFor(0.5f);
			tapButton("tiaoguoBtn");
		}
		waitState("GS_Robot", 5);
		tapMessagesUntil("GS_Peek", 40);
		waitFor(1);
	}

	/** From the hangar: Go, the loading screen's OK, and the doors open on the stage. */
	public void hangarToPlay() throws Exception {
		tapButton("go1Btn");
		waitState("GS_Game", 5);
		for (int i = 0; i < 100 && (Integer) field(current(), "loadingState") != 7; i++) {
			waitFor(0.1f);
		}
		tapButton("loadingNextBtn");
		for (int i = 0; i < 50 && (Integer) field(current(), "state") != 0; i++) {
			waitFor(0.1f);
		}
	}

	/**
	 * Plays the stage as a player would until the condition holds: keeps the plane under the boss,
	 * presses the button a tutorial asks for, declines a bomb or shield offer and taps messages
	 * away.
	 */
	public boolean playUntil(Callable<Boolean> done, float seconds) throws Exception {
		for (int i = 0; i < seconds * 4 && !done.call(); i++) {
			Object g = current();
			if (g != null && state().equals("GS_Game")) {
				int st = (Integer) field(g, "state");
				if (st == 5) {
					tapButton(field(g, (Integer) field(g, "guideID") == 1 ? "bombBtn" : "transBtn"));
				} else if (st == 4 && (Integer) field(g, "shopIndex") != 0) {
					tapButton(field(g, "returnBtn"));
				} else if (!Utilities.isMessageClosed()) {
					tap(240, 400);
				} else if (st == 0 && field(g, "boss") != null) {
					float dx = (Float) field(field(g, "boss"), "posX") - (Float) field(field(g, "plane"), "posX");
					if (Math.abs(dx) > 20) {
						drag(240, 700, 240 + dx, 700);
					}
				}
			}
			waitFor(0.25f);
		}
		return done.call();
	}

	/**
	 * Plays until the plane can be hurt (past its entry, counter-attack and blink), then takes all
	 * its lives through the game's own hurtPlane.
	 */
	public void killPlane(Object game) throws Exception {
		Plane plane = (Plane) field(game, "plane");
		playUntil(() -> !(Boolean) field(plane, "bStandby") && !(Boolean) field(plane, "bAgainstAttack")
				&& !(Boolean) field(plane, "bAlpha"), 10);
		Method hurt = game.getClass().getDeclaredMethod("hurtPlane", int.class);
		hurt.setAccessible(true);
		hurt.invoke(game, plane.getHp());
	}

	/** Waits until the current game state is of the named class; false if it never is. */
	public boolean waitState(String name, float seconds) {
		for (int i = 0; i < seconds * 10; i++) {
			if (state().equals(name)) {
				return true;
			}
			waitFor(0.1f);
		}
		return state().equals(name);
	}
}
