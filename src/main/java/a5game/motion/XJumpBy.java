/*
 * Moves a node by a fixed offset along a straight line while adding jumps_ parabolic hops of
 * height height_ on y.
 */
package a5game.motion;

public class XJumpBy extends XMotionInterval{

	float startPosX_ ;
	float startPosY_ ;
	float deltaPosX_ ;
	float deltaPosY_ ;
	float height_ ;
	int jumps_ ;
	
	public XJumpBy(float duration_, float deltaPosX, float deltaPosY, float height, int jumps){
		init(duration_, deltaPosX, deltaPosY, height, jumps);
	}
	
	public void init(float duration, float deltaPosX, float deltaPosY, float height, int jumps){
		super.init(duration);
		
		deltaPosX_ = deltaPosX;
		deltaPosY_ = deltaPosY;
		height_ = height;
		jumps_ = jumps;
	}
	
	public void startWithTarget(XMotionNode target){
		super.startWithTarget(target);
		
		// The start is read when the motion starts, so the offset is relative to wherever the node
		// is at that moment.
		startPosX_ = target.getPosX();
		startPosY_ = target.getPosY();
	}
	
	public void update(float deltaTime){
		if(target_ != null){
			float y;
			// With 2 jumps at 0.3, frac is 0.6 and the hop adds height*4*0.6*0.4 = 0.96*height. At
			// deltaTime 1, frac is 0 and the node ends at start plus the offset.
			float frac = (deltaTime * jumps_) % 1;
			y = height_ * 4 * frac * (1 - frac);
			y += deltaPosY_ * deltaTime;
			float x = deltaPosX_ * deltaTime;

			target_.setPosX(startPosX_+x);
			target_.setPosY(startPosY_+y);
		}
	}
}
