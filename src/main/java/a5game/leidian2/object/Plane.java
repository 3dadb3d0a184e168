/*
 * The player's fighter. The constructor loads plane data for five levels, animations, sounds and
 * bullet data for all five weapon grades. initWingman must run before born, setbPauseShoot,
 * cycleAlpha or upgradeWeapon, because those loop over wingmans without a null check. Each frame
 * cycle() does nothing while dead, counts down standby after a hit and then respawns or dies, and
 * waits out the spawn delay. Otherwise it eases toward the target set by moveToPos or autoMoving,
 * steps the banking frames, fires, and ticks the timers for flicker, wingmen, upgrade effects, the
 * ballistic burst and the shield. draw reads the state that cycle leaves behind.
 */
package a5game.leidian2.object;

import a5game.common.Common;
import a5game.common.Rectangle;
import a5game.common.XTool;
import a5game.common.media.XSound;
import a5game.leidian2.data.PlaneData;
import a5game.leidian2.data.WeaponBulletData;
import a5game.leidian2.data.WingmanData;
import a5game.leidian2.gamestate.GS_Game;
import a5game.leidian2.gamestate.UserData;
import a5game.leidian2PK_dianxin.Leidian2Data;
import a5game.lucidanimation.AnimationData;
import a5game.lucidanimation.AnimationElement;
import a5game.lucidanimation.AnimationFile;
import a5game.lucidanimation.FrameData;
import a5game.resmanager.ResManager;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.FloatMath;

import java.util.Vector;

public class Plane extends MapElement implements AttackAble{
	/**
	 * cycleMove banks left when vx < -5 and right when vx > 5 pixels per frame; smaller steps
	 * count as level flight.
	 */
	public static final int TURN_CHECK_RANGE = 5;
	public static final byte TURN_DIR_MIDDLE = 0;
	public static final byte TURN_DIR_LEFT = 1;
	public static final byte TURN_DIR_RIGHT = 2;
	
	/**
	 * The static block leaves indexes 0 and 5 at Java's default of 0.
	 */
	public static final int BULLET_FIRE_DX[] = new int[10];
	static{
		BULLET_FIRE_DX[2] = -2;
		BULLET_FIRE_DX[3] = -2;
		BULLET_FIRE_DX[1] = -1;	
		BULLET_FIRE_DX[4] = -1;
		BULLET_FIRE_DX[7] = 2;
		BULLET_FIRE_DX[8] = 2;
		BULLET_FIRE_DX[6] = 1;	
		BULLET_FIRE_DX[9] = 1;
	}
	/**
	 * These loot codes are the values that getLootType returns.
	 */
	public static final int LOOT_UPGRADE_1 = 0;
	public static final int LOOT_UPGRADE_2 = 1;
	public static final int LOOT_UPGRADE_3 = 2;
	public static final int LOOT_UPGRADE_PRO_1 = 3;
	public static final int LOOT_TRANS_1 = 5;
	public static final int LOOT_CRYSTAL_50 = 13;
	
	public static final int WEAPON_BULLET_GRADE_NUM = 5;
	
	/**
	 * Animation ids in animationFile. draw uses ids 0 and 1 below and above the body frame, and
	 * tileSequence picks among ids 2 to 6 for banking.
	 */
	public static final int ANIMATION_FIRE_BACK = 0;
	public static final int ANIMATION_FIRE_FRONT = 1;
	public static final int ANIMATION_MOVE_UP = 2;
	public static final int ANIMATION_MOVE_LEFT_TWEEN = 3;
	public static final int ANIMATION_MOVE_LEFT = 4;
	public static final int ANIMATION_MOVE_RIGHT_TWEEN = 5;
	public static final int ANIMATION_MOVE_RIGHT = 6;
	
	/**
	 * Animation ids in ballisticAF. They also serve as the phases held in ballisticAFID, which run
	 * SHOW, then STAY, then FADE.
	 */
	public static final int BALLISTIC_SHOW = 2;
	public static final int BALLISTIC_STAY = 3;
	public static final int BALLISTIC_FADE = 4;
	
	/**
	 * Holds the data for all five levels; planeData is the entry chosen by the constructor's level
	 * argument.
	 */
	public PlaneData planeDatas[];
	
	public AnimationElement upgradeEffectAE;
	public AnimationElement upgradeHintAE;

	private static final int SHIELD_ATTACKED_AM_INDEX = 1;
	private static final int SHIELD_ANIMATION_NORMAL_INDEX = 0;
	
	private static final int SHOW_HURT_TIME_MAX = 30;
	private int alphaTime;
	
	XSound autoSnd;
	XSound ballisticSnd;
	XSound shootSnd;
	
	private int hp;
	
	private int bornTime;

	private boolean bDead;
	

	private boolean bAlpha;
	/**
	 * moveSpeed is both the step scale in cycleMove and the distance under which the plane counts
	 * as arrived.
	 */
	float moveToX,moveToY,moveSpeed = Math.round(35 * Common.imageScale);
	public PlaneData planeData;
	private PlaneAttackPoint[] attackPoints;
	WeaponBulletData[] curWeaponBulletData;
	
	public String animationName;
	public AnimationFile animationFile;
	public String[] imageNames;
	public Bitmap[] images;
	
	/**
	 * Ordered from full right bank to full left bank, so the middle index 2 is level flight.
	 */
	int[] tileSequence = new int[]{ANIMATION_MOVE_RIGHT, ANIMATION_MOVE_RIGHT_TWEEN, ANIMATION_MOVE_UP, 
			ANIMATION_MOVE_LEFT_TWEEN, ANIMATION_MOVE_LEFT};
	
	/**
	 * Frames to wait at each index before stepping one place back toward the middle. From full
	 * bank, index 0 waits 6 frames and index 1 waits 3, so levelling out takes 9 frames. Turning
	 * away from the middle moves one index every frame with no wait.
	 */
	int[] turnDelays = new int[]{6, 3, 0, 3, 6};//0(从int(len-1/2)向左右移动)
	private AnimationFile shootAF;
	private Bitmap[] shootImgs;
	private float shootDX, shootDY;

	int turnDelayCount;
	int tileSequenceIndex;
	private FrameData curFrame;
	byte turnToDir;
	
	/**
	 * A moveRate above 1 widens the horizontal range past the screen edges and scales drag motion
	 * in moveToPos.
	 */
	private float moveRate;
	boolean bMoving;
	/**
	 * Stays false during a scripted entry. While false, moveToPos and stopMoving do nothing and
	 * the climb speed is capped.
	 */
	private boolean bReady;
	
	public AnimationFile bodyAF;
	public Bitmap[] bodyImgs;
	public boolean bShowBodyHint;
	
	/**
	 * Stays null until initWingman runs.
	 */
	Wingman[] wingmans;
	

	private int standByCount, standByTime;
	private boolean bStandby, bPauseShoot;
	
	private boolean bBallistic;
	private int ballisticCount;
	
	/**
	 * Counted in frames from the start of the burst, including the SHOW phase, because the count
	 * is not reset when SHOW switches to STAY.
	 */
	private int ballisticTime;
	private int ballisticFadeTime;
	private AnimationFile ballisticAF;
	private Bitmap[] ballisticImgs;
	private FrameData curBallisticFrame;
	private int ballisticAFID;
	
	private boolean bShowUpgrade;
	private byte upgradeType;
	private boolean bShowShoot;

	//是否开启了护罩
	boolean bShieldOpened;
	/**
	 * Static, so one shield animation is loaded once and shared by every Plane.
	 */
	private static AnimationElement shieldAe;
	
	/**
	 * The order of steps matters. initPlaneData must come first, because initWeapon reads
	 * planeDatas and loadEffectRes reads planeData's shoot fields. setMoveRate computes the
	 * movement bounds, and the banking index starts at the middle of tileSequence.
	 */
	public Plane(int planeId, int level) {
		initPlaneData(planeId, level);
		animationName = planeData.amStr + ".am";
		animationFile = new AnimationFile();
		animationFile.load("plane/"+animationName);
		imageNames = new String[planeData.imageStrs.length];
		images = new Bitmap[imageNames.length];
		for(int idx=0;idx < images.length;idx++){
			imageNames[idx] = planeData.imageStrs[idx] + ".png";
			images[idx] = XTool.createImage("plane/"+imageNames[idx]);
		}

		initWeapon(level);
		loadEffectRes();
		setMoveRate(1.0f);
		loadMedia(planeId);
		stopMoving();
		turnToDir = Plane.TURN_DIR_MIDDLE;
		tileSequenceIndex = tileSequence.length / 2;
		
		bShowBodyHint = true;
		
		initFightData(planeData.hp);
		
		bBallistic = false;
		ballisticCount = 0;
		
		alpha = 1;
	}


	/**
	 * Runs the burst phases. SHOW lasts the length of its animation. STAY lasts until
	 * ballisticCount reaches ballisticTime. Entering FADE resets the count, drops the weapon one
	 * grade and kills the game's laser. When the fade animation ends, the wingmen get back the
	 * plane's pause state and animation 0. The checks fall through, so a phase that has just been
	 * entered is tested in the same call.
	 */
	private void cycleBallistic() {
		if(bBallistic){
			ballisticCount++;
			
			if(ballisticAFID == BALLISTIC_SHOW){
				AnimationData ad = ballisticAF.getAnimation(ballisticAFID);
				if(ballisticCount >= ad.getAnimationTime()){
					ballisticAFID = BALLISTIC_STAY;
				}
			}

			if(ballisticAFID == BALLISTIC_STAY){
				if(ballisticCount >= ballisticTime){
					ballisticAFID = BALLISTIC_FADE;
					ballisticCount = 0;
					reduceWeapon(1);
					
					GS_Game.instance.killLaser();
				}
			}
			
			if(ballisticAFID == BALLISTIC_FADE){
				if(ballisticCount >= ballisticFadeTime){
					bBallistic = false;
					ballisticCount = 0;
					for (int i = 0; i < wingmans.length; i++) {
						wingmans[i].setbPauseShoot(bPauseShoot);
						wingmans[i].setAnimationID(0);
					}
					
					return;
				}
			}
		}
	}

	/**
	 * Each axis moves by moveSpeed*d/100 when far and by moveSpeed*d/120 once within moveSpeed.
	 * With moveSpeed 35 and a target 200 px to the right, vx = 70; at 30 px away, vx = round(8.75)
	 * = 9.
	 */
	private void cycleMove() {
		if(bMoving){
			float x = moveToX - posX;
			float y = moveToY - posY;
			float vx, vy;
			if(FloatMath.sqrt(x*x + y*y) <= moveSpeed){
				vx = Math.round(moveSpeed * x / 120);
				vy = Math.round(moveSpeed * y / 120);
				

				// The first arrival after autoMoving ends the scripted entry and resumes shooting.
				if(bReady == false){
					setbPauseShoot(false);
					bReady = true;	
				}
			}
			else{
				vx = Math.round(moveSpeed * x / 100);
				vy = Math.round(moveSpeed * y / 100);
			}
			
			// Caps the upward speed during the entry. In born at scale 1 the plane starts 200 px
			// below its target, so vy = -70, which is capped to -30.
			if(bReady == false && vy <= -Math.round(30 * Common.imageScale)){
				vy = -Math.round(30 * Common.imageScale);
			}
				
			posX += vx;
			posY += vy;
			
			/*
			 * 移动方向、动画切换判断
			 * 采用逻辑、动画异步控制
			 * 当逻辑移动水平线达到一定范围，即刻释放切换动画请求
			 * 动画模块会自动加载相对应的动画 
			 */
			if(vx < -Plane.TURN_CHECK_RANGE)
				turnTo(Plane.TURN_DIR_LEFT);
			else if(vx > Plane.TURN_CHECK_RANGE)
				turnTo(Plane.TURN_DIR_RIGHT);
			else 
				turnTo(Plane.TURN_DIR_MIDDLE);
		}
	}

	/**
	 * When standby ends, hp at or below 0 kills the plane; otherwise born() respawns it. A running
	 * burst is cut off here without the fade and without the weapon reduction.
	 */
	private void cycleStandby() {
		standByCount++;
		if(standByCount >= standByTime){
			if(hp <= 0){
				hp = 0;
				die();
			}
			else{
				born();
			}
			bStandby = false;
			
			if(bBallistic){
				//停止武器爆炸
				bBallistic = false;
				ballisticCount = 0;
				for (int i = 0; i < wingmans.length; i++) {
					wingmans[i].setbPauseShoot(bPauseShoot);
					wingmans[i].setAnimationID(0);
				}
			}
		}
	}


	
	
	private void initFightData(int _hp) {
		this.hp= _hp;
	}




	/**
	 * 根据planeId初始化战机数据
	 */
	private void initPlaneData(int planeId, int level){
		// level must be between 0 and 4, because it indexes this five-entry array.
		planeDatas = new PlaneData[5];
		for (int i = 0; i < planeDatas.length; i++) {
			planeDatas[i] = Leidian2Data.getPlaneData(planeId, i);
		}
		this.planeData = planeDatas[level];
	}


	/**
	 * True when shooting is not paused and at least one attack point has zero pause time. draw
	 * uses this to show the muzzle flash.
	 */
	private boolean isBShowShoot() {
		if(!this.bPauseShoot && attackPoints!=null){
			for(int idx=0;idx < attackPoints.length;idx++){
				if(attackPoints[idx].getShootPauseTime()==0)
					return true;
			}
		}
		return false;
	}


	private void loadMedia(int planeId) {
		shootSnd = new XSound("media/lvl2.ogg");
		// Even plane ids pick the first burst sound and odd ids the second.
		ballisticSnd = new XSound("media/baozou"+((planeId%2)+1)+".ogg");
		autoSnd = new XSound("media/chuchang.ogg");
	}

	/**
	 * grade indexes weaponBulletDatas, so it must be between 0 and 4. The attack points are
	 * rebuilt from scratch with one point per bullet entry, and each wingman is told to reset its
	 * own points.
	 */
	private void setCurWeapon(int grade) {
		weaponGrade = grade;//0-4
		curWeaponBulletData = weaponBulletDatas[weaponGrade];
		attackPoints = new PlaneAttackPoint[curWeaponBulletData.length];
		for(int i=0;i < attackPoints.length;i++){
			attackPoints[i] = new PlaneAttackPoint(this, curWeaponBulletData[i]);
		}
		
		if(wingmans!=null){
			for (int i = 0; i < wingmans.length; i++) {
				wingmans[i].resetAttackPoints();
			}
		}
		
	}

	/**
	 * Moves the horizontal bounds out by (moveRate-1)*viewWidth/2 on each side. With width 480 and
	 * rate 1.5, the range runs from -90 to 570.
	 */
	private void setMoveRange() {
		//根据不同机型做不同的处理
		int xGap = Math.round(30 * Common.imageScale);
		int yGap = Math.round(30 * Common.imageScale);
		
		moveTop = yGap;
		// In the shift expression, subtraction binds tighter than >>, so this is
		// (viewHeight-800)>>1. With height 854 and viewType 0, moveBottom = 854-27-30 = 797.
		if(Common.viewType == 0)
			moveBottom = Common.viewHeight - (Common.viewHeight - 800 >> 1) - yGap;
		else				
			moveBottom = Common.viewHeight - yGap;

		moveLeft = -(moveRate - 1) * Common.viewWidth / 2 + xGap;
		moveRight = Common.viewWidth + (moveRate - 1) * Common.viewWidth / 2 - xGap;
	}

	/**
	 * Standby lasts 9 frames; cycle does only the countdown in the meantime, and draw hides the
	 * plane.
	 */
	private void setStandby() {
		bStandby = true;
		standByCount = 0;
		standByTime = Math.round(9.0f);
	}



	/**
	 * No upper bound, and it returns true in every case.
	 */
	public boolean addHp(int hp) {
		this.hp += hp;
		return true;
	}


	/**
	 * Starts a scripted move. Clearing bReady makes the plane ignore touch input until it arrives.
	 */
	public void autoMoving(float toX, float toY) {
		bReady = false;
		moveToX = toX;
		moveToY = toY;
		bMoving = true;
		turnTo(TURN_DIR_MIDDLE);
		autoSnd.play();
		
	}


	/**
	 * Over the first 30 frames cycle returns early, so nothing moves. The plane then flies from
	 * 100 px below the screen bottom to 100 px above it, with shooting paused until it arrives.
	 * alpha stays at 0.6 for 61 active frames, and hurt is ignored for that time. The shield opens
	 * if UserData.transNum is above 0.
	 */
	public void born() {
		bornTime = Math.round(30.0f);
		
		bDead = false;
		initPos(Common.viewWidth >> 1, Common.viewHeight + Math.round(100*Common.imageScale));
		autoMoving(Common.viewWidth >> 1, Common.viewHeight - Math.round(100*Common.imageScale));
		
		//白色效果
		setbPauseShoot(true);
		alpha = 0.6f;
		bAlpha = true;
		alphaTime = 60;
		for (int i = 0; i < wingmans.length; i++) {
			wingmans[i].setAlpha(alpha);
		}
		if(UserData.transNum>0){
			openShield();
		}
	}
	public void closeShield(){
		bShieldOpened = false;
	}

	/**
	 * countTime advances only in the active state and drives every animation clock used by draw.
	 */
	public void cycle(){
		if(bDead)
			return;
		

		if(bStandby){
			cycleStandby();
			return;
		}
		
		
		if(bornTime>0){
			bornTime--;
			return;
		}
		
		countTime++;
		cycleMove();
		// When flying level, the bank index steps back toward the middle after the delays in
		// turnDelays; a left or right turn moves it one index per frame up to the end of the
		// sequence.
		if (turnToDir == TURN_DIR_MIDDLE) {
			if (tileSequenceIndex != tileSequence.length / 2) {
				turnDelayCount++;
				if (turnDelayCount >= turnDelays[tileSequenceIndex]) {
					if (tileSequenceIndex < tileSequence.length / 2)
						tileSequenceIndex++;
					else if (tileSequenceIndex > tileSequence.length / 2)
						tileSequenceIndex--;
					turnDelayCount = 0;
				}
			} else
				turnDelayCount = 0;
		} else if (turnToDir == TURN_DIR_LEFT) {
			if (tileSequenceIndex > 0)
				tileSequenceIndex--;
		} else if (turnToDir == TURN_DIR_RIGHT) {
			if (tileSequenceIndex < tileSequence.length - 1)
				tileSequenceIndex++;
		}
		// curFrame becomes null for an empty animation; the attack and body getters then fall back
		// to posX and posY.
		AnimationData ad = animationFile.getAnimation(tileSequence[tileSequenceIndex]);

		if (ad.getAnimationFrameNum() > 0 && ad.getAnimationTime() > 0) {
			curFrame = ad.getAnimationFrameAtTime(countTime % ad.getAnimationTime()).getFrameData();
		} else
			curFrame = null;
		
		cycleShoot();
		cycleAgainstAttack();
		cycleAlpha();
		cycleWingman();
		cycleUpgrade();
		cycleShootAE();
		cycleBallistic();
		cycleShield();
	}

	int weaponGrade;
	
	/**
	 * The plane stays protected until the counter drops below 0, so startAgainstAttack(n) lasts
	 * n+1 cycles.
	 */
	public void cycleAgainstAttack(){
		if(bAgainstAttack){
			againstAttackTime--;
			
			if(againstAttackTime<0){
				bAgainstAttack = false;
			}
		}
	}


	public void cycleAlpha() {
		if(bAlpha){
			alphaTime--;
			if(alphaTime < 0){
				alpha = 1;
				bAlpha = false;
				for (int i = 0; i < wingmans.length; i++) {
					wingmans[i].setAlpha(alpha);
				}
			}
		}
	}
	
	
	public void cycleShield() {
		if(bShieldOpened && shieldAe!=null)
			shieldAe.cycle();
	}


	public void cycleShoot(){
		if(bPauseShoot==false && attackPoints!=null){
			for(int idx=0;idx < attackPoints.length;idx++){
				attackPoints[idx].cycle();
			}
			// The shot sound plays every 20 frames, and only when UserData.curplaneId is 0.
			if(UserData.curplaneId==0 && countTime%20 == 0)shootSnd.play();
		}
	}

	public void cycleShootAE(){
		bShowShoot = isBShowShoot();
	}

	public void cycleUpgrade() {
		if(bShowUpgrade){
			upgradeEffectAE.cycle();
			upgradeHintAE.cycle();
			
			if(upgradeEffectAE.isStopped() && upgradeHintAE.isStopped()){
				bShowUpgrade = false;
			}
		}
	}


	public void cycleWingman() {
		if(wingmans != null){
			for (int i = 0; i < wingmans.length; i++) {
				wingmans[i].moveToPos(posX, posY);
				wingmans[i].cycle();
			}
		}
	}


	public void die() {
		bDead = true;
	}
	

	/**
	 * 0.6 after a respawn and 1 otherwise; it goes to every plane draw call except the ballistic
	 * one.
	 */
	private float alpha;
	@Override
	public void draw(Canvas canvas, Paint paint, float cameraX, float cameraY) {
		if(bDead || bStandby)
			return;
		
		float sx = posX + cameraX;
		float sy = posY + cameraY;
		if(wingmans != null){
			for (int i = 0; i < wingmans.length; i++) {
				wingmans[i].draw(canvas, paint, cameraX, cameraY);
			}
		}
		
		if(animationFile != null && curFrame!=null && (!bAgainstAttack || (againstAttackTime%6)<3)){
			
		
			if(bShowShoot){
				shootAF.drawAnimationCycle(canvas, shootImgs, 0, countTime, sx + shootDX, sy + shootDY, 1, 1, 0, false, alpha);
			}
			animationFile.drawAnimationCycle(canvas, images, 0, countTime, sx, sy, 1, 1, 0, false, alpha);
			curFrame.draw(canvas, images, sx, sy, 1, 1, 0, false, alpha);
			animationFile.drawAnimationCycle(canvas, images, 1, countTime, sx, sy, 1, 1, 0, false, alpha);
			
			if(bShowBodyHint){
				Rectangle bodyRect = curFrame.bodyRect;
				// The hint is centred on the body rectangle; width>>1 and height>>1 halve its
				// size.
				float _sx = sx + bodyRect.x + (bodyRect.width >> 1);
				float _sy = sy + bodyRect.y + (bodyRect.height >> 1);
				bodyAF.drawAnimationCycle(canvas, bodyImgs, 0, countTime, _sx, _sy, 1, 1, 0, false, alpha);
			}

			if(bBallistic){
				ballisticAF.drawAnimationCycle(canvas, ballisticImgs, ballisticAFID, ballisticCount, sx, sy, 1, 1, 0, false, 1);
				//以镜像的形式绘制另一侧
				ballisticAF.drawAnimationCycle(canvas, ballisticImgs, ballisticAFID, ballisticCount, sx, sy, 1, 1, 0, true, 1);
			}

		}
		
		if(bShieldOpened&&shieldAe!=null)
			shieldAe.draw(canvas, sx, sy);
		
		drawUpgrade(canvas, paint, cameraX, cameraY);
	}


	/**
	 * Upgrade type 1 plays the effect on each wingman, and every other type plays it on the plane.
	 * The hint draws at the fixed spot set in showUpgrade.
	 */
	public void drawUpgrade(Canvas canvas, Paint paint, float cameraX,
			float cameraY) {
		if(bShowUpgrade){
			float sx = posX + cameraX;
			float sy = posY + cameraY;
			if(upgradeType == 1){
				if(wingmans!=null){
					for (int i = 0; i < wingmans.length; i++) {
						upgradeEffectAE.draw(canvas, wingmans[i].posX + cameraX, wingmans[i].posY + cameraY, wingmans[i].isMirror());
					}
				}
			}
			else{
				upgradeEffectAE.draw(canvas, sx, sy);
			}
			
			upgradeHintAE.draw(canvas);
		}
		
	}


	@Override
	public float getAttackRate() {
		// The integer division groups levels in pairs. Levels 0 and 1 give 1, levels 2 and 3 give
		// 1.5, and level 4 gives 2.
		return 1 + (UserData.planeLevel/2)*0.5f;
	}
	@Override
	public int getAttackX() {
		// Returns the centre of the current frame's attack rectangle. With posX 100, r.x -10 and
		// width 20, it returns 100.
		if(curFrame!=null){
			Rectangle r = curFrame.attackRect;
			return Math.round(posX + r.x + (r.width >> 1));
		}
		return Math.round(posX);
	}
	@Override
	public int getAttackY() {
		if(curFrame!=null){
			Rectangle r = curFrame.attackRect;
			return Math.round(posY + r.y+(r.height >> 1));
		}
		return Math.round(posY);
	}


	public int getBallisticCount() {
		// During FADE, ballisticCount has been reset to time the fade, so ballisticTime is
		// reported instead.
		return ballisticAFID == BALLISTIC_FADE ? ballisticTime : ballisticCount;
	}


	public int getBallisticTime() {
		return ballisticTime;
	}


	public int getBodyX() {
		if(curFrame!=null){
			Rectangle r = curFrame.bodyRect;
			return Math.round(posX + r.x + (r.width >> 1));
		}
		return Math.round(posX);
	}
	public int getBodyY() {
		if(curFrame!=null){
			Rectangle r = curFrame.bodyRect;
			return Math.round(posY + r.y + (r.height >> 1));
		}
		return Math.round(posY);
	}
	
	public FrameData getCurFrame() {
		return curFrame;
	}


	public byte getDestroyBlastType() {
		return planeData.destroyBlastType;
	}


	public int getHp() {
		return hp;
	}

	public int[] getLootType() {
		// An hp of exactly 1 gives four loot types. Otherwise, weapon grade 3 gives LOOT_UPGRADE_2
		// and any other grade gives LOOT_UPGRADE_1, each paired with LOOT_TRANS_1.
		switch(hp){
		case 1:
			return new int[]{LOOT_UPGRADE_PRO_1,LOOT_UPGRADE_3,LOOT_CRYSTAL_50,LOOT_TRANS_1};
		default:
			if(weaponGrade==3){
				return new int[]{LOOT_UPGRADE_2, LOOT_TRANS_1};
			}
			else{
				return new int[]{LOOT_UPGRADE_1, LOOT_TRANS_1};
			}
		}
	}
	
	public int getStandByCount() {
		return standByCount;
	}


	public int getStandByTime() {
		return standByTime;
	}


	public int getWeaponGrade() {
		return weaponGrade;
	}


	public boolean hasWingman() {
		return wingmans!=null;
	}


	private int againstAttackTime;
	private boolean bAgainstAttack;
	/**
	 * A hit counts only outside the respawn fade, protection and standby. Every hit that counts
	 * enters standby, and when standby ends the plane respawns through born or dies.
	 */
	public void hurt(int attackFactor) {
		if(!(bAlpha || bAgainstAttack || bStandby)){
			this.hp -= attackFactor;
			setStandby();
		}
		
		
	}


	public void initHp() {
		// A stored value of 0 means the current hp is kept.
		if(UserData.planeHp!=0){
			hp = UserData.planeHp;
		}
	}


	public void initPos(float x, float y) {
		posX = x;
		posY = y;
		initWingmanPos();
	}
	
	WeaponBulletData[][] weaponBulletDatas;
	/**
	 * Builds the bullet data for each of the five grades from planeDatas[i].bullIDs. It then
	 * preloads their animations (type 2) and images (type 1) through ResManager before selecting
	 * the starting grade.
	 */
	public void initWeapon(int weaponGrade){
		weaponBulletDatas = new WeaponBulletData[WEAPON_BULLET_GRADE_NUM][];
		for (int i = 0; i < WEAPON_BULLET_GRADE_NUM; i++) {
			weaponBulletDatas[i] = new WeaponBulletData[planeDatas[i].bullIDs.length];
			for (int j = 0; j < weaponBulletDatas[i].length; j++) {
				weaponBulletDatas[i][j] = Leidian2Data.getWeaponBulletData(planeDatas[i].bullIDs[j]);
			}
		}
		
		for (int i = 0; i < weaponBulletDatas.length; i++) {
			for (int j = 0; j < weaponBulletDatas[i].length; j++) {
				ResManager.sharedInstance().loadRes(2, "bullet/"+weaponBulletDatas[i][j].amStr+".am");
				for (int k = 0; k < weaponBulletDatas[i][j].imageStrs.length; k++) {
					ResManager.sharedInstance().loadRes(1, "bullet/"+weaponBulletDatas[i][j].imageStrs[k]+".png");
				}
			}
		}
		
		setCurWeapon(weaponGrade);
	}




	public void initWingman(int planeId, int weaponGrade) {
		Vector wingmanVector = new Vector();
		WingmanData wingmanData;
		// Wingmen build up grade by grade from 0 to weaponGrade, one for each wingOffs entry. The
		// loop stops at the first grade that has no data.
		for (int i = 0; i <= weaponGrade; i++) {
			wingmanData = Leidian2Data.getWingmanData(planeId, i);
			if(wingmanData==null)
				break;
			
			for (int j = 0; j < wingmanData.wingOffs.length; j++) {
				Wingman wm = new Wingman(wingmanData, this, j);
				wingmanVector.add(wm);
			}
			
			// Only the final grade sets the burst length and loads the burst animation.
			// ballisticTime is (ballisticLevel+3)*1000/33 frames, so level 0 gives 90.
			if(i==weaponGrade){
				ballisticTime = ((UserData.ballisticLevel+3)*1000) / 33;
				
				ballisticAF = (AnimationFile)ResManager.sharedInstance().loadRes(2, "wing/"+wingmanData.amStr+".am");
				ballisticImgs = new Bitmap[wingmanData.imageStrs.length];
				for (int j = 0; j < ballisticImgs.length; j++) {
					ballisticImgs[j] = (Bitmap)ResManager.sharedInstance().loadRes(1, "wing/"+wingmanData.imageStrs[j]+".png");
				}
				ballisticFadeTime = ballisticAF.getAnimationTime(BALLISTIC_FADE);
			}
		}

		wingmans = new Wingman[wingmanVector.size()];
		wingmanVector.toArray(wingmans);
	}


	public void initWingmanPos() {
		if(wingmans != null){
			for (int i = 0; i < wingmans.length; i++) {
				// Passes the extra true flag that the per-frame call in cycleWingman leaves out.
				wingmans[i].moveToPos(posX, posY, true);
			}
		}
	}


	public boolean isAgainstAttack() {
		return bAgainstAttack;
	}


	public boolean isAlpha() {
		return bAlpha;
	}


	public boolean isBallistic() {
		// Reports false during FADE, so callers treat the burst as over while its fade animation
		// still plays.
		return ballisticAFID == BALLISTIC_FADE ? false : bBallistic;
	}


	public boolean isDead() {
		return bDead;
	}




	public boolean isDestroyBlast() {
		// A negative blast type means the plane has no destroy blast.
		return planeData.destroyBlastType >= 0;
	}
	
	public boolean isReady() {
		return bReady;
	}

	public boolean isStandby() {
		return bStandby;
	}


	public void loadEffectRes() {
		// Each block loads its resource only while its field is still null. The two upgrade
		// elements share one file and one image, yet each plays its own animation.
		if(upgradeEffectAE == null){
			AnimationFile af = new AnimationFile();
			af.load("effect/levelup.am");
			Bitmap[] images = new Bitmap[1];
			images[0] = XTool.createImage("effect/levelup.png");
			upgradeEffectAE = new AnimationElement(af,images);
			upgradeHintAE = new AnimationElement(af,images);
		}
		
		if(bodyAF == null){
			bodyAF = new AnimationFile();
			bodyAF.load("effect/hero.am");
			bodyImgs = new Bitmap[1];
			bodyImgs[0] = XTool.createImage("effect/hero.png");
		}


		if(shootAF==null){
			shootAF = new AnimationFile();
			shootAF.load("effect/"+planeData.shootAmStr+".am");
			shootImgs = new Bitmap[planeData.shootImageStrs.length];
			for(int idx=0;idx < shootImgs.length;idx++){
				shootImgs[idx] = XTool.createImage("effect/"+planeData.shootImageStrs[idx]+".png");
			}
			shootDX = planeData.shootDX;
			shootDY = planeData.shootDY;
		}
		if(shieldAe==null){
			AnimationFile af = new AnimationFile();
			af.load("effect/shield.am");
			String[] imageName = new String[]{"shield","shield02"};
			Bitmap[] images = new Bitmap[imageName.length];
			for(int idx=0;idx < images.length;idx++){
				images[idx] = XTool.createImage("effect/"+imageName[idx]+".png");
			}
			shieldAe = new AnimationElement(af,images);
		}
	}


	/**
	 * Offset between the finger and the plane, captured at the start of a drag.
	 */
	float touchDx,touchDy;
	
	/**
	 * Ignored until bReady. The first call of a drag records the offset, so the plane keeps its
	 * place instead of jumping under the finger.
	 */
	public void moveToPos(float x, float y) {
		if(bReady&&(x!=posX||y!=posY)){
			if(!bMoving){
				bMoving = true;
				touchDx = x - posX / moveRate;
				touchDy = y - posY;
			}
			
			moveToX = (x - touchDx) * moveRate;
			moveToY = (y - touchDy);
			
			
			// Overshoot past a bound is added to the offset, so moving back responds at once. With
			// moveLeft 30, a plane at 100 and a touch at 300, touchDx is 200. Dragging to 200
			// clamps the target at 30 and makes touchDx 170, and dragging back to 210 gives a
			// target of 40.
			if(moveToX < moveLeft){
				touchDx += (moveToX - moveLeft);
				moveToX = moveLeft;
			}
			else if(moveToX > moveRight){
				touchDx += (moveToX - moveRight);
				moveToX = moveRight;
			}
				
			if(moveToY < moveTop){
				touchDy += (moveToY - moveTop);
				moveToY = moveTop;
			}
			else if(moveToY > moveBottom){
				touchDy += (moveToY - moveBottom);
				moveToY = moveBottom;
			}
		}
	}


	public void openShield() {
		bShieldOpened = true;
		shieldAe.startAnimation(SHIELD_ANIMATION_NORMAL_INDEX);
	}


	/**
	 * Movement bounds, recomputed by setMoveRange whenever setMoveRate runs.
	 */
	float moveLeft,moveRight,moveTop,moveBottom;
	
	public void reborn() {
		// Restores full hp for the current level and clears the revive purchase flag before
		// respawning.
		UserData.bBuyRevive = false;
		initFightData(planeData.hp);
		born();
	}


	public void reduceWeapon(int factor) {
		// Does nothing at grade 0 and floors the result at 0. cycleBallistic calls it with 1 at
		// the end of STAY, taking grade 4 down to 3.
		if(weaponGrade > 0){
			weaponGrade -= factor;
			if(weaponGrade <= 0){
				weaponGrade = 0;
				
			}
			
			setCurWeapon(weaponGrade);
		}
	}


	public void setBallisticCount(int ballisticCount) {
		this.ballisticCount = ballisticCount;
	}





	public void setHp(int hp) {
		this.hp = hp;
	}


	public void setMoveRate(float rate) {
		moveRate = rate;
		setMoveRange();
	}


	
	/**
	 * Acts only when the value changes. During a burst the wingmen stay paused; their state is
	 * restored from bPauseShoot when the burst ends. Resuming also clears each attack point's
	 * pause.
	 */
	public void setbPauseShoot(boolean bPauseShoot) {
		if(this.bPauseShoot != bPauseShoot){
			this.bPauseShoot = bPauseShoot;
			if(bBallistic==false){
				for (int i = 0; i < wingmans.length; i++) {
					wingmans[i].setbPauseShoot(bPauseShoot);
					
				}
			}
			if(bPauseShoot==false && attackPoints!=null){
				for(int idx=0;idx < attackPoints.length;idx++){
					attackPoints[idx].setShootPause(false);
				}
			}
		}
	}


	public void showShieldAttacked() {
		if(bShieldOpened)
			shieldAe.startAnimation(SHIELD_ATTACKED_AM_INDEX, false);
	}


	public void showUpgrade(byte upgradeType, boolean bShowHint) {
		this.upgradeType = upgradeType;
		switch(this.upgradeType){
		case 0:
			upgradeEffectAE.startAnimation(0,false);
			if(bShowHint){
				upgradeHintAE.startAnimation(4,false);
				// The hint is pinned 60*imageScale above the plane where it stands at call time
				// and does not follow the plane.
				upgradeHintAE.setStaticPos(posX, posY - Math.round(Common.imageScale*60));
			}
			break;
		case 1:
			upgradeEffectAE.startAnimation(1,false);
			if(bShowHint){
				upgradeHintAE.startAnimation(4,false);
				upgradeHintAE.setStaticPos(posX, posY - Math.round(Common.imageScale*60));
			}
			break;
		case 2:
			upgradeEffectAE.startAnimation(3,false);
			if(bShowHint){
				upgradeHintAE.startAnimation(7,false);
				upgradeHintAE.setStaticPos(posX, posY - Math.round(Common.imageScale*60));
			}
			break;
		case 3:
			upgradeEffectAE.startAnimation(1,false);
			if(bShowHint){
				upgradeHintAE.startAnimation(5,false);
				upgradeHintAE.setStaticPos(posX, posY - Math.round(Common.imageScale*60));
			}
			break;
		case 4:
			upgradeEffectAE.startAnimation(2,false);
			if(bShowHint){
				upgradeHintAE.startAnimation(6,false);
				upgradeHintAE.setStaticPos(posX, posY - Math.round(Common.imageScale*60));
			}
			break;
		}
		
		// A type outside 0 to 4 starts no animation but still sets this flag.
		bShowUpgrade = true;
	}


	public void startAgainstAttack(int second) {
		bAgainstAttack = true;
		againstAttackTime = second;
	}


	public void stopMoving() {
		// Before arrival nothing happens, so letting go of the screen cannot cancel the scripted
		// entry.
		if(bReady){
			bMoving = false;
			turnTo(TURN_DIR_MIDDLE);
		}
	}


	public void turnTo(byte dir) {
		turnToDir = dir;
	}
	
	public void updateHp(){
		// Saves hp for initHp to restore later.
		UserData.planeHp = hp;
	}
	

	/**
	 * 提升武器等级 
	 * @param factor 提升等级
	 * @return boolean true：提升了等级
	 * 				   false：只发射爆炸弹
	 */
	public boolean upgradeWeapon(int factor) {
		// At the top grade, the burst is extended instead. The count restarts, and the STAY or
		// FADE phase goes back to STAY for a full ballisticTime.
		if(weaponGrade >= 4){
			ballisticCount = 0;
			if(ballisticAFID>=BALLISTIC_STAY)
				ballisticAFID = BALLISTIC_STAY;
			return false;
		}
		else{
			// Reaching or passing grade 4 clamps the grade to 4 and starts the burst: the sound
			// plays, the phase goes to SHOW, and the wingmen pause and switch to animation 1.
			weaponGrade += factor;
			if(weaponGrade >= 4){
				weaponGrade = 4;
				bBallistic = true;
				//爆炸
				ballisticSnd.play();
				ballisticCount = 0;
				ballisticAFID = BALLISTIC_SHOW;
				for (int i = 0; i < wingmans.length; i++) {
					wingmans[i].setbPauseShoot(true);
					wingmans[i].setAnimationID(1);
					
				}
			}
			
			setCurWeapon(weaponGrade);
			return true;
		}
		
	}


	
}
