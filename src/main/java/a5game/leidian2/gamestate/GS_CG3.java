/*
 * Plays a cutscene. A wide image starts with its right edge at the screen's right edge and pans
 * right while a word animation plays once. When the pan ends, a full-screen black rectangle fades
 * in. When the fade ends, the game switches to a new GS_Cover. onMotionFinish drives the change
 * between the two states, telling the motions apart by the node they ran on, since both carry the
 * same tag. init must run before cycle or draw can do anything.
 */
package a5game.leidian2.gamestate;

import a5game.client.A5GameState;
import a5game.common.Common;
import a5game.common.XActionEvent;
import a5game.common.XActionListener;
import a5game.common.XMotionEvent;
import a5game.common.XTool;
import a5game.lucidanimation.AnimationDelegate;
import a5game.lucidanimation.AnimationElement;
import a5game.lucidanimation.AnimationFile;
import a5game.motion.XAnimationSprite;
import a5game.motion.XColorRect;
import a5game.motion.XFadeTo;
import a5game.motion.XMotion;
import a5game.motion.XMotionDelegate;
import a5game.motion.XMotionNode;
import a5game.motion.XMoveBy;
import a5game.motion.XSprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;

public class GS_CG3 implements A5GameState, XActionListener, AnimationDelegate, XMotionDelegate{

    /**
     * Both the pan and the fade carry this tag, so onMotionFinish also checks which node finished.
     */
    public static final int TAG_FINISH = 999;
    XSprite layerSprite;
    XSprite cgSprite;
    XAnimationSprite cgWordSprite;
    public void cleanup() {
        if(layerSprite!=null)layerSprite.cleanup();

    }

    public void cycle() {
        // Only the word animation is stepped here. cgWordSprite is created in init, so calling
        // this before init would fail.
        cgWordSprite.getAnimationElement().cycle();
    }

    public static final int ST_SHOW = 0;
    public static final int ST_FADE = 1;
    XColorRect blackRect;
    int state;
    private void setState(int state){
        this.state = state;
        switch(this.state){
        case ST_SHOW:{
            // The image is anchored at its right edge on the screen's right edge, so its extra
            // width hangs off the left side. For example, width 1200 with viewWidth 800 moves it
            // 400 right, which brings its left edge from -400 to 0.
            XMoveBy mb = new XMoveBy(8, cgSprite.getWidth()-Common.viewWidth, 0);
            mb.tag = TAG_FINISH;
            mb.setDelegate(this);
            cgSprite.runMotion(mb);
            cgWordSprite.getAnimationElement().startAnimation(0, false);
            cgWordSprite.getAnimationElement().setDelegate(this);
            // The black rect is hidden while the image pans and is only shown in ST_FADE.
            blackRect.setVisible(false);
        }
        break;
        case ST_FADE:{
            blackRect.setVisible(true);
            // Alpha is reset to 0 so the fade starts from transparent.
            blackRect.setAlpha(0);
            XFadeTo ft = new XFadeTo(4, 1);
            ft.tag = TAG_FINISH;
            ft.setDelegate(this);
            blackRect.runMotion(ft);
        }
        break;
        }
    }
    public void draw(Canvas canvas, Paint paint) {
        if(layerSprite!=null)layerSprite.visit(canvas, paint);
    }

    public boolean handleEvent(XMotionEvent event) {
        return false;
    }

    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        // Back is reported as handled, so it cannot interrupt the cutscene. Other keys pass
        // through.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    public void init() {
        layerSprite = new XSprite();
        
        cgSprite= new XSprite("ui/cg3.jpg");
        cgSprite.setAnchorPoint(1, 0.5f);
        cgSprite.setPos(Common.viewWidth,Common.viewHeight>>1);
        layerSprite.addChild(cgSprite);
        
        float wordPosX = 20;
        float wordPosY = 700;
        AnimationFile aniFile = new AnimationFile();
        aniFile.load("ui/cg3Word.am");
        
        Bitmap imgs[] = new Bitmap[1];
        imgs[0] = XTool.createImage("ui/cg3Word.png");
        
        AnimationElement cgWordEle = new AnimationElement(aniFile, imgs);
        // When viewType is 1, the words use a second position in place of 20, 700.
        if(Common.viewType == 1){
            wordPosX = 13;
            wordPosY = 420;
        }
        cgWordSprite = new XAnimationSprite(cgWordEle);
        cgWordSprite.setPos(wordPosX, wordPosY);
        
        layerSprite.addChild(cgWordSprite);
        
        blackRect  = new XColorRect(0,0,Common.viewWidth,Common.viewHeight,0);
        layerSprite.addChild(blackRect);
        
        setState(ST_SHOW);
    }

    public void actionPerformed(XActionEvent event) {

    }

    public void onAnimationFinish(AnimationElement sprElement) {

    }

    public void onMotionFinish(XMotion motion, XMotionNode motionNode) {
        // The pan has ended, so the fade starts.
        if(motionNode == cgSprite && motion.tag == TAG_FINISH){
            setState(ST_FADE);
        }
        
        // The fade has ended, so the game replaces this state with a new cover.
        if(motionNode == blackRect && motion.tag == TAG_FINISH){
            GS_Cover.setState(2, 1);
            Common.getGame().setGameState(new GS_Cover());
        }
    }
}
