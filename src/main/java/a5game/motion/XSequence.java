/*
 * Runs two finite-time motions back to back as one interval motion whose duration is their sum;
 * longer chains are built by nesting pairs. update maps overall progress t to the active child and
 * its local progress. It starts, finishes and stops children as t crosses the boundary between
 * them.
 */
package a5game.motion;

import android.util.Log;

public class XSequence extends XMotionInterval{
	int last_;
	float split_;
	XFiniteTimeMotion []motions_;
	
	public XSequence(XFiniteTimeMotion _one, XFiniteTimeMotion _two){
		motions_ = new XFiniteTimeMotion[2];
		
		init(_one, _two);
	}
	
	/**
	 * Folds left, so [a,b,c] becomes Seq(Seq(a,b),c), and this object then takes the outer pair's
	 * two halves. With one element, the cast succeeds only if that element is itself an XSequence.
	 */
	public XSequence(XFiniteTimeMotion[] arrayOfActions){
		XFiniteTimeMotion one = arrayOfActions[0];
		for(int i=1;i<arrayOfActions.length;i++){
			XFiniteTimeMotion two = arrayOfActions[i];
			one = new XSequence(one,two);
		}
		
		XSequence seq = (XSequence)one;
		
		motions_ = new XFiniteTimeMotion[2];
		
		init(seq.motions_[0],seq.motions_[1]);
	}
	
	/**
	 * Null arguments, or reuse of either current motion, are logged and ignored, and the duration
	 * is then left unset.
	 */
	public void init(XFiniteTimeMotion _one, XFiniteTimeMotion _two){
		if(_one!=null&&_two!=null){
			if((_one!=motions_[0]&&_two!=motions_[1])
					&&(_one!=motions_[1]&&_two!=motions_[0])){
				init(_one.getDuration()+_two.getDuration());
				
				motions_[0] = _one;
				motions_[1] = _two;			
			}else{
				Log.v("XSequence","Sequence: re-init using the same parameters is not supported");
			}
		}else{
			Log.v("XSequence","Sequence: arguments must be non-nil");
		}
	}
	
	public void startWithTarget(XMotionNode aTarget) {
		super.startWithTarget(aTarget);
		
		// The share of total time taken by the first motion; with durations 1 and 3 it is 0.25.
		split_ = motions_[0].getDuration()/duration_;
		
		last_ = -1;
	}
	
	public void stop(){
		motions_[0].stop();
		motions_[1].stop();
		super.stop();
	}

	public void update(float t){
		int found = 0;
		float new_t = 0;
		
		// With split 0.25 and t=0.5, the second motion gets (0.5-0.25)/0.75, about 0.333.
		if(t>=split_){
			found = 1;
			if(split_==1.0f){
				new_t = 1.0f;
			}else{
				new_t = (t-split_)/(1-split_);
			}
		}else{
			found = 0;
			if(split_!=0){
				new_t = t/split_;
			}else{
				new_t = 1;
			}
		}
		
		// jumped straight into the second motion: run the first one to its end
		if(last_==-1&&found==1){
			motions_[0].startWithTarget(target_);
			motions_[0].update(1.0f);
			motions_[0].stop();
		}
		
		// On a switch, the previous motion gets a final update(1) and stop before the next starts;
		// this also applies when t moves back below the split.
		if(last_!=found){
			if(last_!=-1){
				motions_[last_].update(1.0f);
				motions_[last_].stop();
			}
			motions_[found].startWithTarget(target_);
		}
		motions_[found].update(new_t);
		
		last_ = found;
	}
}
