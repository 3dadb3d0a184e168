package a5game.leidian2.gamestate;

import a5game.client.A5GameState;
import a5game.common.Common;
import a5game.common.Rectangle;
import a5game.common.RectangleF;
import a5game.common.SmsSenderDelegate;
import a5game.common.XActionListener;
import a5game.common.XButtonGroup;
import a5game.common.XTool;
import a5game.leidian2.data.BlastData;
import a5game.leidian2.data.BlastGroupData;
import a5game.leidian2.data.EnemyAction;
import a5game.leidian2.data.GuideData;
import a5game.leidian2.data.StageInfoData;
import a5game.leidian2.item.UpgradeData;
import a5game.leidian2.object.BgMap;
import a5game.leidian2.object.Blast;
import a5game.leidian2.object.Boss;
import a5game.leidian2.object.EnemyBullet;
import a5game.leidian2.object.EnemyPlane;
import a5game.leidian2.object.Guide;
import a5game.leidian2.object.LootItem;
import a5game.leidian2.object.OnBgMap;
import a5game.leidian2.object.Plane;
import a5game.leidian2.object.WeaponBullet;
import a5game.leidian2PK_dianxin.Leidian2Data;
import a5game.lucidanimation.AnimationDelegate;
import a5game.lucidanimation.AnimationElement;
import a5game.lucidanimation.AnimationFile;
import a5game.motion.XAnimationSprite;
import a5game.motion.XBitmapLabel;
import a5game.motion.XColorRect;
import a5game.motion.XMotionDelegate;
import a5game.motion.XSprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Vector;

public class GS_Game implements A5GameState,SmsSenderDelegate,XActionListener,AnimationDelegate,XMotionDelegate{
	
	int state;
	
	int stageMode;
	
	StageInfoData stageInfo;
	
	
	float viewOffX,viewOffY;
	float viewOffMaxX;
	
	//加载界面
	int loadingState;
	int loadingStep;
	XSprite loadingSprite;
	XButtonGroup loadingButtonGroup;
	
	//游戏界面
	int gameScore;
	int gameGold;
	int hitEnemy;//命中敌人数量
	
	int resultState;	
	int resultTime;
	int resultCount;
	
	int hpDY;
	
	//成绩界面
	XBitmapLabel hitEnemyLabel;
	XBitmapLabel moneyLabel;
	XBitmapLabel scoreLabel;
	
	//暂停界面
	int pausePreState;
	int pauseTime;		
	XButtonGroup pauseButtonGroup;
	
	//商店界面
	XSprite shopSprite;
	XButtonGroup shopButtonGroup;	
	
	//教程界面
	XSprite guideSprite;
	int bombButtonX;
	int bombButtonY;
	int transButtonX;
	int transButtonY;
	XSprite dialogSprite;
	int guideID;
	int guidePreState;
	XAnimationSprite guideAnim;
	AnimationElement	guideAE;
	AnimationFile		guideAF;
	Bitmap guideImgs[];
	Bitmap uiBombImg;
	Bitmap uiTransImg;
	
	//场景内容	
	BgMap	bgMap;
	Vector<OnBgMap> bgStarSet=new Vector<OnBgMap>();
	
	Plane plane;	
	Boss boss;
	Vector<EnemyPlane> enemySet=new Vector<EnemyPlane>();
	Vector<WeaponBullet> weaponBulletSet=new Vector<WeaponBullet>();
	Vector<EnemyBullet> enemyBulletSet=new Vector<EnemyBullet>();
	Vector<Blast> blastSet=new Vector<Blast>();	
	Vector<LootItem> lootItemSet=new Vector<LootItem>();
	
	BlastData blastDatas[];
	
	EnemyAction enemyActions[];
	Vector<Guide> guideSet=new Vector<Guide>();
	
	int enemyCreateTime;
	int enemyActionIndex;
	boolean bEnemyCreate;
	
	boolean bDialog;
	boolean bBossWarning;
	
	int lootItemAttractRange;
	int lootCrystalAttractRange;	
	boolean bSupply;	
	int bombNum;
	int transNum;
	boolean bShowBomb;
	
	float beanAlpha;
		
	/**
	 * Removes bullets marked dead on an earlier tick, then tests the live ones against the plane.
	 * The index steps back after each removal so the next element is not skipped.
	 */
	private void cycleEnemyBulletSet(){
		for(int i=0;i<enemyBulletSet.size();i++){
			EnemyBullet enemyBullet=enemyBulletSet.elementAt(i);
			if(enemyBullet.isDead()){
				enemyBulletSet.removeElementAt(i);
				i--;
			}else{
				// The plane only takes hits while it is not shielded, not fading, not dead and not
				// on standby. Bullets still move and expire while it is immune.
				if(!plane.isAgainstAttack()&&!plane.isAlpha()&&!plane.isDead()&&!plane.isStandby()){
					if(enemyBullet.getCurFrame()!=null&&plane.getCurFrame()!=null){
						Rectangle attackR=enemyBullet.getCurFrame().attackRect;							
						float atkL=enemyBullet.posX+attackR.x;
						float atkT=enemyBullet.posY+attackR.y;
						float atkW=attackR.width;
						float atkH=attackR.height;
													
						Rectangle bodyR=plane.getCurFrame().bodyRect;
						float bodyL=plane.posX+bodyR.x;
						float bodyT=plane.posY+bodyR.y;
						float bodyW=bodyR.width;
						float bodyH=bodyR.height;
						
						RectangleF rect=XTool.getRectIntersected(atkL, atkT, atkW, atkH, bodyL, bodyT, bodyW, bodyH);
						if(rect!=null){
							int attack=enemyBullet.attack;
							if(enemyBullet.getOwnerType()==0){
								attack=Math.round(attack*stageInfo.enemyAttackRate);
							}else{
								attack=Math.round(attack*stageInfo.bossAttackRate);
							}
							
							// While transNum is above zero, a hit calls showTrans(false) instead
							// of hurting the plane. The bullet is not killed then, so it keeps
							// flying.
							if(transNum<=0){
								hurtPlane(enemyBullet.attack);
								if(enemyBullet.isHitBlast()){
									BlastGroupData groups[]=Leidian2Data.blastGroupDatas[enemyBullet.getHitBlastType()];
									int j,k;
									// The delay accumulates across every group and repeat, so the
									// blasts go off one after another. Example: one group with
									// time 2 and num 3 gives delays 2, 4, 6.
									float time=0;
									for(j=0;j<groups.length;j++){
										for(k=0;k<groups[j].num;k++){
											time+=groups[j].time;
											Blast blast=new Blast(blastDatas[groups[j].blastID],(byte)1,rect.getCenterX()+groups[j].posDX,rect.getCenterY()+groups[j].posDY,time);
											addBlast(blast);
										}
									}
								}					
								enemyBullet.die();
							}else{
								showTrans(false);
							}
						}
					}
				}
				
				enemyBullet.cycle();
				
				//	扩大了识别范围					
				if(!enemyBullet.isInView(-viewOffMaxX/2, 0, Common.viewWidth+viewOffMaxX, Common.viewHeight)){					
					enemyBullet.die();
				}
			}
		}
	}
	
	/**
	 * Spawns at most one enemy action per tick while no dialog is showing. The first call only
	 * arms bEnemyCreate, so counting starts on the next tick.
	 */
	private void cycleEnemyCreate(){
		if(enemyActionIndex<enemyActions.length&&!bDialog){
			if(bEnemyCreate){
				enemyCreateTime++;				
				//当生成一个精灵动作满时间时候才生成敌机
				if(enemyCreateTime*33>=enemyActions[enemyActionIndex].time*1000){
					addEnemy(enemyActions[enemyActionIndex]);
					if(enemyActions[enemyActionIndex].bGuide){
						GuideData guideData=Leidian2Data.getGuideData(enemyActions[enemyActionIndex].guideID);
						Guide guide=new Guide(guideData);
						addGuide(guide);
					}
					
					enemyActionIndex++;
					enemyCreateTime=0;
				}
			}else{
				bEnemyCreate=true;	
			}
		}
	}
	
	private void cycleGuide(){
		for(int i=0;i<guideSet.size();i++){
			Guide guide=guideSet.elementAt(i);
			if(guide.isDead()){
				guideSet.removeElementAt(i);
				i--;
			}else{
				guide.cycle();
				if(guide.isReady()){
					showGuide(guide);
				}
			}
		}
	}
	
	private void cycleGameUI(){
		//boss 生成血条上移动画
		if(boss!=null&&!bBossWarning){
			hpDY+=3;
			if(hpDY>=30){
				hpDY=30;
			}
		}else{
			hpDY-=3;
			if(hpDY<=0){
				hpDY=0;
			}
		}	
	}
	
	private void cycleLoad(){
		if(loadingState==2){
			// loadLevel returns the next step, so loading is spread over several ticks.
			loadingStep=loadLevel(loadingStep);
		}else if(loadingState==6||loadingState==7){
			if(loadingButtonGroup!=null){
				loadingButtonGroup.cycle();
			}
		}
	}
	
	private void cycleLootItem(){
		for(int i=0;i<lootItemSet.size();i++){
			LootItem lootItem=lootItemSet.elementAt(i);
			if(lootItem.isDead()){
				lootItemSet.removeElementAt(i);
				i--;
			}else{
				lootItem.cycle();
				
				if(!plane.isDead()&&!plane.isStandby()){					
					
					// Crystals (sort 0) and non-zero-type upgrades home in within
					// lootCrystalAttractRange, and type 0 upgrades within lootItemAttractRange.
					// Squared distances are compared, so no square root is taken.
					if(plane.isReady()&&lootItem.bAttractable){
						if(lootItem.getItemSort()==0){
							float subx=lootItem.posX-plane.posX;
							float suby=lootItem.posY-plane.posY;
							// bAttracted stays set, so an item keeps homing on the plane after it
							// leaves the range.
							if(lootItem.bAttracted||subx*subx+suby*suby<=lootCrystalAttractRange*lootCrystalAttractRange){
								lootItem.moveTo(plane.posX,plane.posY);
								lootItem.setMoveA(XTool.getNextRnd(10, 30)/10.0f);
								lootItem.bAttracted=true;
							};
						}else{
							if(((UpgradeData)lootItem.getItemData()).type==0){
								float subx=lootItem.posX-plane.posX;
								float suby=lootItem.posY-plane.posY;
								if(lootItem.bAttracted||subx*subx+suby*suby<=lootItemAttractRange*lootItemAttractRange){
									lootItem.moveTo(plane.posX,plane.posY);
									lootItem.setMoveA(3.0f);
									lootItem.bAttracted=true;
								}
							}else{
								float subx=lootItem.posX-plane.posX;
								float suby=lootItem.posY-plane.posY;
								if(lootItem.bAttracted||subx*subx+suby*suby<=lootCrystalAttractRange*lootCrystalAttractRange){
									lootItem.moveTo(plane.posX,plane.posY);
									lootItem.setMoveA(3.0f);
									lootItem.bAttracted=true;
								}
							}
							
						}
					}
					
					//物品也可以进行碰撞检验
					Rectangle lootItemR=lootItem.getCurFrame().bodyRect;
					float itemRectOffsetX=lootItemR.x;
					float itemRectOffsetY=lootItemR.y;
					float itemRectX=lootItem.posX+itemRectOffsetX;
					float itemRectY=lootItem.posY+itemRectOffsetY;
					float itemRectW=lootItemR.width;
					float itemRectH=lootItemR.height;
					
					Rectangle planeRect=plane.getCurFrame().bodyRect;
					float planeRectOffsetX=planeRect.x;
					float planeRectOffsetY=planeRect.y;
					float planeRectX=plane.posX+planeRectOffsetX;
					float planeRectY=plane.posY+planeRectOffsetY;
					float planeRectW=planeRect.width;
					float planeRectH=planeRect.height;
					if(XTool.isRectIntersected(itemRectX,itemRectY,itemRectW,itemRectH,planeRectX,planeRectY,planeRectW,planeRectH)){
						lootItem.die();
						planeGetLootItem(lootItem);
					}
				}
			}
		}
	}
	
	private void cyclePlane(){
		if(plane!=null){
			plane.cycle();
		}
	}
	
	private void cycleResult(){
		resultCount++;
		switch(resultState){
		case 2:
			// Counts the label up linearly over resultTime ticks. Example: hitEnemy 50 and
			// resultTime 20 show 25 at tick 10.
			hitEnemyLabel.setNum(Math.round(hitEnemy*resultCount/resultTime));
			if(resultCount>=resultTime){		
				setResultState(3);
			}
			break;	
		case 3:
			moneyLabel.setNum(Math.round(gameGold*resultCount/resultTime));
			if(resultCount>=resultTime){
				setResultState(4);
			}
			break;
		case 4:
			scoreLabel.setNum(Math.round(gameScore*resultCount/resultTime));
			if(resultCount>=resultTime){
				setResultState(5);
			}
			break;
		// State 7 lasts one tick before moving to 8.
		case 7:
			setResultState(8);
			break;
		default:
			break;
		}
	}
	
	private void cycleSupply(){
		// Not offered in stage mode 2. Otherwise bSupply is recomputed every tick and only
		// animates when a purchase is flagged, no bombs remain and no bomb is showing.
		if(stageMode!=2){
			bSupply=UserData.bBuyMust&&bombNum<=0&&!bShowBomb;
			if(bSupply){
				guideAE.cycle();
			}
		}
	}
	
	private void cycleWeaponBulletSet(){
		for(int i=0;i<weaponBulletSet.size();i++){
			WeaponBullet weaponBullet=weaponBulletSet.elementAt(i);			
			if(weaponBullet.isDead()){
				weaponBulletSet.removeElementAt(i);
				i--;
			}else{				
				weaponBullet.cycle();
				
				//	扩大了识别范围
				if(!weaponBullet.isInView(-viewOffMaxX/2, 0, Common.viewWidth+viewOffMaxX, Common.viewHeight)){
					weaponBullet.die();
				}				
			
				if(weaponBullet.isbLaser()){
					weaponBullet.setPosByOwner();					
				}
				// A boss always overrides the target with id 0. An id of -1 means no target yet,
				// so a random enemy is picked, or -2 is stored when none exist. From -2 the shown
				// code never retargets.
				if(weaponBullet.isFollow()){
					if(boss!=null){
						weaponBullet.setFollowEnd(0,boss.posX,boss.posY);
					}else if(weaponBullet.getEnemyId()==-1){
						int enemyId=-2;
						float posX=0;
						float posY=0;
						if(!enemySet.isEmpty()){
							EnemyPlane enemy=enemySet.elementAt(XTool.getNextRnd(0,enemySet.size()-1));
							enemyId=enemy.getId();
							posX=enemy.posX;
							posY=enemy.posY;
						}						
						weaponBullet.setFollowEnd(enemyId, posX, posY);
					}else if(weaponBullet.getEnemyId()==-2){
						
					}else{
						// If the followed enemy is gone, the last follow end is kept.
						EnemyPlane enemy=getEnemy(weaponBullet.getEnemyId());
						if(enemy!=null){
							weaponBullet.setFollowEnd(enemy.getId(), enemy.posX, enemy.posY);
						}
					}
				}
				if(weaponBullet.isAim()){					
					// Aims straight up (-90) when there is neither a boss nor an enemy.
					int degrees=-90;
					if(boss!=null){
						degrees=Math.round(XTool.getLineDegrees(weaponBullet.posX,weaponBullet.posY,boss.posX,boss.posY));
					}else if(!enemySet.isEmpty()){
						EnemyPlane enemy=enemySet.elementAt(XTool.getNextRnd(0,enemySet.size()-1));
						degrees=Math.round(XTool.getLineDegrees(weaponBullet.posX,weaponBullet.posY,enemy.posX,enemy.posY));
					}
					weaponBullet.setAimDir(degrees);
				}
				if(weaponBullet.getCurFrame()!=null){
					Rectangle attackR=weaponBullet.getCurFrame().attackRect;							
					float atkL=weaponBullet.posX+attackR.x;
					float atkT=weaponBullet.posY+attackR.y;
					float atkW=attackR.width;
					float atkH=attackR.height;
					boolean bEnemyAttacked=false;
					
					// The boss is tested first. A boss hit sets bEnemyAttacked, so ordinary
					// enemies are skipped for that bullet this tick.
					if(boss!=null&&!boss.isDead()&&boss.bDamageable){
						if(boss.getCurFrame()!=null){
							Rectangle bodyR=boss.getCurFrame().bodyRect;
							float bodyL=boss.posX+bodyR.x;
							float bodyT=boss.posY+bodyR.y;
							float bodyW=bodyR.width;
							float bodyH=bodyR.height;
							// The attack rect is trimmed from the top by the current laser height,
							// so a laser only tests the part of the beam below its cut point.
							RectangleF rect=XTool.getRectIntersected(atkL, atkT+weaponBullet.getLaserHeight(), atkW, atkH-weaponBullet.getLaserHeight(), bodyL, bodyT, bodyW, bodyH);
							if(rect!=null){
								if(weaponBullet.isbLaser()){
									// Cuts the laser so it ends 4/5 of the way down the target's
									// body rect.
									weaponBullet.setLaserHeight(boss.posY+bodyR.y+bodyR.height*4/5-weaponBullet.posY-attackR.y);
								}
								hurtBoss(weaponBullet.attack);
								
								//激光不产生爆炸效果
								if(!weaponBullet.isbLaser()){
									if(weaponBullet.isHitBlast()){
										BlastGroupData groups[]=Leidian2Data.blastGroupDatas[weaponBullet.getHitBlastType()];
										int j,k,offdY;
										float time=0;
										for(j=0;j<groups.length;j++){
											for(k=0;k<groups[j].num;k++){
												time+=groups[j].time;
												// Random vertical jitter of -30 to 40 in steps of 10
												// spreads the blasts over the hit area.
												offdY=XTool.getNextRnd(-3,4)*10;
												Blast blast=new Blast(blastDatas[groups[j].blastID],(byte)1,rect.getCenterX()+groups[j].posDX,rect.getCenterY()+offdY+groups[j].posDY,time);
												addBlast(blast);
											}
										}
									}
								}
								
								bEnemyAttacked=true;
							}
						}
					}
					if(!bEnemyAttacked){					
						// A non-laser bullet damages every enemy it overlaps this tick before it
						// dies below.
						for(int j=0;j<enemySet.size();j++){						
							EnemyPlane enemy=enemySet.elementAt(j);
							if(enemy.isDead()){
								continue;
							}
							if(enemy.getCurFrame()==null){
								continue;
							}
							Rectangle bodyR=enemy.getCurFrame().bodyRect;
							float bodyL=enemy.posX+bodyR.x;
							float bodyT=enemy.posY+bodyR.y;
							float bodyW=bodyR.width;
							float bodyH=bodyR.height;						
							
							RectangleF rect=XTool.getRectIntersected(atkL, atkT+weaponBullet.getLaserHeight(), atkW, atkH-weaponBullet.getLaserHeight(), bodyL, bodyT, bodyW, bodyH);
							if(rect!=null){
								if(weaponBullet.isbLaser()){
									weaponBullet.setLaserHeight(enemy.posY+bodyR.y+bodyR.height*4/5-weaponBullet.posY-attackR.y);
								}
								hurtEnemy(enemy,weaponBullet.attack);
								
								if(!weaponBullet.isbLaser()){
									if(weaponBullet.isHitBlast()){
										BlastGroupData groups[]=Leidian2Data.blastGroupDatas[weaponBullet.getHitBlastType()];
										int m,n,offdY;
										float time=0;
										for(m=0;m<groups.length;m++){
											for(n=0;n<groups[m].num;n++){
												time+=groups[m].time;
												offdY=XTool.getNextRnd(-3,4)*10;
												Blast blast=new Blast(blastDatas[groups[m].blastID],(byte)1,rect.getCenterX()+groups[m].posDX,rect.getCenterY()+offdY+groups[m].posDY,time);
												addBlast(blast);
											}
										}
									}
								}
								
								bEnemyAttacked=true;
							}
						}
					}
					
					// Lasers survive hits, and other bullets die after hitting anything.
					if(!weaponBullet.isbLaser()&&bEnemyAttacked){
						weaponBullet.die();						
					}
					
				}
			}			
		}
	}

	/**
	 * Draw order sets layering: enemy bullets and loot go over the plane so they stay visible, and
	 * the UI goes last.
	 */
	private void drawGame(Canvas canvas,Paint paint){
		int i;
		drawMap(canvas,paint);		
		// Dims the map with black at beanAlpha before any objects are drawn.
		XTool.fillRect(canvas, 0,0,Common.viewWidth,Common.viewHeight, 0x00000000, beanAlpha);
		drawBomb(canvas,paint);
		
		
		for(i=0;i<enemySet.size();i++){
			EnemyPlane enemy=(EnemyPlane)enemySet.elementAt(i);
			enemy.draw(canvas,paint,viewOffX,viewOffY);
		}
		if(boss!=null){
			boss.draw(canvas,paint,viewOffX,viewOffY);
		}		

		for(i=0;i<blastSet.size();i++){
			Blast blast=(Blast)blastSet.elementAt(i);
			blast.draw(canvas, paint, viewOffX, viewOffY);
		}
		
		for(i=0;i<weaponBulletSet.size();i++){
			WeaponBullet weaponBullet=(WeaponBullet)weaponBulletSet.elementAt(i);
			weaponBullet.draw(canvas, paint, viewOffX, viewOffY);
		}
					
		if(plane!=null){
			plane.draw(canvas, paint, viewOffX, viewOffY);
		}
		
		drawTrans(canvas,paint);
		
		for(i=0;i<lootItemSet.size();i++){
			LootItem lootItem=lootItemSet.elementAt(i);
			lootItem.draw(canvas, paint,viewOffX,viewOffY);
		}	
		
		for(i=0;i<enemyBulletSet.size();i++){
			EnemyBullet enemyBullet=enemyBulletSet.elementAt(i);
			enemyBullet.draw(canvas, paint, viewOffX, viewOffY);
		}
		
		drawBombWord(canvas, paint);			
		drawBossWarning(canvas, paint);
		drawGameUI(canvas, paint);
	}
	
	private void drawGuide(Canvas canvas,Paint paint){
		if(guideSprite!=null){
			guideSprite.visit(canvas,paint);
		}
		if(dialogSprite!=null){
			dialogSprite.visit(canvas, paint);
		}
	}
	
	private void drawLoading(Canvas canvas,Paint paint){
		if(loadingSprite!=null){
			loadingSprite.visit(canvas, paint);
		}
	}	
	
	private void drawMap(Canvas canvas,Paint paint){		
		if(bgMap!=null){
			bgMap.draw(canvas, paint, viewOffX, viewOffY);
			for(int i=0;i<bgStarSet.size();i++){
				OnBgMap mapRect=bgStarSet.elementAt(i);
				mapRect.draw(canvas, paint, viewOffX, viewOffY);
			}
		}
	}
	
	private void drawPause(Canvas canvas,Paint paint){
		drawPauseBg(canvas,paint);
		if(pauseButtonGroup!=null){
			pauseButtonGroup.draw(canvas, paint);
		}
	}
	
	private void drawPauseBg(Canvas canvas,Paint paint){
		Common.fillView(canvas,0xB3000000);
		int i,j;
		// Draws 6x30 bars on a 9x33 grid. The <= bound covers the partial last cell. Example:
		// viewWidth 480 gives 54 columns.
		for(i=0;i<=Common.viewHeight/(33)+0;i++){
			for(j=0;j<=Common.viewWidth/(9)+0;j++){
				XTool.fillRect(canvas,(j*9),(i*33),(6),(30),0x331547B6);
			}			
		}
	}
	
	private void drawShop(Canvas canvas,Paint paint){
		if(shopSprite!=null){
			shopSprite.visit(canvas, paint);		
		}
		if(shopButtonGroup!=null){
			shopButtonGroup.draw(canvas, paint);
		}
	}
	
	/**
	 * Ignored when already in state 5, so guidePreState is never overwritten with 5. An id other
	 * than 1 or 2 still enters state 5 with an empty guide sprite.
	 */
	private void gotoGuide(int guideID){
		if(state!=5){
			this.guideID=guideID;
			if(guideSprite==null){
				guideSprite=new XSprite();
			}
			guideSprite.removeAllChild();
			switch(this.guideID){
				case 1:
					
					XColorRect guideMask=new XColorRect(0,0,Common.viewWidth,Common.viewHeight,0x00000000);
					guideMask.setAlpha(0.2f);
					guideSprite.addChild(guideMask);
					
					XSprite bombBarSprite=new XSprite(uiBombImg);
					bombBarSprite.setAnchorPoint(0, 0);
					bombBarSprite.setPos(bombButtonX, bombButtonY);
					guideSprite.addChild(bombBarSprite);
					
					AnimationElement ae=new AnimationElement(guideAF,guideImgs);
					guideAnim=new XAnimationSprite(ae);
					guideAnim.setPos(bombBarSprite.getPosX()+Math.round(38*Common.imageScale), bombBarSprite.getPosY()+Math.round(38*Common.imageScale));
					ae.startAnimation(0);
					guideSprite.addChild(guideAnim);
					
					// Gives one bomb so the tutorial step can be carried out.
					bombNum++;
					break;
				case 2:
					guideMask=new XColorRect(0,0,Common.viewWidth,Common.viewHeight,0x00000000);
					guideMask.setAlpha(0.2f);
					guideSprite.addChild(guideMask);
					
					XSprite transBarSprite=new XSprite(uiTransImg);
					transBarSprite.setAnchorPoint(0, 0);
					transBarSprite.setPos(transButtonX, transButtonY);
					guideSprite.addChild(transBarSprite);
					
					ae=new AnimationElement(guideAF,guideImgs);
					guideAnim=new XAnimationSprite(ae);
					guideAnim.setPos(transBarSprite.getPosX()+Math.round(78*Common.imageScale), transBarSprite.getPosY()+Math.round(38*Common.imageScale));
					ae.startAnimation(0);
					guideSprite.addChild(guideAnim);
					// Gives one trans charge so the tutorial step can be carried out.
					transNum++;
					break;
			}
			guidePreState=state;
			state=5;
		}
	}
	
	private void gotoPause(){
		// The guard keeps pausePreState from becoming 3, which would make a resume stay paused.
		if(state!=3){
			pausePreState=state;
			pauseTime=0;
			state=3;
		}
	}
	
}
