/*
 * Multi-form boss enemy driven by a per-tick state machine: it flies in while its HP bars fill,
 * plays an optional transform animation, then idles, wandering between random waypoints and
 * starting attacks that run prepare, attack and over animations while its attack points cycle.
 * Attacks follow the form's list in order first, then are picked at random. Animation indices are
 * computed from form, action and attack ID in one animation file, falling back to the idle loop
 * when an animation has no frames. Damage is ignored during appear, transform and blast.
 */
package a5game.leidian2.object;

import a5game.common.Common;
import a5game.common.XTool;
import a5game.leidian2.data.BossAttackActionData;
import a5game.leidian2.data.BossAttackPointData;
import a5game.leidian2.data.BossData;
import a5game.lucidanimation.AnimationData;
import a5game.lucidanimation.AnimationFile;
import a5game.lucidanimation.FrameData;
import a5game.resmanager.ResManager;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.FloatMath;
import android.util.Log;

import java.util.Vector;

public class Boss extends EnemyElement implements AttackAble {
	public static final byte ACTION_NORMAL = 0;//平时状态,动画中有攻击状态,是个循环待机动画
	public static final byte ACTION_APPEAR = 1;//登场状态,
	public static final byte ACTION_TRANSFORM = 2;//变形
	public static final byte ACTION_ATTACK_PREPARE = 3;//攻击准备
	public static final byte ACTION_ATTACK_ING = 4;//攻击状态
	public static final byte ACTION_ATTACK_OVER = 5;//攻击结束
	public static final byte ACTION_BLAST = 6;//爆炸
	private byte action;
	
	private int actionTime;
	private int animationIndex;
	private int animationNormalTime;
	
	
	int attackID;
	
	/**
	 * Rebuilt for each new attack from the chosen action's available points; the attack state ends
	 * once all of them report over.
	 */
	Vector<AttackPoint> attackPointSet = new Vector<AttackPoint>();
	
	/**
	 * A negative value means no destroy blast; see isDestroyBlast.
	 */
	public byte getDestroyBlastType(){
		return bossDatas[formIndex].destroyBlastType;
	}
	
	public boolean isDestroyBlast(){
		return bossDatas[formIndex].destroyBlastType >= 0;
	}
	
	private FrameData curFrame;
	public String animationName;
	public AnimationFile animationFile;
	public String[] imageNames;
	public Bitmap[] images;
	public String[] whiteImageNames;
	public Bitmap[] whiteImages;
	
	BossData[] bossDatas;
	private int formNum;
	public int[] hps;
	/**
	 * Per-form maximum HP from the boss data, optionally scaled by initHpRate.
	 */
	public int[] hpMaxs;
	
	private boolean bDead;
	
	public boolean bDamageable;
	
	
	/**
	 * Counts ticks only while arrived; bFirstWayPoint makes the first expiry just roll an interval
	 * without moving.
	 */
	int nextWayPointTime;
	int nextWayPointInterval;
	boolean bFirstWayPoint;
	boolean bMoving;
	
	float moveToX;
	float moveToY;
	float moveSpeed;
	boolean bArriveDes;//到达目的地
	
	
	int nextWayPointX;
	int nextWayPointY;
	float nextWaySpeed;
	
	int nextAttackTime;
	int nextAttackInterval;
	
	boolean bOrderAttack;//有序攻击
	int orderIndex;
	
	// 动画索引: 每个形态先有 ANIMATION_NORMAL_NUM 个基础动画, 之后是各攻击的动画
	public final static int ANIMATION_NORMAL_NUM = 5;
	public final static byte ANIMATION_NORMAL = 0;
	public final static byte ANIMATION_FIRE_BACK = 1;
	public final static byte ANIMATION_FIRE_FRONT = 2;//炮口用的待机动画，需要一直在的
	public final static byte ANIMATION_APPEAR = 3;
	public final static byte ANIMATION_TRANSFORM = 4;
	
	/**
	 * Offsets within one attack's block of ANIMATION_ATTACK_NUM animations, not within the form's
	 * normal block.
	 */
	public final static byte ANIMATION_ATTACK_PREPARE = 0;//攻击准备动画
	public final static byte ANIMATION_ATTACK_ING = 1;//攻击动画
	public final static byte ANIMATION_ATTACK_OVER = 2;	//攻击结束动画
	
	public final static int ANIMATION_ATTACK_NUM = 3;//一种攻击准备有几个动画
	
	private int formIndex;
	
	private boolean bInitHp;//HP是否已初始化完毕
	/**
	 * initHpCount counts ticks within the current bar; initHpIndex runs from the last form down to
	 * 0.
	 */
	private int initHpCount;
	private int initHpIndex;
	private int initHpTime;
	
	
	public Boss(BossData[] bossDatas){
		this.bossDatas = bossDatas;
		setFormIndex(0);
		formNum = bossDatas.length;
		
		// The animation file and both image sets come from form 0's data only; later forms index
		// into this same file.
		animationName = bossDatas[formIndex].amStr+".am";
		animationFile = (AnimationFile) ResManager.sharedInstance()
				.getRes("enemy/" + animationName);
		Log.v("Boss", "animationName = "+animationName);
		imageNames = new String[bossDatas[formIndex].imageStrs.length];
		images = new Bitmap[imageNames.length];
		for (int n = 0; n < images.length; n++) {
			imageNames[n] = bossDatas[formIndex].imageStrs[n]
					+ ".png";
			images[n] = (Bitmap) ResManager.sharedInstance()
					.getRes("enemy/" + imageNames[n]);
		}
		
		whiteImageNames =  new String[bossDatas[formIndex].whiteImageStrs.length];
		whiteImages = new Bitmap[whiteImageNames.length];
		for (int n = 0; n < whiteImages.length; n++) {
			whiteImageNames[n] = bossDatas[formIndex].whiteImageStrs[n]
					+ ".png";
			whiteImages[n] = (Bitmap) ResManager.sharedInstance()
					.getRes("enemy/" + whiteImageNames[n]);
		}
		
		hps = new int[formNum];
		hpMaxs = new int[formNum];
		for(int n=0;n<formNum;n++){
			hpMaxs[n] = bossDatas[n].hp;
		}
		bDamageable = false;
		// Starts above the view and flies to (240, 200) scaled, at speed 10 scaled, during the
		// appear action.
		posX = 240*Common.imageScale;
		posY = -200*Common.imageScale;
		bFirstWayPoint = true;
		moveToPos(240*Common.imageScale,200*Common.imageScale,10*Common.imageScale);
		setAction(ACTION_APPEAR);
		winkAlpha = 0.0f;
		
		bInitHp = false;
		initHpCount = 0;
		initHpIndex = formNum-1;
		initHpTime = Math.round(15);
		
	}
	
	/**
	 * Steps toward the target by moveSpeed along a straight line, or covers the rest in one step
	 * when within moveSpeed. Arrival is set only when a step moves under 0.5 on both axes, e.g.
	 * from y -200 to 200 at speed 10: forty steps land exactly, and the next tick's zero step sets
	 * bArriveDes.
	 */
	private void cycleMove(){
		
		if(!bArriveDes){
			
			float vx = moveToX-posX;
			float vy = moveToY-posY;
			float vLength = FloatMath.sqrt(vx*vx+vy*vy);
			float moveX;
			float moveY;
			if(vLength <= moveSpeed){
				moveX = moveToX-posX;
				moveY = moveToY-posY;
			}else{
				moveX = moveSpeed*vx/vLength;
				moveY = moveSpeed*vy/vLength;
			}
			posX += moveX;
			posY += moveY;
			
			if(Math.abs(moveX) >= 0.5f||Math.abs(moveY) >= 0.5f){
				bArriveDes = false;
			}else{
				bArriveDes = true;
			}
		}
	}
	
	public void blast(){
		setAction(ACTION_BLAST);
	}
	
	/**
	 * Only runs in ACTION_NORMAL. Both counters start at 0, so the first check fires on the first
	 * normal tick; later intervals are rolled from the form's attack intervals in seconds and
	 * converted to 33 ms ticks.
	 */
	private void processNextAttack(){
		if(action != ACTION_NORMAL){
			return;
		}else{
			nextAttackTime++;
			if(nextAttackTime > nextAttackInterval){
				nextAttackInterval = Math.round(1000f * XTool.getRndInArray(bossDatas[formIndex].attackIntervals)/33f);
				nextAttackTime = 0;
				BossAttackActionData attackActionData;
				if(bOrderAttack){
					attackActionData = bossDatas[formIndex].attackActions[orderIndex];
					orderIndex++;
					// After the last listed action, later picks are random until setFormIndex
					// turns order back on.
					if(orderIndex > bossDatas[formIndex].attackActions.length-1){
						bOrderAttack = false;
					}
				}else{
					attackActionData = bossDatas[formIndex].attackActions[
	                    XTool.getNextRnd(0, bossDatas[formIndex].attackActions.length-1)];
				}
				
				if(attackActionData != null){
					this.attackID = attackActionData.attackID;
					
					attackPointSet.removeAllElements();
					for(int i=0;i<attackActionData.attackPointIDs.length;i++){
						BossAttackPointData attackPointData = bossDatas[formIndex].attackPoints[
						       attackActionData.attackPointIDs[i]];
						if(attackPointData.bAvailable){
							AttackPoint attackPoint = new AttackPoint(this,attackPointData);
							attackPointSet.addElement(attackPoint);
						}
					}
					// An action with no available points leaves the boss in normal and waits for
					// the next interval.
					if(attackPointSet.size() > 0){
						setAction(ACTION_ATTACK_PREPARE);
					}
				}
			}
		}
	}
	
	/**
	 * When the interval passes while arrived, a new one is rolled and a random index picks a
	 * matching X and Y waypoint, with a random speed from the form's list.
	 */
	private void processNextWayPoint(){
		if(bArriveDes){
			nextWayPointTime++;
			if(nextWayPointTime > nextWayPointInterval){
				nextWayPointInterval = Math.round(1000f * XTool.getRndInArray(bossDatas[formIndex].wayPointIntervals)/33f);
				nextWayPointTime = 0;
				if(bFirstWayPoint){
					bFirstWayPoint = false;
				}else{
					int index = XTool.getNextRnd(0, bossDatas[formIndex].wayPointXs.length-1);
					nextWayPointX = bossDatas[formIndex].wayPointXs[index];
					nextWayPointY = bossDatas[formIndex].wayPointYs[index];
					nextWaySpeed = XTool.getRndInArray(bossDatas[formIndex].speeds);
					moveToPos(nextWayPointX,nextWayPointY,nextWaySpeed);
				}
			}
		}
	}

	@Override
	public void cycle() {
		if(bDead) return;
		countTime++;
		actionTime++;
		animationNormalTime++;
		// ACTION_APPEAR never sets this, so it always shows its animation at time 0.
		int animationTime = 0;
		switch(action){
		case ACTION_NORMAL:
			animationIndex = formIndex*ANIMATION_NORMAL_NUM+ANIMATION_NORMAL;
			animationTime = animationNormalTime - 1;
			
			processNextWayPoint();
			cycleMove();
			processNextAttack();
			break;
		case ACTION_APPEAR:
			animationIndex = formIndex*ANIMATION_NORMAL_NUM+ANIMATION_APPEAR;
			cycleMove();
			// Transform starts only once the boss has reached its target and every HP bar has
			// filled.
			if(bArriveDes && bInitHp){
				setAction(ACTION_TRANSFORM);
			}
			if(!bInitHp){
				// Each bar fills over 16 ticks with initHpTime 15, e.g. a max of 300 shows 0, 20,
				// 40 and so on up to 300 before moving to the next lower form.
				hps[initHpIndex] = Math.round((float)hpMaxs[initHpIndex] *
						Math.min(1.0f, (float)initHpCount / (float)initHpTime ));
				initHpCount++;
				if(initHpCount > initHpTime){
					initHpCount = 0;
					
					initHpIndex--;
					if(initHpIndex < 0){
						bInitHp = true;
						for(int i=0;i<formNum;i++){
							hps[i] = hpMaxs[i];
						}
					}
				}
			}
			break;
		case ACTION_TRANSFORM:
			// A transform animation with frames plays once and then normal starts with the idle
			// clock reset; with no frames the boss goes straight to normal.
			if(animationFile.getAnimationFrameNum(formIndex*ANIMATION_NORMAL_NUM+ANIMATION_TRANSFORM) > 0){
				animationIndex = formIndex*ANIMATION_NORMAL_NUM+ANIMATION_TRANSFORM;
				animationTime = actionTime - 1;
				if(actionTime >= animationFile.getAnimationTime(animationIndex)){
					setAction(ACTION_NORMAL);
					animationNormalTime = 0;
				}
			}else{
				//如果动画是0帧
				animationIndex = formIndex*ANIMATION_NORMAL_NUM+ANIMATION_NORMAL;
				animationTime = animationNormalTime - 1;
				setAction(ACTION_NORMAL);
			}
			break;
		case ACTION_ATTACK_PREPARE:
			// Attack animations follow every form's normal block, one block of formNum*3 per
			// attack ID and 3 per form inside it; e.g. 2 forms, form 1, attack 1 gives 10 + 0 + 3
			// + 6 = 19 for prepare.
			animationIndex =  formNum*ANIMATION_NORMAL_NUM + ANIMATION_ATTACK_PREPARE + formIndex*ANIMATION_ATTACK_NUM + attackID*formNum*ANIMATION_ATTACK_NUM;
			processNextWayPoint();
			cycleMove();
			if(animationFile.getAnimationFrameNum(animationIndex) > 0){
				animationTime = actionTime - 1;
				if(actionTime >= animationFile.getAnimationTime(animationIndex)){
					setAction(ACTION_ATTACK_ING);
				}
			}else{
				//如果动画是0帧
				animationIndex = formIndex*ANIMATION_NORMAL_NUM+ANIMATION_NORMAL;
				animationTime = animationNormalTime - 1;
				setAction(ACTION_ATTACK_ING);
			}
			break;
		case ACTION_ATTACK_ING:
			animationIndex =  formNum*ANIMATION_NORMAL_NUM + ANIMATION_ATTACK_ING + formIndex*ANIMATION_ATTACK_NUM + attackID*formNum*ANIMATION_ATTACK_NUM;
			
			processNextWayPoint();
			cycleMove();
			if(animationFile.getAnimationFrameNum(animationIndex) > 0){
				animationTime = actionTime - 1;
			}else{
				//如果动画是0帧
				animationIndex = formIndex*ANIMATION_NORMAL_NUM+ANIMATION_NORMAL;
				animationTime = animationNormalTime - 1;
			}
			
			boolean bAttackAllOver = true;
			for(int i=0;i<attackPointSet.size();i++){
				AttackPoint attackPoint = attackPointSet.elementAt(i);
				attackPoint.cycle();
				if(!attackPoint.isAttackOver()){
					bAttackAllOver = false;
				}
			}
			if(bAttackAllOver){
				setAction(ACTION_ATTACK_OVER);
			}
			break;
		case ACTION_ATTACK_OVER:
			animationIndex = formNum*ANIMATION_NORMAL_NUM + ANIMATION_ATTACK_OVER + formIndex*ANIMATION_ATTACK_NUM + attackID*formNum*ANIMATION_ATTACK_NUM;
			processNextWayPoint();
			cycleMove();
			if(animationFile.getAnimationFrameNum(animationIndex) > 0){
				animationTime = actionTime - 1;
				if(actionTime >= animationFile.getAnimationTime(animationIndex)){
					setAction(ACTION_NORMAL);
					animationNormalTime = 0;
				}
			}else{
				//如果动画是0帧
				animationIndex = formIndex*ANIMATION_NORMAL_NUM+ANIMATION_NORMAL;
				animationTime = animationNormalTime - 1;
				setAction(ACTION_NORMAL);
			}
			break;
		// The boss keeps its idle loop while blasting; draw makes it blink.
		case ACTION_BLAST:
			animationIndex = formIndex*ANIMATION_NORMAL_NUM+ANIMATION_NORMAL;
			animationTime = animationNormalTime - 1;
			break;
		}
		AnimationData animation = animationFile.getAnimation(animationIndex);
		curFrame = animation.getAnimationFrameAtTime(animationTime%animation.getAnimationTime()).getFrameData();
		
		// The first cycle after winkWhite sets winkCount to 1 and clears the alpha, the second
		// ends the wink, so with draw's even-count check the white images show only on draws
		// before that first cycle.
		if(bWinkWhite){
			winkCount++;
			if(winkCount > 0){
				winkAlpha = 0.0f;
			}
			if(winkCount > 1){
				bWinkWhite = false;
				winkCount = 0;
			}
		}
		
		
	}

	
	public void die() {
		bDead = true;
	}
	
	
	
	@Override
	public void draw(Canvas canvas, Paint paint, float xOff, float yOff) {
		if(bDead) return;
		
		float drawX = posX+xOff;
		float drawY = posY+yOff;
		
		if(animationFile != null && 
				curFrame != null){
			// During blast the boss is drawn on 3 ticks out of every 6.
			if(action != ACTION_BLAST
				|| (action == ACTION_BLAST && actionTime%6 < 3)){
				// The fire back and fire front loops, timed by countTime, are drawn before and
				// after the body, except during appear and transform.
				if(action != ACTION_APPEAR && action != ACTION_TRANSFORM){
					animationFile.drawAnimationCycle(canvas, images, formIndex*ANIMATION_NORMAL_NUM+ANIMATION_FIRE_BACK, countTime, drawX, drawY, 1.0f);
				}
				if(bWinkWhite && winkCount%2 == 0){
					animationFile.drawFrameZoom(canvas, whiteImages, curFrame, drawX, drawY, 1.0f);
				}else{
					animationFile.drawFrameZoom(canvas, images, curFrame, drawX, drawY, 1.0f);
				}
				if(action != ACTION_APPEAR && action != ACTION_TRANSFORM){
					animationFile.drawAnimationCycle(canvas, images, formIndex*ANIMATION_NORMAL_NUM+ANIMATION_FIRE_FRONT, countTime, drawX, drawY, 1.0f);
				}
			}
		}
	}
	

	public int getAttack() {
		return bossDatas[formIndex].attack;
	}

	@Override
	public float getAttackRate() {
		return 1.0f;
	}

	@Override
	public int getAttackX() {
		return Math.round(posX);
	}

	@Override
	public int getAttackY() {
		return Math.round(posY);
	}

	
	public FrameData getCurFrame() {
		return curFrame;
	}

	@Override
	public int getEnemyLootType() {
		return bossDatas[formIndex].enemyLootType;
	}
	
	public int getFormIndex() {
		return formIndex;
	}

	public int getFormNum() {
		return formNum;
	}

	public int getScore() {
		return bossDatas[formIndex].score;
	}
	


	public float getWinkAlpha() {
		return winkAlpha;
	}

	/**
	 * Damage goes to the current form's HP, clamped at 0; the white flash is skipped when the hit
	 * went below zero.
	 */
	public void hurt(int num) {
		if(!bDamageable) return;
		hps[formIndex] -= num;
		if(hps[formIndex] < 0){
			hps[formIndex] = 0;
		}else{
			winkWhite();
		}	
	}

	/**
	 * Rescales every form's maximum from the base data; the appear fill uses the new maxima if
	 * called before it ends.
	 */
	public void initHpRate(float rate){
		for(int n=0;n<formNum;n++){
			hpMaxs[n] = Math.round(bossDatas[n].hp * rate);
		}
	}

	public boolean isDamageable() {
		return bDamageable;
	}

	public boolean isDead() {
		return bDead;
	}

	@Override
	public boolean isEnemyLoot() {
		return bossDatas[formIndex].bEnemyLoot;
	}
	
	/**
	 * Clearing bArriveDes makes cycleMove resume and stops waypoint counting until arrival.
	 */
	public void moveToPos(float x, float y, float speed){
		moveToX = x;
		moveToY = y;
		moveSpeed = speed;
		bArriveDes = false;
	}

	/**
	 * actionTime restarts for the new state's animation; only appear, transform and blast make the
	 * boss immune.
	 */
	public void setAction(byte action) {
		this.action = action;
		actionTime = 0;
		switch(this.action){
		case ACTION_APPEAR:
		case ACTION_TRANSFORM:
		case ACTION_BLAST:
			this.bDamageable = false;
			break;
		default:
			this.bDamageable = true;
			break;
		}
	}
	
	/**
	 * Restarts ordered attacks from the form's first action without reloading images or animation.
	 */
	public void setFormIndex(int formIndex) {
		this.formIndex = formIndex;
		bOrderAttack = true;
		orderIndex = 0;
	}
	
	private int winkCount;
	private float winkAlpha;
	private boolean bWinkWhite;
	/**
	 * A wink already in progress is not restarted, so rapid hits don't lengthen the flash.
	 */
	public void winkWhite(){
		if(!bWinkWhite){
			bWinkWhite = true;
			winkAlpha = 0.4f;
			winkCount = 0;
		}
	}
	
}
