/*
 * Represents an escort craft attached to a Plane at slot posType. It eases toward a point offset
 * from the plane, loops or fades its animation, and drives one PlaneAttackPoint per bullet id in
 * its data, passing itself to each. The owner calls moveToPos with its position to set the target.
 * cycle then moves, animates and shoots, in that order. Shooting can be paused and resumed with
 * setbPauseShoot, which resets the shooters on resume.
 */
package a5game.leidian2.object;

import a5game.common.Rectangle;
import a5game.leidian2.data.WeaponBulletData;
import a5game.leidian2.data.WingmanData;
import a5game.leidian2.gamestate.UserData;
import a5game.leidian2PK_dianxin.Leidian2Data;
import a5game.lucidanimation.AnimationData;
import a5game.lucidanimation.AnimationFile;
import a5game.lucidanimation.FrameData;
import a5game.resmanager.ResManager;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.FloatMath;

public class Wingman extends MapElement implements AttackAble {
    /**默认动画ID*/
    public static final int ANIMATION_STAY=0;
    /**消失动画，播完后不再显示*/
    public static final int ANIMATION_FADE=1;

    /**僚机子弹数量*/
    private static final int WINGMAN_BULLET_NUM=4;

    /** 僚机数据 **/
    WingmanData wingmanData;
    /** 僚机位置 **/
    public int posType;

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

    /**是否可见*/
    private boolean bVisible = true;

    /** 所属Plane */
    Plane owner;

    /** 子弹数据 */
    private WeaponBulletData[] wingmanBulletDatas;

    /**攻击子弹*/
    private PlaneAttackPoint[] attackPoints;

    /** 设置能够移动到的点 **/
    private float moveToX,moveToY;

    /** 是否镜像显示（子弹） */
    private boolean bMirror;

    /** 是否正在移动 **/
    private boolean bMoving;

    /** 移动速度 **/
    private float moveSpeed;

    /** 是否暂停攻击 **/
    private boolean bPauseShoot;

    /**
     * Selects ANIMATION_STAY or ANIMATION_FADE. Change it through setAnimationID so that countTime
     * restarts.
     */
    private int animationID;
    /**透明度*/
    private float alpha;

    public Wingman(WingmanData wingmanData, Plane owner, int posType) {
        this.wingmanData=wingmanData;

        this.owner=owner;
        this.posType=posType;

        animationName=this.wingmanData.amStr+".am";
        animationFile=(AnimationFile)ResManager.sharedInstance().loadRes(2,
                "wing/"+animationName);
        imageNames=new String[this.wingmanData.imageStrs.length];
        images=new Bitmap[imageNames.length];
        for(int i=0;i<images.length;i++){
            imageNames[i]=this.wingmanData.imageStrs[i]+".png";
            images[i]=(Bitmap)ResManager.sharedInstance().loadRes(1,
                    "wing/"+imageNames[i]);
        }

        wingmanBulletDatas=new WeaponBulletData[this.wingmanData.bullIDs.length];
        for(int i=0;i<wingmanBulletDatas.length;i++){
            wingmanBulletDatas[i]=Leidian2Data.getWeaponBulletData(this.wingmanData.bullIDs[i]);
        }

        // Bullet resources are loaded under the same "bullet/" paths that WeaponBullet reads with
        // getRes. Ids without data are skipped here.
        for(int i=0;i<wingmanBulletDatas.length;i++){
            if(wingmanBulletDatas[i]!=null){
                ResManager.sharedInstance().loadRes(2,"bullet/"+
                        wingmanBulletDatas[i].amStr+".am");
                for(int j=0;j<wingmanBulletDatas[i].imageStrs.length;j++){
                    ResManager.sharedInstance().loadRes(1,"bullet/"+
                            wingmanBulletDatas[i].imageStrs[j]+".png");
                }
            }
        }

        // Slots with a negative X offset, to the left of the plane, draw and shoot unmirrored;
        // zero or positive offsets are mirrored.
        if(this.wingmanData.wingOffs[this.posType][0]<0){
            bMirror=false;
        } else{
            bMirror=true;
        }

        moveSpeed=this.wingmanData.speedMaxs[this.posType];

        setBulletIndex();
        alpha=1.0f;
    }

    private void cycleMove(){
        if(bMoving){
            // Near the target the step is v*moveSpeed/130, and farther out it is v*moveSpeed/110,
            // both rounded to whole units, so the wingman slows as it closes in. With moveSpeed 10
            // and a target 55 to the right, the step is 5. At distance 6 the step rounds to 0 and
            // the wingman snaps onto the target.
            float vX=moveToX-posX;
            float vY=moveToY-posY;
            float distance=FloatMath.sqrt(vX*vX+vY*vY);
            float moveX,moveY;
            if(distance<=moveSpeed){//接近目标点时减速，步长过小则直接到达
                moveX= Math.round(moveSpeed*vX/130.0f);
                moveY= Math.round(moveSpeed*vY/130.0f);
                // Only the X step is tested, so a target straight above or below, within
                // moveSpeed, is reached at once by snapping.
                if(Math.abs(moveX)<=0.001f){
                    moveX = moveToX-posX;
                    moveY = moveToY-posY;
                    bMoving=false;
                }
            }else{
                float stepX=moveSpeed*vX/distance;
                float stepY=moveSpeed*vY/distance;
                moveX= Math.round(moveSpeed*vX/110.0f);
                moveY= Math.round(moveSpeed*vY/110.0f);
            }
            posX += moveX;
            posY += moveY;
        }
    }

    @Override
    public void cycle() {
        countTime ++;

        cycleMove();

        // Unlike WeaponBullet, the frame time is countTime itself, so after setAnimationID the
        // first frame shown is the one at time 1.
        AnimationData curAnimationData = animationFile.getAnimation(animationID);
        curFrame = curAnimationData.getAnimationFrameAtTime
                (countTime%curAnimationData.getAnimationTime()).getFrameData();

        // The fade animation plays once. After its duration the wingman stops drawing but still
        // moves and shoots.
        if(animationID==ANIMATION_FADE){
            if(countTime>=curAnimationData.getAnimationTime()){
                bVisible=false;
            }
        }
        cycleShoot();
    }

    public void cycleShoot(){
        if(!bPauseShoot&&attackPoints!=null){
            for(int i=0;i<attackPoints.length;i++){
                attackPoints[i].cycle();
            }
        }
    }

    @Override
    public void draw(Canvas canvas, Paint paint, float offsetX, float offsetY) {
        if(bVisible){
            float drawX=posX+offsetX;
            float drawY=posY+offsetY;
            if(animationFile!=null&&curFrame!=null){
                // Drawn at unit scale with no rotation, mirrored to match the slot side and faded
                // by alpha.
                animationFile.drawFrame(canvas,images,
                        curFrame,drawX,drawY,
                        1.0f,1.0f,0,bMirror,
                        alpha);
            }
        }
    }

    @Override
    public int getAttackX() {
        // The attack point is the centre of the current frame's attack rectangle, with the width
        // halved by a shift. For x -8 and width 17, the offset is -8+8=0, so the point falls at
        // posX. Before the first cycle there is no frame, and posX is used.
        if(curFrame!=null){
            Rectangle rectangle=curFrame.attackRect;
            return Math.round(posX+rectangle.x+(rectangle.width>>1));
        }else{
            return Math.round(posX);
        }

    }

    @Override
    public int getAttackY() {
        if(curFrame!=null){
            Rectangle rectangle=curFrame.attackRect;
            return Math.round(posY+rectangle.y+(rectangle.height>>1));
        }else{
            return Math.round(posY);
        }
    }

    @Override
    public float getAttackRate() {
        // The level is halved with integer division, so the rate rises by 0.5 every two levels:
        // levels 0 and 1 give 1.0, and 2 and 3 give 1.5.
        return (1.0f+(UserData.wingmanLevel/2)*0.5f);
    }

    public boolean isMirror() {
        return bMirror;
    }

    /**
     * 移动到的指定点位置
     * @param ownerX 所属飞机X
     * @param ownerY 所属飞机Y
     */
    public void moveToPos(float ownerX,float ownerY){
        bMoving=true;
        // The target is the plane position plus this slot's offset; the motion toward it happens
        // in cycleMove.
        this.moveToX=this.wingmanData.wingOffs[this.posType][0]+ownerX;
        this.moveToY=this.wingmanData.wingOffs[this.posType][1]+ownerY;
    }
    /**
     * 移动到的指定点位置
     * @param ownerX 所属飞机X
     * @param ownerY 所属飞机Y
     * @param setAtOnce 是否立即设置到该点
     */
    public void moveToPos(float ownerX,float ownerY,boolean setAtOnce){
        moveToPos(ownerX,ownerY);
        // Snapping clears bMoving, so cycleMove leaves the wingman in place.
        if(setAtOnce){
            bMoving=false;
            posX=moveToX;
            posY=moveToY;
        }
    }

    public void resetAttackPoints() {
        if(attackPoints!=null){
            for(int i=0;i<attackPoints.length;i++){
                attackPoints[i].setShootPause(false);
            }
        }
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    /**
     * Restarts the animation clock and makes the wingman visible again, so switching back to
     * ANIMATION_STAY after a fade shows it once more.
     */
    public void setAnimationID(int animationID){
        this.animationID=animationID;
        bVisible=true;
        countTime=0;
    }

    public void setBulletIndex() {
        // Replaces every attack point with a new one for the current bMirror, dropping the old
        // ones and their state.
        attackPoints=new PlaneAttackPoint[wingmanBulletDatas.length];
        for(int i=0;i<attackPoints.length;i++){
            attackPoints[i]=new PlaneAttackPoint(this,wingmanBulletDatas[i],bMirror);
        }
    }

    public void setbPauseShoot(boolean bPauseShoot){
        // Acts only on a real change. Resuming also clears each attack point's own pause.
        if(this.bPauseShoot!=bPauseShoot){
            this.bPauseShoot=bPauseShoot;
            if(!this.bPauseShoot){
                resetAttackPoints();
            }
        }
    }
}
