/*
 * Shows a two-image splash on a white background, then hands over to the cover screen. cycle()
 * counts frames: logo0.png shows from init(), logo.png replaces it at frame 33, and at frame 66
 * the image is dropped, game and saved user data are loaded, and the cover state is set up and
 * installed.
 */
package a5game.leidian2.gamestate;

import a5game.client.A5GameState;
import a5game.common.Common;
import a5game.common.XMotionEvent;
import a5game.common.XTool;
import a5game.leidian2PK_dianxin.ItemDataSet;
import a5game.leidian2PK_dianxin.Leidian2Data;
import a5game.leidian2PK_dianxin.Utilities;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.KeyEvent;

public class GS_Logo implements A5GameState {
	
	Bitmap logoImg;
	int countTime;

	@Override
	public void init() {
		this.logoImg = XTool.createImage("logo0.png");
	}

	@Override
	public void cycle() {
		countTime++;
		if(countTime == 33){
			this.logoImg = XTool.createImage("logo.png");
		}else if(countTime == 66){
			this.logoImg = null;
			this.initGameData();
			GS_Cover.setState(1, 1);
			Common.getGame().setGameState(new GS_Cover());
		}
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		// Each image is centred with (view size - image size) >> 1.
		Common.fillView(canvas, Color.WHITE);
		if(logoImg != null)
			XTool.drawImage(canvas, logoImg, Common.viewWidth - logoImg.getWidth() >> 1, Common.viewHeight - logoImg.getHeight() >> 1);
	}

	@Override
	public boolean handleEvent(XMotionEvent event) {
		return true;
	}

	@Override
	public boolean handleKeyDown(int keyCode, KeyEvent keyEvent) {
		return false;
	}

	@Override
	public void cleanup() {
		
	}
	
	/**
	 * Static tables are set up first, then the saved game and SMS data are loaded, and the volume
	 * keys are bound to the music stream.
	 */
	private void initGameData(){
		Utilities.init();
		ItemDataSet.loadData();
		Leidian2Data.init();
		
		UserData.LoadGameData();
		UserData.LoadSmsData();
		XTool.getActivity().setVolumeControlStream(android.media.AudioManager.STREAM_MUSIC);
	}

}
