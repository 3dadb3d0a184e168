/*
 * Holds one animation: an ordered list of frames, each lasting frameTime ticks, plus an attack
 * range and the total duration. load reads all of these from a stream, and the time lookups walk
 * the list summing frame times to map a tick to a frame, or a frame to its start tick.
 */
package a5game.lucidanimation;

import java.io.DataInputStream;
import java.util.Vector;

public class AnimationData
{
    private Vector<AnimationFrame> animationFrameSet;
    
    private int animationTime;
    
    public int animationID;
    
    public String name;

    public int attackRange;
    
    public AnimationData(int id)
    {
        animationID = id;        
        animationFrameSet = new Vector<AnimationFrame>();
    }
    
    public AnimationData(int id, String name)
    {
        this(id);
        this.name = name;
    }
    
    public AnimationFrame getAnimationFrame(int frameIndex)
    {
        return animationFrameSet.elementAt(frameIndex);
    }

    /**
     * Returns the first frame whose end time is past time: with frame times 3, 2 and 4, ticks 0 to
     * 2 give frame 0, 3 and 4 give frame 1, 5 to 8 give frame 2, and 9 or more give null.
     */
    public AnimationFrame getAnimationFrameAtTime(int time)
    {
        AnimationFrame curFrame;
        
        int curTime = 0;
        for(int i=0; i<animationFrameSet.size(); i++)
        {
            curFrame = animationFrameSet.elementAt(i);
            curTime += curFrame.frameTime;
            if(curTime > time)
                return curFrame;
        }
        
        return null;
    }
    
    public int getAnimationFrameIndex(AnimationFrame frame)
    {
        return animationFrameSet.indexOf(frame);
    }

    /**
     * Same walk as above, but it gives the index, and -1 past the end.
     */
    public int getAnimationFrameIndexAtTime(int time)
    {
        int curTime = 0;
        for(int i=0; i<animationFrameSet.size(); i++)
        {
            curTime += animationFrameSet.elementAt(i).frameTime;
            if(curTime > time)
                return i;
        }
        
        return -1;
    }
    
    public int getAnimationFrameNum()
    {
        return animationFrameSet.size();
    }
    
    /**
     * The live vector is returned, so frames added or removed through it change this animation
     * without updating animationTime.
     */
    public Vector<AnimationFrame> getAnimationFrameSet()
    {
        return animationFrameSet;
    }
    
    /**
     * Gives a frame's start tick: with times 3, 2 and 4, index 2 gives 5.
     */
    public int getAnimationFrameTime(int frameIndex)
    {
        int result = 0;
        for(int i=0; i<frameIndex; i++)
            result += animationFrameSet.elementAt(i).frameTime;
        
        return result;
    }
    
    public int getAnimationTime()
    {
        return animationTime;
    }
    
    public AnimationFrame getLastAnimationFrame()
    {
        return animationFrameSet.isEmpty() ? null : animationFrameSet.lastElement();
    }
    
    /**
     * Reads a signed short attack range and a short frame count, then each frame in order, using
     * its position as its id and adding its time to animationTime.
     */
    public void load(DataInputStream dis, int version, Vector<FrameData> frameDataSet)
            throws Exception
    {
        attackRange = dis.readShort();
    
        AnimationFrame curFrame;

        animationTime = 0;        
        
        int animationFrameNum = dis.readShort();
        for(int i=0; i<animationFrameNum; i++)
        {
            curFrame = new AnimationFrame(i);
            curFrame.load(dis, version, frameDataSet);
            
            animationFrameSet.addElement(curFrame);
            
            animationTime += curFrame.frameTime;
        }
    }
}
