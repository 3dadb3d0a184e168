package a5game.motion;

/**
 * Base motion: startWithTarget binds both targets, step and update do nothing, and isDone reports
 * true. stop tells the delegate about the current target, then clears target_ while
 * originalTarget_ stays.
 */
public class XMotion {
	
	public static final int XACTION_TAG_INVALID = -1;
	
	public XMotionNode originalTarget_;	// 动作对象，持续时无论如何更换，本对象设定后不再改变
	public XMotionNode target_;	// 目标对象，随持续过程可变更
	
	protected XMotionDelegate delegate;
	
	public int tag = XACTION_TAG_INVALID ;
	
	public boolean isDone(){
		return true;
	}
	
	public void init(){
		tag = XACTION_TAG_INVALID ;
		originalTarget_ = target_ = null;
	}
	
	public void setDelegate(XMotionDelegate delegate_){
		delegate = delegate_;
	}

	public void startWithTarget(XMotionNode target){
		originalTarget_ = target_= target;
	}

	public void step(float dt){
	}

	public void stop(){
		if(delegate != null){
			delegate.onMotionFinish(this, target_);
		}
		
		if(target_ != null){
			target_ = null;
		}
	}

	public void update(float time){

	}
}
