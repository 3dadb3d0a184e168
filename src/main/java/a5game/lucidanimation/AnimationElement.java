/*
 * Plays one animation from an AnimationFile at a time for a single sprite. startAnimation picks
 * the animation and resets state, cycle advances one tick per call, and draw hands the current
 * frame's data and the images to the file's drawFrame. While a frame lasts, curPosX and curPosY
 * integrate a velocity that frames can replace and accelerate. At the end the delegate, if set,
 * decides what happens; otherwise the animation wraps when looping or stops.
 */
package a5game.lucidanimation;

import a5game.motion.XMotionNode;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class AnimationElement
    implements
        XMotionNode
{
    public boolean pause = false;

    private Bitmap[] images;

    private AnimationFile animationFile;
    
    public AnimationData curAnimation;
    
    public AnimationFrame curAnimationFrame;
    
    public int curAnimationIndex;
    
    public int curAnimationFrameIndex;

    public int curAnimationFrameTime;

    public float curPosX, curPosY;
    
    public float curVX, curVY;

    public float staticPosX, staticPosY;

    private boolean bStopped;
    
    private boolean bLoop;
    
    private AnimationDelegate delegate = null;

    public boolean bVisible = true;
    
    public AnimationElement(AnimationFile animationFile, Bitmap[] images)
    {
        this.animationFile = animationFile;
        this.images = images;
    }

    /**
     * Each frame lasts frameTime calls: with frameTime 3, a later frame gets one switching call
     * and two moving calls, while the first frame after a start gets three moving calls, since
     * initCurAnimation already selected it.
     */
    public void cycle()
    {
        if(!bVisible)
            return;
        
        if(pause)
            return;
        
        if(animationFile == null || curAnimation == null)
            return;
        
        int frameNum = curAnimation.getAnimationFrameNum();
        
        if(frameNum <= 0)
        {
            curAnimationFrame = null;
            curAnimationFrameTime = 0;
            return;
        }
        
        // A current animation without a frame is set up here, and this call does not count as a
        // tick.
        if(curAnimationFrame == null)
        {
            initCurAnimation();
        }
        else
        {
            if(frameNum > 0)
            {
                if(curAnimationFrameTime >= curAnimationFrame.frameTime)
                {
                    ++curAnimationFrameIndex;
                    if(curAnimationFrameIndex >= frameNum)
                    {
                        // A delegate replaces the loop and stop handling: the index is left at
                        // frameNum and the tick count at its limit, so unless the delegate starts
                        // or stops an animation, it is called again on every later cycle.
                        if(delegate != null)
                        {
                            delegate.onAnimationFinish(this);
                            return;
                        }
                        else
                        {
                            if(bLoop)
                            {
                                curAnimationFrameIndex %= frameNum;
                            }
                            else
                            {
                                stopAnimation();
                                return;
                            }
                        }
                    }
                        
                    curAnimationFrame = curAnimation.getAnimationFrame(curAnimationFrameIndex);
                    
                    if(curAnimationFrame.bModifyVX)
                        curVX = curAnimationFrame.vX;
                    if(curAnimationFrame.bModifyVY)
                        curVY = curAnimationFrame.vY;
    
                    curAnimationFrameTime = 0;
                    
                    // Returning to frame 0 resets the offset, while velocity carries over unless
                    // frame 0 replaces it.
                    if(curAnimationFrameIndex == 0)
                    {
                        curPosX = 0.0f;
                        curPosY = 0.0f;
                    }
                }
                else
                {
                    // Position moves by the velocity before the acceleration is added, so with vX
                    // 2 and aX 1 the offsets over three calls are 2, 5 and 9.
                    curPosX += curVX;
                    curPosY += curVY;
                    
                    curVX += curAnimationFrame.aX;
                    curVY += curAnimationFrame.aY;
                }
                ++curAnimationFrameTime;
            }
        }
    }

    public void draw(Canvas g)
    {
        draw(g, staticPosX, staticPosY, 1.0f, 1.0f, 0.0f, false, 1.0f);
    }

    public void draw(Canvas g, float x, float y)
    {
        draw(g, x, y, 1.0f, 1.0f, 0.0f, false, 1.0f);
    }

    public void draw(Canvas g, float x, float y, float scale)
    {
        draw(g, x, y, scale, scale, 0.0f, false, 1.0f);
    }

    /**
     * Nothing is drawn once stopped or before a frame exists; x and y are passed on as given,
     * without curPosX or curPosY.
     */
    public void draw(Canvas g, float x, float y, float scaleX, float scaleY, float angle, boolean bFlipX, float alpha)
    {
        if(!bVisible)
            return;
        
        if(bStopped || curAnimationFrame == null)
            return;
        
        animationFile.drawFrame(g, images, curAnimationFrame.getFrameData(), x, y, scaleX, scaleY, angle, bFlipX, alpha);
    }

    public void draw(Canvas g, float x, float y, boolean bFlipX)
    {
        draw(g, x, y, 1.0f, 1.0f, 0.0f, bFlipX, 1.0f);
    }
    
    /**
     * Acts only when a delegate is set: it moves the index past the end and reports the finish at
     * once, skipping the remaining frames.
     */
    public void finishCurAnimation()
    {
        if(animationFile == null || curAnimation == null)
            return;
        
        int frameNum = curAnimation.getAnimationFrameNum();
        if(delegate != null)
        {
            curAnimationFrameIndex = frameNum;
            delegate.onAnimationFinish(this);
        }
    }
    
    public float getAlpha()
    {
        return 0;
    }

    public AnimationFile getAnimationFile()
    {
        return animationFile;
    }

    public int getCurAnimationIndex()
    {
        return curAnimationIndex;
    }

    public AnimationDelegate getDelegate()
    {
        return delegate;
    }
    
    public Bitmap[] getImages()
    {
        return images;
    }

    /**
     * These position accessors use the static position that draw(Canvas) uses, not the motion
     * offset.
     */
    public float getPosX()
    {
        return staticPosX;
    }

    public float getPosY()
    {
        return staticPosY;
    }
    
    public float getRotation()
    {
        return 0;
    }

    public float getScaleX()
    {
        return 0;
    }

    public float getScaleY()
    {
        return 0;
    }

    public boolean getVisible()
    {
        return bVisible;
    }

    /**
     * Needs curAnimation to be non-null. Resets index, tick count, offset and velocity, so a
     * restart begins at the first frame at rest; an empty animation only clears the frame.
     */
    public void initCurAnimation()
    {
        int frameNum = curAnimation.getAnimationFrameNum();
        if(frameNum <= 0)
        {
            curAnimationFrame = null;
            return;
        }
        
        curAnimationFrameIndex = 0;
        curAnimationFrameTime = 0;

        curAnimationFrame = curAnimation.getAnimationFrame(0);
        
        curPosX = 0.0f;
        curPosY = 0.0f;
        
        curVX = 0.0f;
        curVY = 0.0f;
    }
    
    public boolean isStopped()
    {
        return bStopped;
    }

    public void setAlpha(float alpha)
    {
    }
    
    public void setAnimationFile(AnimationFile animationFile)
    {
        this.animationFile = animationFile;
    }

    public void setDelegate(AnimationDelegate delegate)
    {
        this.delegate = delegate;
    }

    public void setImages(Bitmap[] images)
    {
        this.images = images;
    }

    public void setPosX(float x)
    {
        staticPosX = x;
    }

    public void setPosY(float y)
    {
        staticPosY = y;
    }
    
    public void setRotation(float angle)
    {
    }

    public void setScaleX(float scaleX)
    {
    }

    public void setScaleY(float scaleY)
    {
    }

    public void setStaticPos(float x, float y)
    {
        staticPosX = x;
        staticPosY = y;
    }
    
    public void setVisible(boolean bVisible)
    {
        this.bVisible = bVisible;
    }
    
    public void startAnimation(int index)
    {
        startAnimation(index, true);
    }
    
    /**
     * With no file the animation is cleared but bStopped keeps its value; starting the same index
     * again restarts it from frame 0.
     */
    public void startAnimation(int index, boolean bLoop)
    {
        if(animationFile == null)
        {
            curAnimation = null;
            return;
        }

        curAnimationIndex = index;
        curAnimation = animationFile.getAnimation(index);
        initCurAnimation();
        
        bStopped = false;
        
        this.bLoop = bLoop;
    }
    
    /**
     * With curAnimation cleared, cycle returns early, and bStopped makes draw skip until
     * startAnimation runs again.
     */
    public void stopAnimation()
    {
        bStopped = true;
        
        curAnimation = null;
        curAnimationFrame = null;
    }
}
