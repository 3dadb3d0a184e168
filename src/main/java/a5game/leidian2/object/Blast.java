/*
 * Short-lived effect that waits a standby delay, then plays one animation from an effect file once
 * and marks itself dead when it ends. Its animation file and images come from the resource manager
 * under names built from the blast data. Only cycle sets the current frame, so draw shows nothing
 * until playback has started.
 */
package a5game.leidian2.object;

import a5game.common.media.XSound;
import a5game.leidian2.data.BlastData;
import a5game.lucidanimation.AnimationData;
import a5game.lucidanimation.AnimationFile;
import a5game.lucidanimation.FrameData;
import a5game.resmanager.ResManager;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class Blast extends MapElement {
	public static final byte DISAPPEAR_BLAST_TYPE = 15;
	
	public static final byte TYPE_DESTROY = 0;
	public static final byte TYPE_HIT = 1;
	public static final byte TYPE_DISAPPEAR = 2;
	/**
	 * Shared by all blasts; played only when a destroy-type blast leaves standby.
	 */
	public static XSound blast0Snd = new XSound("media/baozha.ogg");
	
	
	public String animationName;
	public AnimationFile animationFile;
	public String[] imageNames;
	public Bitmap[] images;
	
	public byte blastType;
	
	private FrameData curFrame;
	private int animationID;
	private BlastData blastData;
	
	private int standByTime;
	private boolean bStandby;
	
	private boolean bDead;


	public Blast(BlastData blastData, byte blastType, float posX,float posY,float standBySeconds){
		this.blastData = blastData;
		animationName = this.blastData.amStr+".am";
		animationFile = (AnimationFile) ResManager.sharedInstance()
				.getRes("effect/" + animationName);
		imageNames = new String[this.blastData.imageStrs.length];
		images = new Bitmap[imageNames.length]; 
		for (int n = 0; n < images.length; n++) {
			imageNames[n] = this.blastData.imageStrs[n]
					+ ".png";
			images[n] = (Bitmap) ResManager.sharedInstance()
					.getRes("effect/" + imageNames[n]);
		}
		this.blastType = blastType;
		this.animationID = this.blastData.animID;
		this.posX = posX;
		this.posY = posY;
		// seconds converted to ticks of 33 ms
		standByTime = (int) (1000f * standBySeconds / 33f);
		
		bStandby = true;
		bDead = false;
	}


	@Override
	public void cycle() {
		if(bDead) return;
		countTime++;
		if(bStandby){
			// E.g. 0.5 seconds gives 15 ticks, so standby ends on the 16th cycle and countTime
			// restarts at 0.
			if(countTime > standByTime){
				if(blastType==TYPE_DESTROY){
					blast0Snd.play();
				}
				countTime = 0;
				bStandby = false;
			}
			return;
		}
		
		// countTime was reset and then incremented once, so the first playing tick reads frame
		// time 0.
		int t = countTime - 1;
		AnimationData animation = animationFile
			.getAnimation(animationID);
		if (t < animation.getAnimationTime()) {
			curFrame = animation.getAnimationFrameAtTime(t)
					.getFrameData();
		} else {
			curFrame = null;
			// Once the time reaches the animation length the blast dies and draw returns early
			// from then on.
			die();
		}
	}
	
	
	public void die(){
		bDead = true;
	}

	@Override
	public void draw(Canvas canvas, Paint paint, float xOff, float yOff) {
		if(bDead) return;
		float drawX = posX + xOff;
		float drawY = posY + yOff;
		if(curFrame != null){
			curFrame.draw(canvas, images, drawX, drawY);
		}
	}
	
	public boolean isDead(){
		return bDead;
	}

}
