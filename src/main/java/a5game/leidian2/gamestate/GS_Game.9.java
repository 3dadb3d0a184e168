package a5game.leidian2.gamestate;

import a5game.client.A5GameState;
import a5game.common.Common;
import a5game.common.SmsSenderDelegate;
import a5game.common.XActionListener;
import a5game.common.XButton;
import a5game.common.XButtonGroup;
import a5game.common.XTool;
import a5game.common.media.XMusic;
import a5game.common.media.XSound;
import a5game.leidian2.data.EnemyAction;
import a5game.leidian2.data.StageData;
import a5game.leidian2.data.StageInfoData;
import a5game.leidian2.item.ItemData;
import a5game.leidian2.object.EnemyBullet;
import a5game.leidian2.object.EnemyPlane;
import a5game.leidian2.object.LootItem;
import a5game.leidian2.object.MapElement;
import a5game.leidian2.object.Plane;
import a5game.leidian2.object.WeaponBullet;
import a5game.leidian2.rankinglist.UserRankings;
import a5game.leidian2PK_dianxin.ItemDataSet;
import a5game.leidian2PK_dianxin.Leidian2Activity;
import a5game.leidian2PK_dianxin.Leidian2Data;
import a5game.leidian2PK_dianxin.Utilities;
import a5game.lucidanimation.AnimationDelegate;
import a5game.lucidanimation.AnimationElement;
import a5game.lucidanimation.AnimationFile;
import a5game.motion.XAnimationSprite;
import a5game.motion.XMotion;
import a5game.motion.XMotionDelegate;
import a5game.motion.XMotionNode;
import a5game.motion.XMoveTo;
import a5game.motion.XSprite;

import android.graphics.Bitmap;
import android.provider.Settings;
import android.util.Log;

import java.util.Vector;

public class GS_Game implements A5GameState,SmsSenderDelegate,XActionListener,AnimationDelegate,XMotionDelegate{
    AnimationElement beanAE;
    int beanPreState;
    float beanAlpha;
    
    AnimationElement bombWordAE;
    float bombWordX, bombWordY;
    
    AnimationElement bombAE;
    boolean bShowBomb;
    boolean bShowBombWord;
    public int bombTime;
    int bombCount;

    XSound bombSnd;
    XSound transSnd;
    XSound crystalSnd;
    XSound upgradeSnd;
    XSound bossWarningSnd;
    XSound loadingCloseSnd;
    XSound loadingOpenSnd;
    
    Bitmap transImg;
    
    AnimationElement transAE;
    boolean bShowTrans, bTransActive;
    int transNum, transCount, transTime,transPreState;
    private float transX, transY;
    
    int gameScore;
    int gameGold;
    
    boolean isNewTopScore = false;
    public int killEnemyCount = 0;
    UserRankings ur; 
    
    XMoveTo endlessModeEnd;
    
    int gameOverTime;
    
    int stageMode;//0 stage, 2 endless
    int stageID;
    boolean bStageClear;
    boolean jiangliguanOver;
    int countJLtime;
    
    int state;
    int loadingState;
    int resultState;
    int shopIndex;
    boolean bHoldState;
    float viewOffX, viewOffY, viewOffMaxX;
    
    Plane plane;
    Vector<EnemyPlane> enemySet = new Vector<EnemyPlane>();
    Vector<EnemyAction> bossToAddSet = new Vector<EnemyAction>();
    Vector<WeaponBullet> weaponBulletSet = new Vector<WeaponBullet>();
    Vector<EnemyBullet> enemyBulletSet = new Vector<EnemyBullet>();
    
    int enemyCreateTime;
    int enemyActionIndex;
    EnemyAction[] enemyActions;
    
    StageInfoData stageInfo;
    StageData stageData;

    XSprite rkBG;
    
    XButton resumeBtn, backRoomBtn, soundOnBtn, soundOffBtn, buyBombBtn;
    XButtonGroup pauseButtonGroup;
    
    float planeMoveRate;   
    
    int bombNum;
    
    boolean bBossWarning;
    int bossWarningStep;
    int bossWarningCount;
    
    boolean bDialog;
    XSprite dialogSprite;
    
    int soundXcount;
    
    XSprite loadingSprite;
    XAnimationSprite loadingUpAS;
    XSprite loadingUpSprite, LoadingDownSprite;
    XSprite loadingBossDownSprite, loadingBuyMustSprite, loadingResultDownSprite;
    boolean bLoadingBuyMust;
    XButton okBtn, returnBtn;

    boolean bSkipBtn;


    public void initPlane(){
        // Integer division pairs plane levels: 1 and 2 give 1, 3 and 4 give 2, and 0 gives 0.
        plane = new Plane(UserData.curplaneId, (UserData.planeLevel + 1) / 2);
        plane.initWingman(UserData.curplaneId, UserData.wingmanLevel);
        plane.setMoveRate(planeMoveRate);
        plane.born();
        // Endless mode always starts with 1 HP. The shield stays open only while shield charges
        // (transNum) remain.
        if(stageMode==2){
            plane.setHp(1);
            if(transNum<=0) plane.closeShield();
        }else{
            plane.initHp();
        }
        
        AnimationFile af = new AnimationFile();
        af.load("effect/bisha"+UserData.curplaneId+".am");
        Bitmap img[] = new Bitmap[1];
        img[0] = XTool.createImage("effect/bisha"+UserData.curplaneId+".png");
        bombAE = new AnimationElement(af, img);
        bombAE.setDelegate(this);

        // bombTime counts the frames that loop 1 of the bomb animation repeats for, checked
        // against bombCount in onAnimationFinish. bombLevel 0 gives round(1000/33) = 30, and
        // bombLevel 2 gives round(3000/33) = 91.
        bombTime = Math.round((UserData.bombLevel + 1.0f) * 1000.0f / 33.0f);
    }
    public void initStage(){
        jiangliguanOver = false;
        countJLtime = 0;
        String str  = stageInfo.stageFile;
        Log.v("Load Stage", str);
        stageData = Leidian2Data.createStageData("stage/"+str+".xd");
        enemyActions = stageData.enemyActions;
        enemyActionIndex = 0;
        enemyCreateTime = 0;
        enemySet.removeAllElements();
        bossToAddSet.removeAllElements();
    }
    public void killLaser(){
        WeaponBullet wb;
        for(int i=0; i<weaponBulletSet.size(); i++){
            wb = weaponBulletSet.elementAt(i);
            if(wb.isbLaser()){
                wb.die();
            }
        }
    }   
   
    // Loads one step per call and returns the next step; 0 once loading has finished.
    public int loadLevel(int p) {
        // -1 only maps to step 0 and returns it. The chain runs
        // 0→10→20→40→60→70→80→100→110→120→150→199→200→0. Steps 20 and 150 only advance. Any
        // exception returns 0, which ends loading.
        if(p==-1){
            p = 0;
        }else{
        try{
        if(p==0){
            initMap();
            p = 10;
        }else if(p==10){
            initPlane();
            p = 20;
        }else if(p==20){
            p = 40;
        }else if(p==40){
            ItemDataSet.loadRes();
            p = 60;
        }else if(p==60){
            AnimationFile af = new AnimationFile();
            // bSkipBtn, set after a buy-must purchase, picks loading state 3 instead of 7.
            af.load("effect/bisha-lan.am");
            Bitmap img[] = new Bitmap[1];
            img[0] = XTool.createImage("effect/bisha-lan.png");
            beanAE = new AnimationElement(af, img);
            beanAE.setDelegate(this);
            p = 70;
        }else if(p==70){
            AnimationFile af = new AnimationFile();
            af.load("effect/bishazi-"+(UserData.curplaneId%2+3)+".am");
            Bitmap img[] = new Bitmap[4];
            img[0] = XTool.createImage("effect/"+UserData.curplaneId+"-0.png");
            img[1] = XTool.createImage("effect/"+UserData.curplaneId+"-1.png");
            img[2] = XTool.createImage("effect/"+UserData.curplaneId+"-2.png");
            img[3] = XTool.createImage("effect/"+UserData.curplaneId+"-3.png");
            bombWordAE = new AnimationElement(af, img);
            bombWordAE.setDelegate(this);
            p = 80;
        } else if(p==80){
            AnimationFile af = new AnimationFile();
            af.load("effect/trans.am");
            transImg = XTool.createImage("effect/trans.png");
            Bitmap img[] = new Bitmap[1];
            img[0] = transImg;
            transAE = new AnimationElement(af, img);
            transAE.setDelegate(this);
            p = 100;
        }else if(p==100){
            loadUIRes();
            p = 110;
        }else if(p==110){
            loadPauseRes();
            p = 120;
        }else if(p==120){
            loadShopRes();
            p = 150;
        }else if(p==150){
            p = 199;
        }else if(p==199){
            soundXcount = 0;
            XMusic.setData("media/gamebattle.ogg");
            XMusic.play(true);
            p = 200;
        }else if(p==200){
            if(bSkipBtn) {
                setLoadingState(3);
            }else{
                setLoadingState(7);
            }
            
            p = 0;
        }
        }catch(Exception e){
            e.printStackTrace();
            p = 0;
        }
        }
        return p;
    }
    public void loadMedia(){
        crystalSnd = new XSound("media/shuijing.ogg");
        upgradeSnd = new XSound("media/upgrade.ogg");
        bossWarningSnd = new XSound("media/bosswarning.ogg");
        bombSnd = new XSound("media/bisha"+(UserData.curplaneId%2+1)+".ogg");
        transSnd = new XSound("media/hudun.ogg");
        loadingCloseSnd = new XSound("media/guanmen.ogg");
        loadingOpenSnd = new XSound("media/kaimen.ogg");
    }
    public void loadPauseRes(){
        pauseButtonGroup = new XButtonGroup();
        
        Bitmap bgn0 = XTool.createImage("ui/pauseBg0_0.png");
        Bitmap bgn1 = XTool.createImage("ui/pauseBg0_1.png");
        Bitmap bgh0 = XTool.createImage("ui/pauseBg1_0.png");
        Bitmap bgh1 = XTool.createImage("ui/pauseBg1_1.png");
        
        Bitmap resume = XTool.createImage("ui/pauseResume.png");
        Bitmap backRoom = XTool.createImage("ui/pauseBackRoom.png");
        Bitmap soundOn = XTool.createImage("ui/pauseSoundOn.png");
        Bitmap soundOff = XTool.createImage("ui/pauseSoundOff.png");
        Bitmap bomb = XTool.createImage("ui/pauseBomb.png");
        
        Bitmap normalPause[] = {bgn0,bgn1,bgn0};
        int tmpIntY = 20, tmpBtnW = bgn0.getWidth(),tmpIntBtnH = bgn0.getHeight(),tmpIntXH = tmpIntY*3;
        if(Common.viewType==1){
            tmpIntY = 13;
            tmpIntXH = tmpIntY*3;
        }
        int xPos = (Common.viewWidth >> 1) - (tmpBtnW >> 1);
        
        // The subtraction binds before >>, so the whole free height is halved. That centres four
        // button rows and three gaps. Example: height 800, button 60, gap 20 gives (800 - 60 -
        // 240) / 2 = 250.
        int yPos = (Common.viewHeight-tmpIntXH - tmpIntBtnH*4 >> 1);
        resumeBtn = XButton.createImgsButton(normalPause);
        resumeBtn.setLetterImg(resume);
        resumeBtn.setPos(xPos,yPos);
        resumeBtn.setActionListener(this);
        pauseButtonGroup.addButton(resumeBtn);
        
        yPos+= tmpIntBtnH+tmpIntY;
        backRoomBtn = XButton.createImgsButton(normalPause);
        backRoomBtn.setLetterImg(backRoom);
        backRoomBtn.setPos(xPos,yPos);
        backRoomBtn.setActionListener(this);
        pauseButtonGroup.addButton(backRoomBtn);
        
        yPos+= tmpIntBtnH+tmpIntY;
        soundOnBtn = XButton.createImgsButton(normalPause);
        soundOnBtn.setLetterImg(soundOn);
        soundOnBtn.setPos(xPos,yPos);
        soundOnBtn.setActionListener(this);
        
        // The sound-on and sound-off buttons share one position. Only the one matching
        // UserData.soundOn is visible.
        soundOnBtn.setVisible(UserData.soundOn==1);
        pauseButtonGroup.addButton(soundOnBtn);
        
        soundOffBtn = XButton.createImgsButton(normalPause);
        soundOffBtn.setLetterImg(soundOff);
        soundOffBtn.setPos(xPos,yPos);
        soundOffBtn.setActionListener(this);
        soundOffBtn.setVisible(UserData.soundOn==0);
        pauseButtonGroup.addButton(soundOffBtn);              
        
        yPos+= tmpIntBtnH+tmpIntY;
        buyBombBtn = XButton.createImgsButton(new Bitmap[]{bgh0,bgh1,bgh0});
        buyBombBtn.setLetterImg(bomb);
        buyBombBtn.setPos(xPos,yPos);
        buyBombBtn.setActionListener(this);     
        pauseButtonGroup.addButton(buyBombBtn);
    }
    /**
     * Unlike initStage, this resumes at actionIndex and leaves jiangliguanOver and countJLtime
     * untouched.
     */
    public void loopReInitStage(int actionIndex){
        String str  = stageInfo.stageFile;
        Log.v("Load Stage", str);
        stageData = Leidian2Data.createStageData("stage/"+str+".xd");
        enemyActions = stageData.enemyActions;
        
        enemyActionIndex = actionIndex;
        enemyCreateTime = 0;
        enemySet.removeAllElements();
        bossToAddSet.removeAllElements(); 
    }
    @Override
    public void onAnimationFinish(AnimationElement ae) {
        if(ae==null){
            return;
        }
        // Bomb animation 0 leads into 1, and 1 restarts until bombCount reaches bombTime, then 2
        // plays. Shooting resumes only when no boss warning is running, because the warning also
        // paused it.
        if(ae==bombAE){
            if(bombAE.getCurAnimationIndex()==0){
                bombAE.startAnimation(1);
            }else if(bombAE.getCurAnimationIndex()==1){
                if(bombCount>=bombTime){
                    bombAE.startAnimation(2);
                }else{
                    bombAE.initCurAnimation();
                }
            }else if(bombAE.getCurAnimationIndex()==2){
                bShowBomb = false;
                if(!bBossWarning)
                    plane.setbPauseShoot(false);
            }
        }else if(ae == transAE){
            bShowTrans = false;
            if(state == 7){
                beanAlpha = 0;
                state = transPreState;
            }
            if(transNum<=0)
                plane.closeShield();
            else
                plane.openShield();
        }else if(ae==beanAE){
                beanAlpha = 0;
                state = beanPreState;
        }else if(ae==loadingUpAS.getAnimationElement()){
            if(state==8 && loadingState==3){
                setLoadingState(4);
            }
        }else if(ae==bombWordAE){
            bShowBombWord = false;
        }
    }

    @Override
    public void onMotionFinish(XMotion xm, XMotionNode xmn) {
        if(xm==endlessModeEnd){
            loadingCloseSnd.play();
            XMusic.setData("media/main.ogg");
            XMusic.play(true);
            ur = new UserRankings();
            ur.setType(2);
            ur.setTopScore(gameScore);
            ur.setUid(Settings.Secure.getString(Leidian2Activity.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID));
            // Gold earned this run is the running total minus the stored total. It is read before
            // updateUserData runs.
            int earnGameGold = gameGold-UserData.gameGold;
            updateUserData();
            Common.getGame().setGameState(new GS_EndlessCount(ur, earnGameGold,this.killEnemyCount,this.isNewTopScore));
        }
        // Tag 99 on the dialog closes the message, while tag 999 only hides the dialog sprite.
        if(xmn==dialogSprite && xm.tag == 99){
            closeMessage();
        }
        if(xmn==dialogSprite && xm.tag == 999){
            dialogSprite.setVisible(false);
            bDialog = false;
        }
        // State 8 is the stage-entry loading sequence. A boss screen routes to buy-must (6) when
        // bLoadingBuyMust is set, and the up motion hides the loading screen and enters play
        // (state 0).
        if (state == 8) {
            if (xmn == LoadingDownSprite && xm.tag == 999) {
                Common.getGame().gameStateChangeOver(true);
                this.setLoadingState(1);
            }
            if(xmn == loadingBossDownSprite && xm.tag == 999){
                if(bLoadingBuyMust)
                    setLoadingState(6);
                else
                    setLoadingState(2);
            }
            if(xmn == loadingUpSprite && xm.tag == 999){
                loadingSprite.setVisible(false);
                state = 0;
                if(stageMode==0 && stageID==1)
                    Utilities.showAchPop(1);
            }
            if(xmn==loadingBuyMustSprite && xm.tag==999){
                setLoadingState(2);
            }
        } else if (state == 2) {
            if(xmn == LoadingDownSprite && xm.tag == 999){
                switch (stageMode) {
                case 0:
                    if (bStageClear)
                        Common.getGame().setGameState(new GS_CG3(), (byte) 1);
                    else {
                        GS_Cover.setState(2, 1);
                        Common.getGame().setGameState(new GS_Cover(),
                                (byte) 1);
                    }
                    break;
                case 1:
                    Common.getGame().setGameState(new GS_Stage(), (byte) 1);
                    break;
                case 2:
                    Common.getGame().setGameState(new GS_Cover(), (byte) 1);
                    break;     
                }
                setGameLossState(4);
            }
            if(xmn == loadingUpSprite && xm.tag == 999){
                Common.getGame().gameStateChangeOver(true);
            }
        } else if (state == 9) {
            if (xmn == LoadingDownSprite && xm.tag == 999) {
                if (resultState == 0)
                    setResultState(1);
                else if (resultState == 8) {
                    Common.getGame().gameStateChangeOver(true);
                    if(!UserData.bStrengthenTutorial){
                        UserData.curUpdate = 1;
                        setResultState(9);
                        Utilities.showMessage("强化功能已解锁！");
                    }
                }
            }
            if(xmn == loadingResultDownSprite && xm.tag == 999){
                setResultState(2);
            }
            if(xmn == loadingUpSprite && xm.tag == 999){
                setResultState(7);
                // When bHoldState is set, the state change is reported as not over.
                Common.getGame().gameStateChangeOver(bHoldState ? false : true);
            }
        }
    }
    
    public void showBean(){
        beanAlpha = 1;
        beanAE.startAnimation(0);
        
        // The current state must be saved before switching to 6. A second call while in 6 would
        // save 6 and make the bean's end restore 6.
        beanPreState = state;
        state = 6;
    }
    public void showBomb(){
        if(bShowBomb)
            return;
        // With no bombs left, the shop opens only when bBuyMust is set and the mode is not
        // endless. Otherwise the call does nothing.
        if(bombNum<=0){
            if(UserData.bBuyMust && stageMode!=2)
                gotoShop(1,true);
            return;
        }
        bombNum--;
        
        // The counts are indexed by plane id. Achievement 9 is checked on every bomb and fires
        // once all four planes have used at least 3.
        UserData.useBombCounts[UserData.curplaneId]++;
        if(UserData.useBombCounts[0]>=3 && UserData.useBombCounts[1]>=3 && UserData.useBombCounts[2]>=3 && UserData.useBombCounts[3]>=3)
            Utilities.showAchPop(9);

        bShowBomb = true;
        bombCount = 0;
        bombAE.startAnimation(0);
        // Shooting is paused before the ballistic count is reset to 0.
        planePauseShoot();
        plane.setBallisticCount(0);
        
        bombSnd.play();
        
        // showBean moves the game into state 6 until beanAE finishes.
        showBean();
        showBombWord();
        clearEnemyBullets(true); 
    }
    public void showBombWord(){
        bShowBombWord = true;
        bombWordAE.startAnimation(0);
        bombWordX = Common.viewWidth>>1;
        bombWordY = Common.viewHeight>>1;
    }
    public void showBossWarning(){
        XMusic.pause();
        bBossWarning = true;
        bossWarningStep = 0;
        bossWarningCount = 0;
        bossWarningSnd.play(5, 3);
        planePauseShoot();
    }
    public void showTrans(boolean isBean) {
        if (bShowTrans)
            return;
        if (transNum <= 0) {
            if(stageMode!=2 && UserData.bBuyMust)
                gotoShop(2,true);
            return;
        }
        
        this.transNum--;
        bShowTrans = true;
        transCount = 0;
        transAE.startAnimation(0);
        // The stored position adds the view offset to the plane's body position.
        transX = plane.getBodyX() + viewOffX;
        transY = plane.getBodyY() + viewOffY;
        plane.showShieldAttacked();
        // With isBean the game enters state 7 until transAE finishes. Otherwise transTime is
        // round(6.060606f) = 6.
        bTransActive = isBean;
        if (this.bTransActive) {
            beanAlpha = 1;
            transPreState = state;
            state = 7;
        } else {
            transTime = Math.round(6.060606f);
        }

        // every live enemy bullet turns into a crystal
        EnemyBullet eb;
        // Bullets are only marked dead, not removed, so the set's size and indices stay fixed
        // while it is iterated.
        for (int i = 0; i < enemyBulletSet.size(); i++) {
            eb = enemyBulletSet.elementAt(i);
            if (!eb.isDead()) {
                transCrystal(eb);
                eb.die();
            }
        }

        transSnd.play();      
    }
    @Override
    public void smsCancel(){
        // Shop index 0 is revive. Cancelling it ends an endless run through the ranking motion, or
        // starts game-over state 2 otherwise. Cancelling a bomb or shield purchase just leaves the
        // shop.
        if(state == 4){
            switch(shopIndex){
                case 0: 
                    if(stageMode==2){
                        rkBG.setVisible(true);
                        rkBG.runMotion(endlessModeEnd);
                    } else{
                        gameOverTime = 0;
                        state = 2;
                        setGameLossState(0);
                    }
                    break;

                case 1:
                case 2:
                    leaveShop();
                    break;
            }
        }else if(state == 8 && bLoadingBuyMust){
            state = 2;
            GS_Cover.setState(2, 1);
            Common.getGame().setGameState(new GS_Cover(), (byte) 1);            
            setGameLossState(4);
            okBtn.setStatus((byte) 3);
            returnBtn.setStatus((byte) 3);
        }
    }
    @Override
    public void smsProcess(boolean sent) {
        if(sent){
            if(state == 4){
                switch(shopIndex){
                    case 0:
                        UserData.bBuyRevive = true;
                        UserData.planeHp+=3;
                        break;
                    case 1:
                        // The local count and the saved UserData count are raised together so they
                        // stay in step.
                        bombNum+=5;
                        UserData.bombNum+=5;
                        break;
                    case 2:
                        transNum+=5;
                        UserData.transNum+=5;
                        // While the trans animation plays, the shield is left to
                        // onAnimationFinish, which sets it from transNum.
                        if(!bShowTrans)
                            plane.openShield();
                        break;
                }
                Utilities.showMessage("购买成功");
                leaveShop();
            }else if(state == 8 && bLoadingBuyMust){
                UserData.gameGold+= 1000;
                gameGold+= 1000;
                UserData.gameGoldTotal+=1000;
                // Only the highest threshold reached gets a popup. For example, a total of 60000
                // shows 14, not 13.
                if(UserData.gameGoldTotal>=100000)
                    Utilities.showAchPop(15);
                else if(UserData.gameGoldTotal>=50000)
                    Utilities.showAchPop(14);
                else if(UserData.gameGoldTotal>=10000)
                    Utilities.showAchPop(13);
                UserData.bombNum++;
                UserData.transNum++;
                bombNum+=1;
                transNum+=1;
                UserData.bBuyMust = true;
                smsBuymustFade();
                bSkipBtn = true;
                Utilities.showMessage("购买成功，恭喜您获得必杀、护盾和1000水晶");
            }
            UserData.saveSmsData();
        }else{
            // A failed send is handled like a cancel before the failure message appears.
            smsCancel();
            Utilities.showMessage("购买失败");
        }
    }

    public void transCrystal(MapElement me) {
        // ItemDataSet must already be loaded; loadLevel does this at step 40. The crystal starts
        // at the bullet's position, heading 90 with a randomised speed.
        ItemData data = ItemDataSet.getItemData((byte) 0, 0, 0);
        LootItem li = new LootItem(data);
        li.posX = me.posX;
        li.posY = me.posY;
        li.setMoveParam(XTool.getNextRnd(2, 6) * 0.5f, XTool.getNextRnd(0, 6) * 0.01f, 90, true);
        li.setOffX(viewOffMaxX / 2);
        addLootItem(li);
    }

    /**
     * The gold is subtracted first and restored if the result goes negative, so a failed purchase
     * leaves gameGold unchanged. Spending exactly all the gold succeeds and leaves 0.
     */
    public boolean useGameGold(int count){
            gameGold-=count;
            if(gameGold<0){
                gameGold+=count;
                return false;
            }else
                return true;
        }
    
}
