/*
 * Runs the game on its own thread at a target of about 30 frames per second. Each pass takes the
 * latest touch, gives it to the pause logic, Utilities or the current game state, advances the
 * motion manager and the state, then draws onto the view's surface. A state can replace the
 * current one directly, or through a transition in which a previous and a next state coexist until
 * gameStateChangeOver makes the next one current. While paused nothing advances and only a centred
 * label is drawn; exit ends the loop, after which the activity is told to exit.
 */
package a5game.leidian2PK_dianxin;

import a5game.client.A5Game;
import a5game.client.A5GameState;
import a5game.common.Common;
import a5game.common.XFont;
import a5game.common.XMotionEvent;
import a5game.common.XTool;
import a5game.common.media.XMusic;
import a5game.leidian2.gamestate.GS_Logo;
import a5game.lib.A5Lib;
import a5game.lib.pay.A5Pay;
import a5game.lib.userrecord.A5UserRecord;
import a5game.motion.XDefaultMotionNode;
import a5game.motion.XLabel;
import a5game.motion.XMotion;
import a5game.motion.XMotionDelegate;
import a5game.motion.XMotionManager;
import a5game.motion.XMotionNode;
import a5game.resmanager.ResManager;

import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;

public class Leidian2Game implements A5Game,XMotionDelegate, Runnable {
	private Thread thread = null;		//游戏循环
	/**
	 * Volatile so that a change made by exit from another thread is seen by the loop thread.
	 */
	private volatile boolean bRunning = false;	//线程是否在运行
	private Leidian2View gameView ;		//父view
	private Canvas viewCanvas = null;	//界面画布
	/**
	 * Seconds per motion update, matching the 1000/30 ms frame budget used in run.
	 */
	public final static float XMOTION_UPDATE_INTERVAL = 0.033f; 
	private volatile boolean bPause;				//是否暂停
	private A5GameState curGameState;			//当前游戏状态
	public static final byte CHANGE_STATUS_NULL = 0;		
	public static final byte CHANGE_STATUS_ING  = 1;
	/**
	 * While CHANGE_STATUS_ING, key input is refused and any new transition request is ignored.
	 */
	private byte changeStatus ;					//改变游戏状态过程中，值为CHANGE_STATUS_ING
	private A5GameState preGameState;			//前一个游戏状态
	private A5GameState nextGameState;			//准备切入的游戏状态，和最终游戏状态
	private XDefaultMotionNode preGameStateNode;	//前一个游戏状态显示节点
	private XDefaultMotionNode nextGameStateNode; //准备切入的游戏状态显示节点
	public static final byte CHANGE_TYPE_MOVE  = 0;	
	public static final byte CHANGE_TYPE_PRE_MOVE_OUT = 1;
	public static final byte CHANGE_TYPE_NEXT_MOVE_IN = 2;
	public static final byte CHANGE_TYPE_CROSS  = 3;
	public static final byte CHANGE_DIR_LEFT = 0;
	public static final byte CHANGE_DIR_RIGHT = 1;					
	public static final byte CHANGE_DIR_UP = 2;					
	public static final byte CHANGE_DIR_DOWN = 3;
	public static final byte SET_STATE_NORMAL = 0;//游戏状态不需要切换效果
	public static final byte SET_STATE_PRE = 1;//游戏状态切到上一个状态
	public static final byte SET_STATE_NEXT = 2;//游戏状态切到下一个状态
	/**
	 * Records whether SET_STATE_PRE or SET_STATE_NEXT started the running transition; it picks
	 * which state cycles and the order in which both are drawn.
	 */
	private byte setStateType;
	private byte changeType;
	int loopRecordCount;
	long loopRecordTime;
	long sleepTime;
	long loopBeginTime;
	private static final int LOOP_RECORD_NUM = 10;
	String fpsStr = "";
	int fps;	
	/**
	 * Resume handshake: 0 waits for a touch down, 1 waits for the matching touch up.
	 */
	byte pauseStatus;
	XLabel pauseLabel;
	
	/**
	 * Common.setGame runs before the logo state is set, and the logo goes through the
	 * SET_STATE_NORMAL path, so it becomes current with no transition. The label is centred on the
	 * virtual view size that Leidian2View computes before constructing this object.
	 */
	public Leidian2Game() {
		A5Lib.init(XTool.getActivity());
		A5Pay.init(XTool.getActivity());
		A5UserRecord.init(XTool.getActivity());
		A5UserRecord.reportRun();// 计数系统-玩家游戏次数
		preGameStateNode = new XDefaultMotionNode();
		nextGameStateNode = new XDefaultMotionNode();
		changeStatus = CHANGE_STATUS_NULL;
		Common.setGame(this);
		setGameState(new GS_Logo());
		bRunning = true;
		thread = new Thread(this);
		thread.start();
		pauseLabel = new XLabel("请触屏继续",24, XFont.HCENTER | XFont.VCENTER);
		pauseLabel.setPos(Common.viewWidth>>1, Common.viewHeight>>1);

	}
	
	/**
	 * Motions always advance, but game states only cycle while Utilities reports its message
	 * closed. During a transition just one state cycles: the incoming one for NEXT, the leaving
	 * one for PRE.
	 */
	public void cycle()//xMotion系统更新,是被1/30秒调用一次
	{
		XMotionManager.sharedActionManager().update(XMOTION_UPDATE_INTERVAL);
		Utilities.cycle();
		if (Utilities.isMessageClosed()) {
			if (changeStatus == CHANGE_STATUS_ING) {
				if(this.setStateType == SET_STATE_NEXT)	{
					nextGameState.cycle();	
				}else if(this.setStateType == SET_STATE_PRE){
					preGameState.cycle();	
				}
				
			} else {
				if (curGameState != null) {
					curGameState.cycle();
				}
			}
		}
	}
	
	/**
	 * Drawing is shifted into the letterboxed area and clipped to the virtual view so the margins
	 * stay black. In a NEXT transition the incoming state is drawn over the leaving one; in PRE
	 * the leaving state is drawn on top. Utilities always draws last, over everything.
	 */
	public void draw(Canvas c) 	{
		if (c != null) {
			c.translate(Common.viewOffX, Common.viewOffY);
			c.clipRect(0, 0, Common.viewWidth, Common.viewHeight);
			if (changeStatus == CHANGE_STATUS_ING) {
				if(this.setStateType == SET_STATE_NEXT)	{
					preGameState.draw(c, XTool.getBasePaint());
					nextGameState.draw(c, XTool.getBasePaint());
				}else if(this.setStateType == SET_STATE_PRE){
					nextGameState.draw(c, XTool.getBasePaint());
					preGameState.draw(c, XTool.getBasePaint());
				}
			} else {
				if (curGameState != null) {
					curGameState.draw(c, XTool.getBasePaint());
				}
			}
			Utilities.draw(c, XTool.getBasePaint());
		}
	}
	
	public void drawPause(Canvas c){
		if (c != null) {
			c.translate(Common.viewOffX, Common.viewOffY);
			c.clipRect(0, 0, Common.viewWidth, Common.viewHeight);
			
			pauseLabel.visit(c, XTool.getBasePaint());

		}
	}
	
	public void exit() {
		bRunning = false;
	}

	/**
	 * Ends a transition by making the next state current. The previous state is kept unless
	 * bCleanPreState is set, and setGamePreState needs it kept to return to it.
	 */
	public void gameStateChangeOver(boolean bCleanPreState) {
	
		if (bCleanPreState) {
			if (preGameState != null) {
				preGameState.cleanup();
			}
			preGameState = null;
		}
		curGameState = nextGameState;
		nextGameState = null;
		preGameStateNode.reset();
		nextGameStateNode.reset();
		changeStatus = CHANGE_STATUS_NULL;
	}
	
	public A5GameState getCurGameState() {
		return curGameState;
	}
	public A5GameState getPreGameState(){
		return preGameState;
	}
	/**
	 * Only the single last event from Common is handled. A paused game consumes every touch.
	 * Otherwise Utilities sees it first, then the current state.
	 */
	public void handleEvent() {
		XMotionEvent event = Common.getLastEvent();
		if(event!=null)
		{
			if(bPause)
			{
				// Resume needs a full action 0 followed by action 1, so one touch resumes the game
				// only once. The touch is used up here and never reaches the game state.
				if(pauseStatus == 0 && event.getAction() == MotionEvent.ACTION_DOWN){
					pauseStatus = 1;
				}else if(pauseStatus == 1 && event.getAction() == MotionEvent.ACTION_UP){
					resume();
					pauseStatus = 0;
				}
				Common.clearLastEvent();
			}else{
				boolean bHandled = Utilities.handleEvent(event);
					if (bHandled) {
						Common.clearLastEvent();
					} else {
						// During a transition curGameState is null, so an event Utilities did not
						// take stays in Common uncleared.
						if (curGameState != null) {
							curGameState.handleEvent(event);//此处运用了多态的基本特性。
							Common.clearLastEvent();
						}
					}
			}
		}
	}

	@Override
	public boolean handleKeyDown(int keyCode, KeyEvent event) {
		boolean bHandled = false;
		if (bPause) {
			if( keyCode == KeyEvent.KEYCODE_BACK)	
			{
				resume();
				bHandled = true;
			}
		} else {
			if (changeStatus != CHANGE_STATUS_NULL) {// 游戏状态切换时，不接受事件处理
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					// Back is swallowed during a transition, and every other key reports
					// unhandled.
					bHandled = true;
				}
			} else {
				if (curGameState != null) {
					if(!Utilities.handleKeyDown(keyCode, event))
					{
						bHandled = curGameState.handleKeyDown(keyCode, event);
					} else {
						bHandled = true;
					}
				}
			}
		}
		return bHandled;
	}

	public boolean isPause() {
		return bPause;
	}
	
	@Override
	public void onMotionFinish(XMotion sender, XMotionNode node) {
	}

	/**
	 * Music pauses and resumes together with the loop's pause flag.
	 */
	public void pause() {
		bPause = true;
		XMusic.pause();
	}
	
	public void resume() {
		bPause = false;
		XMusic.play(true);
	}
	
	//~game loop
	@Override
	public void run() {
		while(bRunning)
		{
			loopBeginTime = System.currentTimeMillis();
			Common.processTouchEvent();
			// The paused branch skips cycle, so neither motions nor states advance; only input and
			// the pause label are processed.
			if(bPause)
			{
				handleEvent();
				if (gameView != null) {
					// Locking on the holder serialises drawing with other users of it. If
					// lockCanvas returns null because no surface is ready, the frame is skipped.
					synchronized (gameView.surfaceHolder) {
						viewCanvas = gameView.surfaceHolder
								.lockCanvas(gameView.dirtyRect);
						if (viewCanvas != null) {
							viewCanvas
									.setDrawFilter(XTool.ALIAS_DRAW_FILTER);
							viewCanvas.drawColor(0xFF000000);
							try {
								drawPause(viewCanvas);
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								if (viewCanvas != null) {
									gameView.surfaceHolder
											.unlockCanvasAndPost(viewCanvas);
								}
							}
						}
					}
				}
			}
			else{//正常的游戏流程
				handleEvent();
				cycle();
				
				if (gameView != null) {
					synchronized (gameView.surfaceHolder) {
						viewCanvas = gameView.surfaceHolder.lockCanvas(gameView.dirtyRect);
						if (viewCanvas != null) {
							viewCanvas.setDrawFilter(XTool.ALIAS_DRAW_FILTER);
							viewCanvas.drawColor(0xFF000000);
							try {
								draw(viewCanvas);
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								if (viewCanvas != null) {
									gameView.surfaceHolder.unlockCanvasAndPost(viewCanvas);
								}
							}
						}
					}
				}
				
			}
			// The frame budget is 33 ms (integer 1000/30). For example, a 20 ms frame sleeps 13
			// ms, while a 40 ms frame is clamped to a 1 ms sleep.
			sleepTime = 1000/30 - (System.currentTimeMillis() - loopBeginTime);
			if (sleepTime < 1) {
				sleepTime = 1;
			}
			try {
				Thread.sleep(sleepTime);
			} catch (Exception e) {

			}
			loopRecordCount++;
			loopRecordTime += (System.currentTimeMillis() - loopBeginTime);
			if (loopRecordCount == LOOP_RECORD_NUM) {
				// Averages over 10 frames. For example, 10 frames taking 340 ms give 10000/340 =
				// 29 fps.
				fps = (int) (1000L * LOOP_RECORD_NUM / loopRecordTime);
				fpsStr = "fps: " + fps;
				loopRecordCount = 0;
				loopRecordTime = 0;
			}
		}
		// Reached only after bRunning is cleared.
		Leidian2Activity.getInstance().exit();
	}

	public void setChangeStatus(byte changeStatus) {
		this.changeStatus = changeStatus;
	
	}
	/**
	 * Returns to the retained previous state. That state becomes the incoming next state, and the
	 * current one becomes the leaving state; no init is run on the returning state. The request is
	 * ignored while a transition is running.
	 */
	public void setGamePreState(byte setType) {
		if (changeStatus == CHANGE_STATUS_NULL) {
			setStateType = setType;
			nextGameState = preGameState;
			preGameState = curGameState;
			curGameState = null;
			changeStatus = CHANGE_STATUS_ING;}
	}
	
	@Override
	public void setGameState(A5GameState gameState)
	{
		setGameState(gameState, SET_STATE_NORMAL);
	}
	/*
	 * setType 为 SET_STATE_NORMAL 时直接替换当前游戏状态，否则开始切换过程
	 * */
	public void setGameState(A5GameState gameState, byte setType) {
		// Resource cleanup and the new state's init happen before the type check, so they also run
		// when a transition already in progress causes the request to be dropped.
		ResManager.sharedInstance().cleanUp();
		gameState.init();
		if(setType ==SET_STATE_NORMAL)
		{	
			if (curGameState != null) {
				curGameState.cleanup();
			}
			curGameState = gameState;
		}else{
			if(changeStatus == CHANGE_STATUS_NULL){
				setStateType = setType;
				preGameState = curGameState;
				curGameState = null;
				
				changeStatus = CHANGE_STATUS_ING;
				nextGameState = gameState;
			}
		} 

	}


	/**
	 * Until a view is set, the loop processes input and logic but draws nothing.
	 */
	public void setGameView(Leidian2View gameView) {
		this.gameView = gameView;

	}

}
