/*
 * Node that draws a bitmap, or one tile of it, placed by its anchor point. setTile picks the
 * source rectangle in the bitmap. setUpAnchorPointRect builds a local destination rectangle with
 * the anchor at the origin. draw passes both rectangles and alpha to XTool.drawImage inside its
 * own save and restore. width and height follow the bitmap size times the accumulated world scale.
 */
package a5game.motion;

import a5game.common.XTool;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public class XSprite extends XNode{
	private Bitmap texture;
	private int tileWidth_,tileHeight_;
	

	public int cycleCount = 0;
	
	/**
	 * -1 selects the whole bitmap rather than a tile.
	 */
	private int tileID_=-1;

	/**
	 * Source rectangle in bitmap pixels.
	 */
	public Rect textureRect;		// the rect of the texture

	/**
	 * Destination rectangle relative to the node origin.
	 */
	public RectF anchorPointRect;			// anchor point
	
	public XSprite(){
		init();
	}

	public XSprite(Bitmap aTexture){
		init();
		
		setTexture(aTexture);
	}

	public XSprite(String image){
		this(XTool.createImage(image));
	}

	/**
	 * For a 64x32 source and anchor (0.5,0.5) this gives (-32,-16,32,16); anchor (0,0) gives
	 * (0,0,64,32). Nothing is rebuilt while there is no texture.
	 */
	private void setUpAnchorPointRect(){
		if(texture!=null){// 中心点
			float left = anchorPointX * Math.abs(textureRect.right-textureRect.left);
			float top = anchorPointY*Math.abs(this.textureRect.bottom-this.textureRect.top);		
			float right = -left+Math.abs(this.textureRect.right-this.textureRect.left);
			float bottom = -top+Math.abs(this.textureRect.bottom-this.textureRect.top);
			
			anchorPointRect = new RectF(-left,-top,right,bottom);
		}
	}
	
	public void cycle(){
		
	}
	
	/**
	 * Draws nothing without a texture; the flip shift from super.draw stays inside this save and
	 * restore.
	 */
	public void draw(Canvas canvas, Paint paint) {
		if(this.texture!=null){
			canvas.save();
			super.draw(canvas,paint);			
		
			XTool.drawImage(canvas, this.texture, this.textureRect, this.anchorPointRect, this.alpha);
			
			canvas.restore();			
		}
	}
	
	public Bitmap getTexture() {
		return texture;
	}
	
	public int getTextureHeight(){
		if(this.texture!=null){
			return texture.getHeight();			
		}else{
			return 0;
		}
	}

	public int getTextureWidth(){
		if(this.texture!=null){
			return this.texture.getWidth();
		}else{
			return 0;
		}
	}
	
	public int getTileHeight() {
		return tileHeight_;
	}
	
	public int getTileID() {
		return tileID_;
	}

	public int getTileWidth() {
		return tileWidth_;
	}
	
	/**
	 * Sprites start fully opaque.
	 */
	public void init() {
		super.init();
		
		this.alpha = 1;
	}
	
	/**
	 * Calls the super setters so the rectangle is rebuilt once instead of twice.
	 */
	public void setAnchorPoint(float x,float y) {
		super.setAnchorPointX(x);
		super.setAnchorPointY(y);
		
		this.setUpAnchorPointRect();
	}
	
	public void setAnchorPointX(float anchorPointX) {
		super.setAnchorPointX(anchorPointX);
		this.setUpAnchorPointRect();
	}
	
	public void setAnchorPointY(float anchorPointY) {
		super.setAnchorPointY(anchorPointY);
		this.setUpAnchorPointRect();
	}
	
	/**
	 * Reapplies the current tile settings so the source rectangle matches the new bitmap.
	 */
	public void setTexture(Bitmap aTexture) {
		texture = aTexture;
		
		if(this.texture!=null){
			width = (int)(this.texture.getWidth()*this.toWorldScaleX);
			height = (int)(this.texture.getHeight()*this.toWorldScaleY);
		}else{
			height = 0;
			width = 0;
		}
		
	    this.setTile(tileID_,tileWidth_,tileHeight_);
	}
	
	/**
	 * For a 128-wide bitmap with 32x32 tiles there are 4 per row, so tile 6 gives x=(6%4)*32=64,
	 * y=(6/4)*32=32 and rect (64,32,96,64). A tile wider than the bitmap returns early and keeps
	 * the old rectangles; a non-positive tile size gives an empty rect.
	 */
	public void setTile(int tid,int tileWidth,int tileHeight) {
		this.tileID_ = tid;
		this.tileWidth_ = tileWidth;
		this.tileHeight_ = tileHeight;
		
		if(this.texture!=null){
			if(this.tileID_<0){
				textureRect =  new Rect(0,0,this.texture.getWidth(),this.texture.getHeight());
			}else{
				if(this.tileWidth_>0&&this.tileHeight_>0){
					int numberPerRow = this.texture.getWidth()/tileWidth;
					if(numberPerRow<=0){
						return;
					}
					int x = (this.tileID_ % numberPerRow) * this.tileWidth_;
					int y = (this.tileID_ / numberPerRow) * this.tileHeight_;
					textureRect = new Rect(x,y,x+this.tileWidth_,y+this.tileHeight_);
				}else{
					textureRect = new Rect(0,0,0,0);					
				}
			}
		}
		
		this.setUpAnchorPointRect();
	}

	/**
	 * Also refreshes width from the world scale: a 50px bitmap with parent world scale 2 and
	 * scaleX 0.5 gives width 50.
	 */
	public void setToWorldScaleX() {
		if(parent!=null){
			toWorldScaleX = this.parent.toWorldScaleX*this.scaleX;
		}else{
			toWorldScaleX = this.scaleX;
		}
		
		if(texture!=null){
			width = (int)(toWorldScaleX*texture.getWidth());			
		}else{
			width = 0;
		}
		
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
		if(texture!=null){
			height = (int)(toWorldScaleY*texture.getHeight());			
		}else{
			height = 0;
		}
		
		for(XNode child:children){
			child.setToWorldScaleY();
		}
		
		isInverseDirty = true;
		isTransformDirty = true;
	}
}
