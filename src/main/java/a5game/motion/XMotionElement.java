/*
 * Holds a list of motions and steps them in order each frame, stopping and dropping any that
 * report done during the same pass.
 */
package a5game.motion;

import java.util.Vector;

public class XMotionElement {
	
	private Vector<XMotion> motions = new Vector<XMotion>() ;
	XMotionNode target = null ;
	private int motionIndex = 0 ;
	
	private XMotion currentMotion = null;
	boolean currentMotionSalvaged = false ;

	public void addMotion(XMotion motion){
		motions.addElement(motion);
	}
	
	public boolean contains(XMotion motion){
		return motions.contains(motion);
	}
	
	/**
	 * 获取tag对应的motion
	 */
	public XMotion getMotion(int tag){
		for(XMotion motion : motions){
			if(motion.tag == tag)
				return motion;
		}

		return null;
	}
	
	public boolean isEmpty(){
		return motions.size() == 0 ;
	}
	
	/**
	 * 移除全部Motion
	 */
	public void removeAllMotions(){
		motions.removeAllElements();
		motionIndex = 0;
	}
	
	/**
	 * 移除指定下标的Motion
	 */
	public void removeMotion(int index){

		motions.removeElementAt(index);
		// Removing at or below the cursor moves the cursor back one, so the increment in step
		// lands on the element that moved into the freed slot.
		if(motionIndex >= index){
			motionIndex--;
		}
	}
	
	/**
	 * 移除指定的Motion
	 */
	public void removeMotion(XMotion motion){
		int targetIndex = motions.indexOf(motion) ;
		if(targetIndex >= 0){
			removeMotion(targetIndex);
		}
	}

	public void step(float dt){
		// update actions
		motionIndex = 0 ;
		while(motionIndex < motions.size()){
			currentMotion = motions.elementAt(motionIndex);
			currentMotion.step(dt);
			if (currentMotion.isDone()) {
				currentMotion.stop();
				removeMotion(currentMotion) ;
			}
			currentMotion = null;
			motionIndex++ ;
		}
	}
}
