/*
 * Scene-graph node holding position, rotation, scale, anchor, alpha and a child list sorted by z.
 * Whenever a node's own values or its parent change, it pushes accumulated world position and
 * scale down the tree. visit draws a subtree in this order: save the canvas, apply the local
 * transform, draw negative-z children, draw the node, draw the remaining children, restore.
 * Motions go through the shared XMotionManager keyed by this node. init must run before children
 * are added, because it creates the child list and addChild does nothing while that list is null.
 */
package a5game.motion;

import a5game.common.XButton;
import a5game.common.XTool;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.Iterator;
import java.util.Vector;

public class XNode implements XMotionNode{
	protected float alpha;
	protected float anchorPointX;
	protected float anchorPointY;
	/**
	 * Mirrors whether children is non-empty; getChild, visit and the world-position setters test
	 * it instead of the list.
	 */
	protected boolean bHasChild;
	protected Vector<XNode> children;
	protected Rect clipRect;
	protected int height;
	protected Matrix inverse;
	/**
	 * Raised on every change to position, rotation, scale, anchor or parent.
	 */
	protected boolean isInverseDirty;
	protected boolean isRelativeAnchorPoint;
	/**
	 * Starts true, so children added before any onEnter still get onEnter from addChild.
	 */
	protected boolean isRunning=true;
	protected boolean isTransformDirty;
	protected XNode parent;
	protected float posX;
	protected float posY;
	protected float rotation;
	protected float scaleX;
	protected float scaleY;
	protected int tag;
	/**
	 * Sum of posX along the parent chain; parent rotation and scale are not applied to it.
	 */
	protected float toWorldPosX;
	protected float toWorldPosY;
	/**
	 * Product of scaleX along the parent chain.
	 */
	protected float toWorldScaleX;
	protected float toWorldScaleY;
	protected Matrix transform;
	protected boolean visible;
	protected int width;
	protected int zOrder;
	
	/**
	 * The child gets onExit while still attached, then cleanup, then setParent(null), which
	 * recomputes its world values as a root, and only then leaves the list.
	 */
	private void detachChild(XNode child,boolean doCleanup){
		if(this.isRunning){
			child.onExit();
		}
		
		if(doCleanup){
			child.cleanup();
		}
		child.setParent(null);
		
		children.removeElement(child);
		if(children.size()==0){
			bHasChild = false;
		}
	}
	
	/**
	 * Keeps children in ascending zOrder, with a new child placed after existing ones of equal z.
	 * With zs [-1,0,2], inserting z=0 scans to the first z>0 (index 2), giving [-1,0,0,2];
	 * inserting z=3 appends because the last z, 2, is not greater.
	 */
	private void insertChild(XNode child,int z){
		if(children.size()>0){
			XNode last = children.lastElement();
			if(last==null||last.zOrder>z){
				for(int i=0;i<children.size();i++){
					XNode current = children.elementAt(i);
					if(current.zOrder>z){
						children.insertElementAt(child, i);
						break;
					}
				}
			}else{
				children.addElement(child);
			}
		}else{
			children.addElement(child);
		}
		
		child.setzOrder(z);
	}

	/**
	 * Uses z 0 and keeps the child's current tag.
	 */
	public void addChild(XNode aChild){
		this.addChild(aChild,0,aChild.tag);
	}

	public void addChild(XNode aChild,int zOrder){
		this.addChild(aChild, zOrder,aChild.tag);
	}
	
	/**
	 * setParent runs after insertion so the child's world values are computed from this node's.
	 */
	public void addChild(XNode aChild,int zOrder,int tag){
		if(children!=null){
			insertChild(aChild,zOrder);
		
			bHasChild = true;
			aChild.setTag(tag);
			aChild.setParent(this);
			if(isRunning){
				aChild.onEnter();
			}
		}
	}
	
	/**
	 * Stops this node's motions and unparents it, then does the same for the whole subtree; the
	 * child lists themselves are left intact.
	 */
	public void cleanup() {
		this.stopAllMotions();
		
		setParent(null);
		for(XNode child:children){
			child.cleanup();
		}
	}
	
	/**
	 * Only shifts the canvas for mirrored axes, so a negative scale flips around the anchor. The
	 * shift is zero at anchor 0.5; with anchor 0, scaleX -1 and width 100 it is -100.
	 */
	public void draw(Canvas canvas,Paint paint) {
		if(scaleX<0){
			canvas.translate(scaleX*(-(anchorPointX-0.5f)*2)*this.getWidth(),0);
		}
		if(scaleY<0){
			canvas.translate(0,scaleY*(-(anchorPointY-0.5f)*2)*this.getHeight());
		}
	}
	
	public float getAlpha() {
		return alpha;
	}
	
	public float getAnchorPointX() {
		return anchorPointX;
	}
	
	public float getAnchorPointY() {
		return anchorPointY;
	}
	
	/**
	 * Returns the first child in z order with that tag, or null.
	 */
	public XNode getChild(int aTag){
		if(bHasChild){
			for(XNode child:children){
				if(child.tag==aTag){
					return child;
				}
			}
		}
		
		return null;
	}
	
	public Vector<XNode> getChildren() {
		return children;
	}
	
	/**
	 * Returns the magnitude, since sprite sizes follow signed world scale.
	 */
	public int getHeight() {
		return Math.abs(height);
	}

	public XMotion getMotion(int tag){
		return XMotionManager.sharedActionManager().getMotion(tag, this);
	}
	
	public XNode getParent() {
		return parent;
	}
	
	public float getPosX() {
		return posX;
	}
	
	public float getPosY() {
		return posY;
	}

	public float getRotation() {
		return rotation;
	}

	public float getScaleX() {
		return scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}
	
	public int getTag() {
		return tag;
	}
	
	public float getToWorldPosX() {
		return toWorldPosX;
	}
	
	public float getToWorldPosY() {
		return toWorldPosY;
	}
	
	public boolean getVisible() {
		return visible;
	}
	
	public int getWidth() {
		return Math.abs(width);
	}
	
	public int getzOrder() {
		return zOrder;
	}
	
	/**
	 * Replaces the child list with a new empty one, so a second call drops children without
	 * detaching them. Rotation, alpha, tag and zOrder are not reset here.
	 */
	public void init() {
		//Position
		this.anchorPointX = 0.5f;
		this.anchorPointY = 0.5f;

		this.posX = 0;
		this.posY = 0;
		this.toWorldPosX = 0;
		this.toWorldPosY = 0;
		
		this.scaleX = 1.0f;
		this.scaleY = 1.0f;
		this.toWorldScaleX = 1.0f;
		this.toWorldScaleY = 1.0f;

		this.height = 0;
		this.width = 0;
				
		//Drawing
		this.isRelativeAnchorPoint = true;
		this.isTransformDirty = true;
		this.isInverseDirty = true;
		
		this.visible = true;
		
		this.bHasChild = false;
		children = new Vector<XNode>();
	}
	
	public boolean isRelativeAnchorPoint() {
		return isRelativeAnchorPoint;
	}
	
	/**
	 * Children enter before this node is marked running; onExit below uses the same order.
	 */
	public void onEnter() {
		for(XNode child:children){
			child.onEnter();
		}
		isRunning = true;
	}

	public void onExit() {
		for(XNode child:children){
			child.onExit();
		}
		isRunning = false;
	}

	
	public void removeAllChild(){
		this.removeAllChild(true);
	}

	/**
	 * Removes through the iterator so the list can shrink while looping; each child gets the same
	 * steps as in detachChild.
	 */
	public void removeAllChild(boolean doCleanup){
		Iterator<XNode> ite = children.iterator();
		while(ite.hasNext()){
			XNode child = ite.next();
			
			if(this.isRunning){
				child.onExit();
			}
			if(doCleanup){
				child.cleanup();
			}
			child.setParent(null);
			ite.remove();
		}
			
		bHasChild = false;
	}

	public void removeChild(XNode aChild){
		this.removeChild(aChild, true);
	}

	/**
	 * A child not in this node's list is ignored.
	 */
	public void removeChild(XNode aChild,boolean doCleanup){
		if(aChild==null){
			return;
		}
		if(children.contains(aChild)){
			this.detachChild(aChild, doCleanup);
		}
	}

	/**
	 * Vector.elementAt throws when there are no children.
	 */
	public void removeFirstChild(){
		XNode child = children.elementAt(0);

		this.removeChild(child,true);
	}
	
	public void removeFromParent(){
		this.removeFromParent(true);
	}

	public void removeFromParent(boolean doCleanup){
		if(parent!=null){
			parent.removeChild(this,doCleanup);
		}
	}
	
	/**
	 * Any exception from registering or starting the motion is printed and swallowed. The motion
	 * is returned either way so callers keep a handle.
	 */
	public XMotion runMotion(XMotion motion){
		try{
			XMotionManager.sharedActionManager().addMotion(motion, this);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return motion;
	}
	
	/**
	 * Only direct XSprite and XButton children receive the value. XSprite inherits this method, so
	 * the value continues through sprite chains; other node kinds and their subtrees are skipped.
	 */
	public void setAlpha(float alpha) {
		this.alpha = alpha;
		
		for(XNode child:children){
			if(child instanceof XSprite){
				((XSprite)child).setAlpha(alpha);
			}else if(child instanceof XButton){
				((XButton)child).setAlpha(alpha);
			}
		}
	}
	
	public void setAnchorPoint(float x,float y){
		setAnchorPointX(x);
		setAnchorPointY(y);
	}
	
	/**
	 * An unchanged value returns early, so the dirty flags stay as they were.
	 */
	public void setAnchorPointX(float anchorPointX) {
		if(this.anchorPointX!=anchorPointX){
			this.anchorPointX = anchorPointX;
			
			isInverseDirty = true;
			isTransformDirty = true;
		}
	}
	
	public void setAnchorPointY(float anchorPointY) {
		if(this.anchorPointY!=anchorPointY){
			this.anchorPointY = anchorPointY;

			isInverseDirty = true;
			isTransformDirty = true;
		}
	}
	
	public void setChildren(Vector<XNode> children) {
		this.children = children;
	}
	
	public void setClipRect(Rect clipRect) {
		this.clipRect = clipRect;
	}
	
	/**
	 * Recomputes all four world values against the new parent, and each setter cascades to the
	 * children.
	 */
	public void setParent(XNode parent) {
		this.parent = parent;
		
		this.setToWorldPosX();
		this.setToWorldPosY();
		
		this.setToWorldScaleX();
		this.setToWorldScaleY();
	}
	
	public void setPos(float x,float y){
		setPosX(x);
		setPosY(y);
	}
	
	/**
	 * setToWorldPosX also refreshes every descendant's world X.
	 */
	public void setPosX(float pos) {
		if(this.posX!=pos){
			this.posX = pos;
			
			this.setToWorldPosX();
			
			isInverseDirty = true;
			isTransformDirty = true;
		}
	}
	
	public void setPosY(float pos) {
		if(this.posY!=pos){
			this.posY = pos;
			
			this.setToWorldPosY();
			
			isInverseDirty = true;
			isTransformDirty = true;
		}
	}
	
	public void setRelativeAnchorPoint(boolean isRelativeAnchorPoint) {
		this.isRelativeAnchorPoint = isRelativeAnchorPoint;

		isInverseDirty = true;
		isTransformDirty = true;
	}
	
	public void setRotation(float rotation) {
		if(this.rotation!=rotation){
			this.rotation = rotation;
			
			isInverseDirty = true;
			isTransformDirty = true;
		}
	}
	
	public void setScale(float scale){
		setScaleX(scale);
		setScaleY(scale);
	}
	
	public void setScaleX(float scalex) {
		if(this.scaleX!=scalex){
			this.scaleX = scalex;
			this.setToWorldScaleX();
			
			isInverseDirty = true;
			isTransformDirty = true;			
		}
	}

	public void setScaleY(float scaley) {
		if(this.scaleY!=scaley){
			this.scaleY = scaley;
			this.setToWorldScaleY();
			
			isInverseDirty = true;
			isTransformDirty = true;
		}
	}

	public void setTag(int tag) {
		this.tag = tag;
	}
	
	/**
	 * With parent world X 100 and posX 20, the result is 120; children are then recomputed from
	 * it.
	 */
	public void setToWorldPosX() {
		if(parent!=null){
			this.toWorldPosX = this.parent.toWorldPosX+this.posX;
		}else{
			this.toWorldPosX = this.posX;
		}
		
		if(bHasChild){
			for(XNode child:children){
				child.setToWorldPosX();
			}
		}
			
		isInverseDirty = true;
		isTransformDirty = true;
	}
	
	public void setToWorldPosY() {
		if(parent!=null){
			this.toWorldPosY = this.parent.toWorldPosY+this.posY;
		}else{
			toWorldPosY = this.posY;
		}
		
		if(bHasChild){
			for(XNode child:children){
				child.setToWorldPosY();
			}
		}
		
		isInverseDirty = true;
		isTransformDirty = true;
	}
	
	public void setToWorldScaleX() {
		if(parent!=null){
			toWorldScaleX = this.parent.toWorldScaleX*this.scaleX;
		}else{
			toWorldScaleX = this.scaleX;
		}
		
		// Unlike the position versions this loops without checking bHasChild, so children must
		// already exist, which init ensures.
		for(XNode child:children){
			child.setToWorldScaleX();
		}
		
		isInverseDirty = true;
		isTransformDirty = true;
	}
	
	public void setToWorldScaleY() {
		if(parent!=null){
			this.toWorldScaleY = this.parent.toWorldScaleY*this.scaleY;
		}else{
			this.toWorldScaleY = this.scaleY;
		}

		for(XNode child:children){
			child.setToWorldScaleY();
		}
		
		isInverseDirty = true;
		isTransformDirty = true;
	}
	
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	
	public void setzOrder(int zOrder) {
		this.zOrder = zOrder;
	}
	
	public void stopAllMotions() {
		XMotionManager.sharedActionManager().removeAllMotionsWithTarget(this);
	}

	public void stopMotion(int tag){
		XMotionManager.sharedActionManager().removeMotion(tag, this);
	}
	
	public void stopMotion(XMotion motion){
		XMotionManager.sharedActionManager().removeMotion(motion);
	}
	
	/**
	 * The order is clip, translate, rotate, then scale; the anchor is not applied here. Values
	 * within XTool.isEqual of identity are skipped.
	 */
	protected void transform(Canvas canvas){
		if(this.clipRect!=null){
			canvas.clipRect(this.clipRect);
		}
		
		if(!XTool.isEqual(posX, 0)||!XTool.isEqual(posY,0)){
			canvas.translate(posX,posY);
		}
		
		if(!XTool.isEqual(rotation,0)){
			canvas.rotate(rotation);
		}
		
		if(!XTool.isEqual(scaleX,1)||!XTool.isEqual(scaleY,1)){
			canvas.scale(scaleX,scaleY);
		}
	}
	
	public void visit(Canvas canvas,Paint paint){
		// An invisible node hides its whole subtree.
		if(this.visible){
			canvas.save();
			this.transform(canvas);
		
			if(bHasChild){
				// children with negative z are drawn behind this node, the rest in front
				int i=0;
				// Children are sorted by z, so the first non-negative z ends the behind-this-node
				// pass.
				for(;i<children.size();i++){
					XNode child = children.elementAt(i);
					if(child.zOrder>=0){
						break;
					}
					child.visit(canvas,paint);
				}
				this.draw(canvas,paint);
				for(;i<children.size();i++){
					XNode child = children.elementAt(i);
					child.visit(canvas,paint);
				}
			}else{
				this.draw(canvas,paint);
			}
			
			// Undoes this node's clip and transform so siblings draw in the parent's space.
			canvas.restore();
		}
	}
}
