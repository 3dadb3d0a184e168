/*
 * Models one projectile fired by an AttackAble owner. The constructor places it at the owner
 * position plus a per-bullet offset and gives it the default upward speed. Each cycle then
 * advances it along one of three paths: a timed standby sweep, a cubic Bezier track toward a
 * locked enemy, or straight motion with optional acceleration. Each cycle also picks the animation
 * frame that draw later renders. Setters called after construction switch on tracking, standby,
 * aiming and laser mode. setbStandby and setFollow read the current position, so the position must
 * be set before calling them. Once die sets the dead flag, cycle and draw do nothing.
 */
package a5game.leidian2.object;

import a5game.common.Common;
import a5game.common.Rectangle;
import a5game.common.XTool;
import a5game.leidian2.data.BlastData;
import a5game.leidian2.data.BlastGroupData;
import a5game.leidian2.data.WeaponBulletData;
import a5game.leidian2PK_dianxin.Leidian2Data;
import a5game.lucidanimation.AnimationData;
import a5game.lucidanimation.AnimationFile;
import a5game.lucidanimation.FrameData;
import a5game.resmanager.ResManager;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.FloatMath;

public class WeaponBullet extends MapElement{
    /**
     * The upward heading. setDir handles this exact value separately, giving zero X speed and zero
     * X acceleration.
     */
    public static final int DEFAULT_DIR_DEGREES=-90;
    /**
     * Margins added on each side of the view in isInView, so a bullet still counts as visible
     * until its body is more than 30 units to the left or right of the view.
     */
    public static final int MOVE_RANGE_X=30;
    public static final int MOVE_RANGE_Y=50;
    /**武器子弹的数据*/
    WeaponBulletData weaponBulletData;

    /**子弹伤害*/
    public int attack;

    /**动画名*/
    public String animationName;
    /**动画文件*/
    public AnimationFile animationFile;
    /**图样名列表*/
    public String[] imageNames;
    /**图片列表*/
    public Bitmap[] images;

    /**当前帧数据*/
    private FrameData curFrame;
    /**是否死亡*/
    private boolean bDead;
    /**所属攻击对象*/
    private AttackAble owner;
    /**子弹编号*/
    int bulletNumber;
    /**是否镜像*/
    private boolean bMirror=false;
    /**方向的角度值*/
    private int dirDegrees;
    /**加速度*/
    float aX,aY;
    /**是否已被固定方向*/
    private boolean bAimDir;
    /**横向速度*/
    float vX;
    /**纵向速度*/
    float vY;
    /**动画阶段：0为开头动画，1为循环动画*/
    int animationID;

    //---以下为跟踪属性，如开始位置，终点位置...---
    /**是否跟踪*/
    private boolean bFollow;
    /**开始位置X*/
    private float startX;
    /**贝塞尔曲线控制点1 X*/
    private float control1X;
    /**贝塞尔曲线控制点1 Y*/
    private float control1Y;
    /**贝塞尔曲线控制点2 X*/
    private float control2X;
    /**贝塞尔曲线控制点2 Y*/
    private float control2Y;
    /**贝塞尔曲线终点X*/
    private float endX;
    /**贝塞尔曲线终点Y*/
    private float endY;
    /**开始位置Y*/
    private float startY;
    /**上一帧位置X*/
    private float prePosX;
    /**上一帧位置Y*/
    private float prePosY;
    /**贝塞尔曲线参数，超过1时子弹消失*/
    private float trackTime;
    /**跟踪速度*/
    private float trackSpeed;
    /**追踪时的敌怪ID编号，-1为未锁定，-2为不再跟踪*/
    private int enemyId;

    /**移动的次数*/
    private int moveTime;
    /**加速移动的次数，能够控制移动量*/
    private int accelerateTime;

    //---以下为悬停动画属性---
    /**是否悬停*/
    private boolean bStandby;
    /**伸展高度*/
    private float standbyHeight;
    /**伸展宽度*/
    private float standbyWidth;
    /**悬停时间*/
    private int standbyTime;

    /**是否是aim类型*/
    private boolean bAim;

    /**是否是激光类型*/
    private boolean bLaser;
    /**激光的高度*/
    private float laserHeight;

    /**激光打击动画*/
    private AnimationFile[] laserHitAFs;
    /**激光打击图片资源*/
    private Bitmap[][] laserHitImgs;
    /**激光打击效果Id*/
    private int[] laserAnimationIDs;

    /**
     * Resources are fetched with getRes from the "bullet/" folder. The spawn offset is chosen by
     * bulletNumber modulo posOffNum: with three offsets, bullet 4 uses entry 1. A mirrored bullet
     * subtracts that X offset, so for a nonzero offset it lands on the other side of ownerX.
     */
    public WeaponBullet(WeaponBulletData weaponBulletData,int attack,float ownerX,float ownerY,
                        int bulletNumber,boolean bMirror){
        this.weaponBulletData=weaponBulletData;
        this.attack=attack;
        animationName=this.weaponBulletData.amStr+".am";
        animationFile=(AnimationFile)ResManager.sharedInstance().getRes
                ("bullet/"+animationName);
        imageNames=new String[this.weaponBulletData.imageStrs.length];
        images=new Bitmap[imageNames.length];
        for(int i=0;i<images.length;i++){
            imageNames[i]=this.weaponBulletData.imageStrs[i]+".png";
            images[i]=(Bitmap)ResManager.sharedInstance().getRes
                    ("bullet/"+imageNames[i]);
        }
        this.bulletNumber=bulletNumber;
        this.bMirror=bMirror;
        if(bMirror){//出现在异方向的子弹
            posX=ownerX-this.weaponBulletData.posOffXs[this.bulletNumber%this.weaponBulletData.posOffNum];
        }else{
            posX=this.weaponBulletData.posOffXs[this.bulletNumber%this.weaponBulletData.posOffNum]+ownerX;
        }
        posY=this.weaponBulletData.posOffYs[this.bulletNumber%this.weaponBulletData.posOffNum]+ownerY;
        // Every bullet starts heading up; the aiming and tracking setters can change this later.
        setDir(DEFAULT_DIR_DEGREES);
        animationID=0;
        moveTime=0;
        accelerateTime=0;
    }

    /**
     * 激光高度逐帧收缩，最小为0
     */
    private void cycleLaser(){
        // Laser height is the part cut off the top of the attack rectangle by the clip in draw.
        // Lowering it by a full view height each cycle means any starting height up to
        // Common.viewHeight reaches 0 on the first cycle, exposing the whole beam.
        if(bLaser){
            laserHeight-=Common.viewHeight;
            if(laserHeight<=0){
                laserHeight=0;
            }
        }
    }

    /** 用来总控所有滑动轨迹*/
    private void cycleMove(){
        // moveTime counts cycles of the current phase. The standby branch resets it to 0 when the
        // sweep ends, and the straight branch compares it with accelerateStartTime.
        moveTime++;
        if(bStandby){
            // The sweep follows the square root of the elapsed fraction, so it moves fast and then
            // slows. With standbyTime 10, after 4 cycles sqrt(0.4) is about 0.63, so 63% of the
            // width and height is covered. X moves by minus standbyWidth and Y by plus
            // standbyHeight.
            posX=(float)(startX-standbyWidth*Math.pow((float)moveTime/standbyTime,0.5f));
            posY=(float)(startY+standbyHeight*Math.pow((float)moveTime/standbyTime,0.5f));
            if(moveTime>=standbyTime){
                moveTime=0;
                bStandby=false;
                // Standby takes priority over tracking. If setFollow was called earlier, it runs
                // again here so the Bezier curve starts from where the sweep ended.
                if(bFollow){//添上跟踪
                    setFollow(trackSpeed);
                }
            }
        }else{
            if(bFollow){
                prePosX=posX;
                prePosY=posY;
                // Both coordinates use the same trackTime, so the bullet walks the curve in equal
                // parameter steps. setFollowEnd may move the end point between cycles, which bends
                // the remaining path toward the target.
                posX=XTool.getBezier(startX,control1X,control2X,endX,trackTime);
                posY=XTool.getBezier(startY,control1Y,control2Y,endY,trackTime);
                // The heading comes from the segment between the previous and current positions.
                // At trackTime 0 the curve is still at its start point, so that segment has no
                // length and the angle update is skipped.
                if(trackTime>0){
                    setDir((int)Math.round(XTool.getLineDegrees(prePosX,prePosY,posX,posY)));
                }
                // With trackSpeed 0.05 the parameter passes 1 after about 20 cycles, and the
                // bullet dies at the curve's end point.
                trackTime+=trackSpeed;
                if(trackTime>1.0f){
                    die();
                }
            } else {
                // Position moves before velocity changes, so each acceleration step affects the
                // next cycle's movement.
                posX+=vX;
                posY+=vY;
                // Acceleration starts on the cycle after accelerateStartTime. When
                // bSetAccelerateLastTime is set, it stops after accelerateLastTime cycles: with
                // start 5 and last 3, it is added on cycles 6, 7 and 8.
                if(weaponBulletData.bAccelerate&&moveTime>weaponBulletData.accelerateStartTime){
                    accelerateTime++;
                    if(!weaponBulletData.bSetAccelerateLastTime||accelerateTime<=weaponBulletData.accelerateLastTime){
                        vX+=aX;
                        vY+=aY;
                    }
                }
            }
        }
    }

    @Override
    public void cycle() {
        // A dead bullet is frozen: neither its position nor its frame changes.
        if(!bDead){
            countTime ++;

            cycleMove();

            cycleLaser();

            // For showType 3, each bullet picks one intro/loop pair from animationSetNum pairs.
            // With base 4, animationSetNum 3 and bullet 5, 5%3=2 gives intro 8 and loop 9.
            int _animationID=weaponBulletData.animationIndex;
            if(weaponBulletData.showType==3){//搞母子animation
                _animationID=weaponBulletData.animationIndex+bulletNumber%weaponBulletData.animationSetNum*2
                        +animationID;
            }

            AnimationData curAnimationData = animationFile.getAnimation(_animationID);
            /*curCycleNumber 主要用来计算当前动画对应的时间*/
            int curCycleNumber = countTime-1;
            // An animation without frames, or with zero duration, has nothing to show. The bullet
            // is then removed with a null frame, which also makes isInView report false.
            if(curAnimationData.getAnimationFrameNum()>0&&
                    curAnimationData.getAnimationTime()>0){
                // Play-once mode holds the last frame after the animation time runs out.
                if(weaponBulletData.showType==1){//播放一次
                    if(curCycleNumber<curAnimationData.getAnimationTime()){
                        curFrame=curAnimationData.getAnimationFrameAtTime(curCycleNumber).getFrameData();
                    }else{
                        curFrame=curAnimationData.getLastAnimationFrame().getFrameData();
                    }
                }else if(weaponBulletData.showType==2){//按子弹编号选帧
                    // The frame is fixed by bullet number, so bullets of one volley can look
                    // different while each stays static.
                    curFrame=curAnimationData.getAnimationFrame(bulletNumber%curAnimationData.getAnimationFrameNum()).getFrameData();
                }else if(weaponBulletData.showType==3){//前播开头，后播循环
                    if(animationID==0){
                        if(curCycleNumber<curAnimationData.getAnimationTime()){
                            curFrame=curAnimationData.getAnimationFrameAtTime(curCycleNumber).getFrameData();
                        }else{
                            // On the switch cycle, curFrame keeps the last intro frame shown.
                            // Resetting countTime makes the next cycle's curCycleNumber 0, so the
                            // loop starts at its beginning.
                            animationID=1;
                            countTime=0;
                        }
                    }else{
                        curFrame=curAnimationData.getAnimationFrameAtTime(curCycleNumber%curAnimationData.getAnimationTime()).getFrameData();
                    }
                }else{//正常循环
                    curFrame=curAnimationData.getAnimationFrameAtTime(curCycleNumber%curAnimationData.getAnimationTime()).getFrameData();
                }
            } else {//不进行动画，直接移除该子弹
                curFrame=null;
                die();
            }
        }
    }

    /**
     * 将子弹标志为死亡
     */
    public void die(){
        bDead=true;
    }

    @Override
    public void draw(Canvas canvas, Paint paint, float offSetX, float offSetY) {
        if(!bDead){
            float drawX=posX+offSetX;
            float drawY=posY+offSetY;
            if(animationFile!=null&&curFrame!=null){
                // Rotation adds 90, so a bullet at the default heading of -90 degrees draws
                // unrotated. This branch does no laser clipping.
                if(weaponBulletData.bTurnDir){
                    curFrame.drawRotate(canvas,images,drawX,drawY,dirDegrees+90,bMirror);
                } else {
                    if(bLaser){
                        // The clip keeps only the attack rectangle below its top edge shifted down
                        // by laserHeight. A laserHeight equal to the rectangle height hides the
                        // beam, and 0 shows all of it. Save and restore keep the clip from cutting
                        // the hit effects.
                        canvas.save();
                        canvas.clipRect(drawX+curFrame.attackRect.x,
                                curFrame.attackRect.y+drawY+laserHeight,
                                curFrame.attackRect.x+drawX+curFrame.attackRect.width,
                                curFrame.attackRect.y+drawY+curFrame.attackRect.height);
                    }
                    curFrame.draw(canvas,images,drawX,drawY,bMirror);
                    if(bLaser){
                        canvas.restore();
                        // Hit effects are drawn at the visible top of the beam and animated by the
                        // bullet's own countTime. laserHitAFs stays null unless setbLaser found a
                        // hit blast type.
                        for(int i=0;laserHitAFs!=null&&i<laserHitAFs.length;i++){
                            laserHitAFs[i].drawAnimationCycle(canvas,laserHitImgs[i],laserAnimationIDs[i],
                                    countTime,drawX,curFrame.attackRect.y+drawY+laserHeight);
                        }
                    }
                }
            }
        }
    }


    /**
     * 检测该子弹是否在显示区域内
     * @param viewLeft 显示区域左边界
     * @param viewTop 显示区域上边界
     * @param viewWidth 显示区域宽度
     * @param viewHeight 显示区域高度
     * @return 子弹是否在区域内
     */
    public boolean isInView(float viewLeft,float viewTop,float viewWidth,float viewHeight){
        // Without a frame there is no body rectangle, so a bullet before its first cycle, or after
        // a frameless animation, counts as out of view.
        if(curFrame==null){
            return false;
        }else{
            Rectangle bodyRect=curFrame.bodyRect;
            // The view is widened by MOVE_RANGE_X on each side and MOVE_RANGE_Y above and below. A
            // 480 by 800 view is tested as 540 by 900, starting 30 units left of and 50 units
            // above the view.
            return XTool.isRectIntersected(posX+bodyRect.x,posY+bodyRect.y,bodyRect.width,bodyRect.height,
                    viewLeft-MOVE_RANGE_X,viewTop-MOVE_RANGE_Y,
                    viewWidth+2*MOVE_RANGE_X,viewHeight+2*MOVE_RANGE_Y);
        }
    }

    public FrameData getCurFrame() {
        return curFrame;
    }

    public boolean isDead() {
        return bDead;
    }

    /**
     * A negative hitBlastType means no blast. Non-negative values index
     * Leidian2Data.blastGroupDatas in setbLaser.
     */
    public boolean isHitBlast(){
        return weaponBulletData.hitBlastType>=0;
    }

    public byte getHitBlastType(){
        return weaponBulletData.hitBlastType;
    }

    /**
     * Velocity and acceleration are both overwritten here, so earlier setVelocity or
     * setAcceleration values are lost. Angles follow screen coordinates: 0 degrees moves right and
     * 90 moves down. With null bullet data, only the angle is stored.
     */
    public void setDir(int dirDegrees){
        this.dirDegrees=dirDegrees;
        if(weaponBulletData!=null){
            // The default angle is handled directly so the X parts are exactly zero rather than a
            // small cosine rounding value.
            if(this.dirDegrees==DEFAULT_DIR_DEGREES){
                vX=0;
                vY=-weaponBulletData.initV;
                aX=0;
                aY=-weaponBulletData.a;
            } else {
                float dirRad=(float)Math.toRadians(this.dirDegrees);
                float sin=FloatMath.sin(dirRad);
                float cos=FloatMath.cos(dirRad);
                vX=weaponBulletData.initV*cos;
                vY=weaponBulletData.initV*sin;
                aX=weaponBulletData.a*cos;
                aY=weaponBulletData.a*sin;
            }
        }
    }

    /**
     * 设置子弹为自动跟踪模式
     * @param followSpeed 跟踪的速度
     */
    public void setFollow(float followSpeed){
        // The control points lie on a line along the current heading at 100, 300 and 1100 units
        // from the start, scaled by Common.imageScale. Heading -90 and scale 1 from (200,600) give
        // (200,500), (200,300) and the end point (200,-500).
        float dirRad=(float)Math.toRadians(dirDegrees);
        float sin=FloatMath.sin(dirRad);
        float cos=FloatMath.cos(dirRad);

        bFollow=true;
        startX=posX;
        startY=posY;
        control1X=startX+100.0f*cos*Common.imageScale;
        control1Y=startY+100.0f*sin*Common.imageScale;
        control2X=control1X+200.0f*cos*Common.imageScale;
        control2Y=control1Y+200.0f*sin*Common.imageScale;
        endX=control2X+800.0f*cos*Common.imageScale;
        endY=control2Y+800.0f*sin*Common.imageScale;
        trackTime=0;
        trackSpeed=followSpeed;
        // -1 means no enemy is locked yet; the next setFollowEnd call locks on.
        enemyId=-1;
    }

    public boolean isFollow() {
        return bFollow;
    }

    /**给跟踪传递的值*/
    public void setFollowEnd(int enemyId,float x,float y){
        // The first call after setFollow locks this bullet onto that enemy. Later calls for other
        // ids are ignored, and an id of -2 ignores all calls. Only the end point moves, so near
        // the start the curve keeps its launch direction.
        if(this.enemyId==-1){
            this.enemyId=enemyId;
        }
        if(this.enemyId!=-2){
            if(this.enemyId==enemyId){
                endX=x;
                endY=y;
            }
        }
    }

    public int getEnemyId() {
        return enemyId;
    }

    /**
     * Multiplies the acceleration set by the last setDir; a later setDir or setAimDir replaces the
     * result.
     */
    public void setAcceleration(float scale){
        aX*=scale;
        aY*=scale;
    }
    public void setAcceleration(float xAcc,float yAcc){
        aX=xAcc;
        aY=yAcc;
    }
    /**
     * Multiplies the current velocity; a later setDir or setAimDir replaces the result.
     */
    public void setVelocity(float scale){
        vX*=scale;
        vY*=scale;
    }

    public void setVelocity(float vX,float vY){
        this.vX=vX;
        this.vY=vY;
    }

    /**设置发射者*/
    public void setOwner(AttackAble owner) {
        this.owner = owner;
    }

    public AttackAble getOwner() {
        return owner;
    }

    /**
     * Moves the bullet to the owner's attack point plus this bullet's spawn offset. It does
     * nothing without an owner.
     */
    public void setPosByOwner(){
        if(owner!=null){
            setPos(owner.getAttackX(),owner.getAttackY());
        }
    }

    public void setAim(){
        bAim=true;
    }

    public boolean isAim() {
        return bAim;
    }

    public float getLaserHeight() {
        return laserHeight;
    }

    public void setLaserHeight(float laserHeight) {
        this.laserHeight = laserHeight;
    }

    public void setPos(int x,int y) {
        // Uses the same bulletNumber%posOffNum offset entry as the constructor, and a mirrored
        // bullet subtracts its X offset there too.
        if(bMirror){
            posX=x-weaponBulletData.posOffXs[bulletNumber%weaponBulletData.posOffNum];
        }else{
            posX=weaponBulletData.posOffXs[bulletNumber%weaponBulletData.posOffNum]+x;
        }
        posY=weaponBulletData.posOffYs[bulletNumber%weaponBulletData.posOffNum]+y;
    }

    /**设置是否被一次性固定方向*/
    public void setAimDir(int dir){
        // Only the first call changes the heading; later calls are ignored for the bullet's whole
        // life.
        if(!bAimDir){
            bAimDir=true;
            setDir(dir);
        }
    }

    /**
     * 设置是否是激光
     * @param isLaser
     */
    public void setbLaser(boolean isLaser){
        this.bLaser=isLaser;
        if(isLaser){
            // Starting at the full attack-rectangle height of frame 0 makes the draw clip empty,
            // so the beam appears as cycleLaser lowers the height.
            laserHeight=animationFile.getFrame(0).attackRect.height;
            if(isHitBlast()){
                //添加默认的爆炸动画
                BlastGroupData[] blastDatas=Leidian2Data.blastGroupDatas[getHitBlastType()];
                laserHitAFs=new AnimationFile[blastDatas.length];
                laserHitImgs=new Bitmap[blastDatas.length][];
                laserAnimationIDs=new int[blastDatas.length];
                for(int i=0;i<blastDatas.length;i++) {
                    BlastData curBlastData=Leidian2Data.blastDatas[blastDatas[i].blastID];
                    String animationName=curBlastData.amStr+".am";
                    laserHitAFs[i]=(AnimationFile)ResManager.sharedInstance().loadRes(2,
                            "effect/"+animationName);
                    String[] imageNames=new String[curBlastData.imageStrs.length];
                    laserHitImgs[i]=new Bitmap[imageNames.length];
                    for(int j=0;j<laserHitImgs[i].length;j++){
                        imageNames[j]=curBlastData.imageStrs[j]+".png";
                        laserHitImgs[i][j]=(Bitmap)ResManager.sharedInstance().
                                loadRes(1,"effect/"+imageNames[j]);
                    }
                    laserAnimationIDs[i]=curBlastData.animID;
                }
            }
        }
    }

    public boolean isbLaser(){
        return bLaser;
    }

    /**
     * 设置位于悬停
     * @param time 悬停的时间
     * @param standbyWidth 横向距离
     * @param standbyHeight 纵向距离
     */
    public void setbStandby(int time,float standbyWidth,float standbyHeight){
        bStandby=true;
        // Time is converted to cycles at 33 units per cycle, rounded: 500 gives 15 cycles.
        this.standbyTime=Math.round(time/33.0f);
        // The sweep starts from the current position. moveTime is not reset here, so calling this
        // before the first cycle gives the full sweep.
        startX=posX;
        startY=posY;
        // Mirrored bullets sweep the opposite way along X.
        if(bMirror){
            this.standbyWidth=-standbyWidth;
        }else{
            this.standbyWidth=standbyWidth;
        }

        this.standbyHeight=standbyHeight;
    }

}
