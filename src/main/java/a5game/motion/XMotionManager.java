/*
 * Keeps one shared registry that groups running motions by the node they act on. There is one
 * XMotionElement per target, matched by reference. Nodes add, look up and stop motions through it.
 * update(dt) steps every group once per frame and drops groups that report empty afterwards.
 * curElement points at the group being stepped only while update runs and is null otherwise.
 */
package a5game.motion;

import java.util.Vector;

public class XMotionManager {
	private static XMotionManager _sharedActionManager;
	
	private XMotionElement curElement;
	private Vector<XMotionElement> motionElements;
	
	public XMotionManager(){
		motionElements = new Vector<XMotionElement>();
	}
	
	/**
	 * Creates the instance on the first call; later calls return that same object.
	 */
	public static XMotionManager sharedActionManager(){
		if(_sharedActionManager==null){
			_sharedActionManager = new XMotionManager();
		}
		
		return _sharedActionManager;
	}
	
	/**
	 * Reuses the target's existing group or appends a new one. The motion is started only after it
	 * is stored, so startWithTarget runs in both cases.
	 */
	public void addMotion(XMotion motion,XMotionNode target){
		XMotionElement element = null;
		for(XMotionElement me:motionElements){
			if(me.target==target){
				element = me;
				break;
			}
		}
		if(element!=null){
			element.addMotion(motion);
		}else{
			element = new XMotionElement();
			element.target = target;
			element.addMotion(motion);
			motionElements.addElement(element);
		}
		
		motion.startWithTarget(target);
	}
	
	/**
	 * Returns null for a null target or a target with no group; otherwise the group resolves the
	 * tag.
	 */
	public XMotion getMotion(int tag,XMotionNode searchtarget){
		XMotion result = null;
		if(searchtarget!=null){
			for(XMotionElement element:motionElements){
				if(element.target==searchtarget){
					result = element.getMotion(tag);
					break;
				}
			}
		}
		return result;
	}
	
	/**
	 * Drops every group without calling stop or anything else on the motions.
	 */
	public void removeAllMotion(){
		motionElements.removeAllElements();
	}
	
	/**
	 * Empties the target's group but leaves it in the list; update removes it once isEmpty reports
	 * true.
	 */
	public void removeAllMotionsWithTarget(XMotionNode searchtarget){
		if(searchtarget!=null){
			for(int j=0;j<motionElements.size();j++){
				XMotionElement element = motionElements.elementAt(j);
	            if (element.target == searchtarget)
	            {
	            	element.removeAllMotions();
	                break;
	            }
			}
		}
	}
	
	public void removeMotion(int tag, XMotionNode searchtarget){
		if(searchtarget!=null){
			for(XMotionElement element:motionElements){
				if(element.target==searchtarget){
					XMotion motion = element.getMotion(tag);
					if(motion!=null){
						element.removeMotion(motion);
					}
					break;
				}
			}
		}
	}
	
	/**
	 * No target is given, so every group is searched; only the first group holding the motion is
	 * changed.
	 */
	public void removeMotion(XMotion motion){
		if(motion!=null){
			for(XMotionElement element:motionElements){
				if(element.contains(motion)){
					element.removeMotion(motion);
					break;
				}
			}
		}
	}
	
	public void update(float dt){		
		// The index advances only when the element is kept. With groups [A,B,C] and B empty after
		// stepping, B is removed, C moves to index 1 and is stepped next.
		for (int i=0;i<motionElements.size();){			
			curElement = motionElements.elementAt(i);
				curElement.step(dt);
				
				// finished elements are dropped; the index stays on the next one
				if(curElement.isEmpty()){
					motionElements.removeElementAt(i);
					continue;
				}
				
				i++;
		}
		curElement = null;
	}

}
