package a5game.leidian2.gamestate;

import a5game.client.A5GameState;
import a5game.common.Common;
import a5game.common.SmsSenderDelegate;
import a5game.common.XActionListener;
import a5game.common.XTool;
import a5game.leidian2.data.BlastData;
import a5game.leidian2.data.BlastGroupData;
import a5game.leidian2.data.BossData;
import a5game.leidian2.data.EnemyAction;
import a5game.leidian2.data.EnemyData;
import a5game.leidian2.data.EnemyGroupData;
import a5game.leidian2.data.StageData;
import a5game.leidian2.object.Blast;
import a5game.leidian2.object.Plane;
import a5game.leidian2PK_dianxin.Leidian2Data;
import a5game.leidian2PK_dianxin.Utilities;
import a5game.lucidanimation.AnimationDelegate;
import a5game.motion.XLabel;
import a5game.motion.XMotionDelegate;
import a5game.motion.XMoveTo;
import a5game.motion.XSprite;
import a5game.resmanager.ResManager;

import android.graphics.Bitmap;

public class GS_Game implements A5GameState, SmsSenderDelegate, XActionListener, AnimationDelegate, XMotionDelegate {

	int state, shopPreState;
	int shopIndex, shopCount;
	int doIndex;
	int transNum, transInitNum;
	int smsSendType;
	
	XSprite endlessEnd;
	XMoveTo endlessModeEnd;
	Bitmap rankingsBG;
	XSprite rkBG;
	
	Plane plane;
	
	BlastData[] blastDatas;
	
	StageData stageData;

	int stageMode;
	boolean bInjury;
	boolean bPauseGame;
	
	float viewOffX, viewOffBackupX;
	
	XSprite reviveSprite, bombSprite, transSprite;
	XLabel smsReturnSprite;
	
	// state 4 is the shop; shop 0 = revive, 1 = bomb, 2 = transform
	private void gotoShop(int shopIndex, boolean bPause) {
		// The guard stops a second call from overwriting shopPreState with 4, which would leave
		// leaveShop returning to the shop itself.
		if (state != 4) {
			this.shopIndex = shopIndex;
			this.bPauseGame = bPause;
			// Any other index shows no sprite and keeps the previous doIndex and smsSendType.
			switch (this.shopIndex) {
			case 0:
				reviveSprite.setVisible(true);
				doIndex = 2;
				smsSendType = 1;
				break;
			case 1:
				bombSprite.setVisible(true);
				doIndex = 2;
				smsSendType = 2;
				break;
			case 2:
				transSprite.setVisible(true);
				doIndex = 2;
				smsSendType = 3;
				break;
			}
			shopPreState = state;
			shopCount = 0;
			state = 4;
			smsReturnSprite.setColor(0xffffffff);
			// For example, an imageScale of 1.5 puts the label at y = 45.
			smsReturnSprite.setPos(0, (float)Math.round(30 * Common.imageScale));
		}
	}
        
	private void hurtPlane(int hurtPower) {
		generatePlaneLoot();
		
		// This is checked before plane.hurt, so it reflects the plane as it was before this hit.
		if (plane.isDestoryBlast()) {
			BlastGroupData blastGroup[] = Leidian2Data.blastGroupDatas[plane.getDestroyBlastType()];
			// The delay accumulates across every repeat of every group, so the blasts go off one
			// after another. Group times 0.1 ×3 and 0.2 ×2 give delays 0.1, 0.2, 0.3, 0.5, 0.7.
			float delay = 0;
			for (int j = 0; j < blastGroup.length; j++) {
				for (int k = 0; k < blastGroup[j].num; k++) {
					delay += blastGroup[j].time;
					addBlast(new Blast(blastDatas[blastGroup[j].blastID], 
							(byte) 0, plane.posX + blastGroup[j].posDX, plane.posY + blastGroup[j].posDY, delay));
				}
			}
		}
		plane.hurt(hurtPower);
		
		plane.reduceWeapon(5);
		
		killLaser();

		// In stage mode 2 the transform count resets to the stored transform level; other modes
		// use the stage's initial count.
		if (stageMode == 2)
			transNum = UserData.transLevel;
		else
			transNum = transInitNum;
		bInjury = true;
		
		Utilities.showAchPop(6);
		// Saves the view offset at the moment of the hit.
		viewOffBackupX = viewOffX;
	}
	
	/**
	 * Hides all three shop sprites whatever shopIndex was, then restores the state saved when the
	 * shop opened.
	 */
	private void leaveShop() {
		reviveSprite.setVisible(false);
		bombSprite.setVisible(false);
		transSprite.setVisible(false);
		state = shopPreState;
	}
	
	// resource type 2 loads .am animation data, type 1 loads images
	private void loadGameRes() {
		for (int i = 0; i < stageData.enemyActions.length; i++) {
			EnemyAction enemyAction = stageData.enemyActions[i];
			if (enemyAction.type == EnemyAction.TYPE_ENEMY) {
				EnemyData enemy = Leidian2Data.enemyDatas[enemyAction.enemyID];
				
				ResManager.sharedInstance().loadRes(2, "enemy/" + enemy.amStr + ".am");
				for (int j = 0; j < enemy.imageStrs.length; j++)
					ResManager.sharedInstance().loadRes(1, "enemy/" + enemy.imageStrs[j] + ".png");
				for (int j = 0; j < enemy.whiteImageStrs.length; j++)
					ResManager.sharedInstance().loadRes(1, "enemy/" + enemy.whiteImageStrs[j] + ".png");
			}
			else if (enemyAction.type == EnemyAction.TYPE_ENEMY_GROUP) {
				EnemyGroupData[] enemyGroup = Leidian2Data.enemyGroupDatas[enemyAction.enemyID];
				for (int j = 0; j < enemyGroup.length; j++) {
					EnemyData enemy = Leidian2Data.enemyDatas[enemyGroup[j].enemyID];
					
					ResManager.sharedInstance().loadRes(2, "enemy/" + enemy.amStr + ".am");
					for (int k = 0; k < enemy.imageStrs.length; k++)
						ResManager.sharedInstance().loadRes(1, "enemy/" + enemy.imageStrs[k] + ".png");
					for (int k = 0; k < enemy.whiteImageStrs.length; k++)
						ResManager.sharedInstance().loadRes(1, "enemy/" + enemy.whiteImageStrs[k] + ".png");
				}
			}
			else if (enemyAction.type == EnemyAction.TYPE_BOSS) {
				// Only the first entry of each boss's data has its resources loaded here.
				BossData boss = Leidian2Data.bossDatas[enemyAction.bossID][0];
				
				ResManager.sharedInstance().loadRes(2, "enemy/" + boss.amStr + ".am");
				for (int j = 0; j < boss.imageStrs.length; j++)
					ResManager.sharedInstance().loadRes(1, "enemy/" + boss.imageStrs[j] + ".png");
				for (int j = 0; j < boss.whiteImageStrs.length; j++)
					ResManager.sharedInstance().loadRes(1, "enemy/" + boss.whiteImageStrs[j] + ".png");
			}
		}
		
		// Every bullet and blast resource is loaded, whatever the stage uses.
		for (int i = 0; i < Leidian2Data.bulletDatas.length; i++) {
			ResManager.sharedInstance().loadRes(2, "bullet/" + Leidian2Data.bulletDatas[i].amStr + ".am");
			for (int j = 0; j < Leidian2Data.bulletDatas[i].imageStrs.length; j++)
				ResManager.sharedInstance().loadRes(1, "bullet/" + Leidian2Data.bulletDatas[i].imageStrs[j] + ".png");
		}
		
		for (int i = 0; i < Leidian2Data.blastDatas.length; i++) {
			ResManager.sharedInstance().loadRes(2, "effect/" + Leidian2Data.blastDatas[i].amStr + ".am");
			for (int j = 0; j < Leidian2Data.blastDatas[i].imageStrs.length; j++)
				ResManager.sharedInstance().loadRes(1, "effect/" + Leidian2Data.blastDatas[i].imageStrs[j] + ".png");
		}
		
		if (stageMode == 2) {
			endlessEnd = new XSprite();
			rankingsBG = XTool.createImage("ui/bgmuohu_menu.jpg");
			rkBG = new XSprite(rankingsBG);
			// starts above the screen and moves down to the center
			rkBG.setPos(Common.viewWidth >> 1, -Common.viewHeight >> 1);
			rkBG.setVisible(false);
			endlessModeEnd = new XMoveTo(1.0f, Common.viewWidth >> 1, Common.viewHeight >> 1);
			endlessModeEnd.setDelegate(this);
			endlessEnd.addChild(rkBG);
		}
	}
}
