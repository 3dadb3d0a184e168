/*
 * Minimal XMotionNode that keeps position, rotation and scale in plain fields and draws one image
 * with them through XTool.drawImage. Alpha and visibility are not stored: their getters return 0
 * and false and their setters ignore input. It has no children, transform stack or dirty tracking.
 */
package a5game.motion;

import a5game.common.XTool;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class XTestMotionNode implements XMotionNode {
	private float posX_;
	private float posY_;
	private float rotation_;
	
	/**
	 * Scale defaults to 1 so a new node starts unscaled.
	 */
	private float scaleX_ = 1;
	private float scaleY_ = 1;
	
	/**
	 * Loaded from a fixed asset path when each instance is constructed; draw skips a null result.
	 */
	public Bitmap img = XTool.createImage("item/icon0008.png");
	
	public void draw(Canvas canvas, Paint paint) {
		if(img!=null){
			XTool.drawImage(canvas, img, posX_,posY_, scaleX_, scaleY_, rotation_, false);
		}
	}

	public float getAlpha() {
		return 0;
	}

	public float getPosX() {
		return posX_;
	}

	public float getPosY() {
		return posY_;
	}

	public float getRotation() {
		return rotation_;
	}

	public float getScaleX() {
		return scaleX_;
	}

	public float getScaleY() {
		return scaleY_;
	}

	public boolean getVisible() {
		return false;
	}

	public void setAlpha(float alpha) {
		
	}

	public void setPosX(float x) {
		posX_ = x;
	}

	public void setPosY(float y) {
		this.posY_ = y;
	}

	public void setRotation(float rotation) {
		this.rotation_ = rotation;
	}

	public void setScaleX(float sx) {
		scaleX_ = sx;
	}

	public void setScaleY(float sy) {
		scaleY_ = sy;
	}

	public void setVisible(boolean visible) {
		
	}
}
