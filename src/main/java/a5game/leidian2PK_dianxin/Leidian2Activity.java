/*
 * Hosts the game as a full-screen activity holding one Leidian2View inside a FrameLayout, and
 * keeps a static reference to itself. It forwards pause and key events to the static game object
 * on Leidian2View. Back, when the game does not consume it, asks for confirmation, then exits the
 * game and the whole process.
 */
package a5game.leidian2PK_dianxin;

import a5game.common.XTool;
import a5game.lib.pay.A5Pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class Leidian2Activity extends Activity {
	private static Leidian2Activity instance;
	private static Leidian2View colaView;
	private static FrameLayout frameLayout;
	
	private boolean bExited;

	/**
	 * CONSTRUCTOR
	 */
	public Leidian2Activity() {
		// The static instance is set at construction, so getInstance returns the newest activity
		// object even before onCreate runs.
		instance = this;
		
		bExited = false;
	}

	public static Leidian2Activity getInstance() {
		return instance;
	}

	public final void exit() {
		// The flag turns repeat calls into no-ops. After finishing, the process is killed and
		// System.exit follows.
		if (!bExited) {			
			bExited = true;

			if (!isFinishing()) {
				try {
					this.finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			Process.killProcess(Process.myPid());
			System.exit(0);
		}
	}

	public final void gotoURL(String url) {
		try {
			platformRequest(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.v("Activity", "----------On Create Called");
		
		super.onCreate(savedInstanceState);

		// no title
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// no status bar
		Window window = this.getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// 音量调节
		setVolumeControlStream(AudioManager.STREAM_MUSIC);									

		// 创建UI
		frameLayout = new FrameLayout(this);
		this.setContentView(frameLayout);
		colaView = new Leidian2View(this);
		frameLayout.addView(colaView);
		
		XTool.init(instance, frameLayout);

		try {
			PackageManager pm = getPackageManager();
			// Version name and code are copied into Leidian2Data. If the lookup throws, they keep
			// whatever values they had.
			PackageInfo  pi = pm.getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS); 
			Leidian2Data.versionName = pi.versionName;
			Leidian2Data.versionCode = pi.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		A5Pay.exit(instance);
	}
	
	@Override
	// 按键事件
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.v("KeyCode", String.valueOf(keyCode));
		
		// Until the game object exists every key returns false, so the system handles it, Back
		// included.
		if (Leidian2View.leidian2game == null){
			return false;
		}
		if (Leidian2View.leidian2game.handleKeyDown(keyCode, event)) {
			return true;
		} 
		else {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("提示");
				builder.setMessage("是否确定退出游戏");
				
				builder.setNegativeButton("取消", null);
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Leidian2View.leidian2game.exit();
						instance.exit();						
					}			
				});
				
				builder.show();
			}else{
				return super.onKeyDown(keyCode, event);	
			}
		}

		// Reached only after showing the exit dialog, so Back is consumed.
		return true;
	}

	@Override
	protected void onPause() {
		Log.v("Activity", "----------On Pause Called");

		super.onPause();

		if(Leidian2View.leidian2game!=null) {
			Leidian2View.leidian2game.pause();
		}
	}

	@Override
	protected void onResume() {
		Log.v("Activity", "----------On Resume Called");

		super.onResume();
	}

	/**
	 * Opens the URL with an ACTION_VIEW intent. gotoURL wraps this and only prints any exception,
	 * such as when no app can handle the link.
	 */
	public final boolean platformRequest(String url) {
		Uri uri = Uri.parse(url);

		startActivity(new Intent(Intent.ACTION_VIEW, uri));
		return true;
	}
}
