/*
 * Puts a lucid animation on an XSprite. Each constructor ends with an AnimationElement built over
 * an AnimationFile and a bitmap set, and loads the file from assets first when given a path. cycle
 * advances the element, and draw paints the sprite and then the element. setDelegate makes this
 * sprite the element's delegate, so the element's finish callback is passed on to an
 * XAnimationSpriteDelegate.
 */
package a5game.motion;

import a5game.lucidanimation.AnimationDelegate;
import a5game.lucidanimation.AnimationElement;
import a5game.lucidanimation.AnimationFile;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class XAnimationSprite extends XSprite implements AnimationDelegate{
	
	AnimationElement anim_ ;
	XAnimationSpriteDelegate delegate_ ;

	/**
	 * @param path	在assets下的目录
	 * @param imgs	图片对象
	 */
	public XAnimationSprite(String path, Bitmap[] imgs){
		AnimationFile af = new AnimationFile();
		// load clears the file's sets first and catches its own exceptions, so a missing or bad
		// asset leaves the file holding only what was read before the failure.
		af.load(path);
		anim_ = new AnimationElement(af, imgs);
	}
	
	/**
	 * @param path	在assets下的目录
	 * @param scale	是否需要缩放,1：不缩放
	 */
	public XAnimationSprite(String path, Bitmap[] imgs, float scale){
		AnimationFile af = new AnimationFile(scale);
		af.load(path);
		anim_ = new AnimationElement(af, imgs);
	}
	
	/**
	 * @param af	AnimationFile类型
	 * @param imgs	图片对象
	 */
	public XAnimationSprite(AnimationFile af, Bitmap[] imgs){
		anim_ = new AnimationElement(af, imgs);
	}
	
	/**
	 * @param anim 	AnimationElement类型
	 */
	public XAnimationSprite(AnimationElement anim){
		anim_ = anim;
	}
	
	public void cycle(){
		if(anim_ != null){
			anim_.cycle();
		}
	}
	
	public void draw(Canvas canvas, Paint paint){
		super.draw(canvas, paint);
		
		// The element is drawn at its own static position, unscaled, unrotated and unmirrored,
		// with only the sprite's alpha applied.
		anim_.draw(canvas, anim_.staticPosX, anim_.staticPosY, 1, 1, 0, false, alpha);
	}
	
	/* 实现动画委托的函数 */
	public void onAnimationFinish(AnimationElement anim){
		if(anim == anim_ && delegate_ != null){
			delegate_.onAnimationFinish(this);
		}
	}

	/**
	 * 返回XAnimationSprite的AnimationElement对象
	 */
	public AnimationElement getAnimationElement(){
		return anim_;
	}
	
	/**
	 * 设置委托
	 * @param delegate	实现委托接口的任意对象
	 */
	public void setDelegate(XAnimationSpriteDelegate delegate){
		delegate_ = delegate;
		
		if(anim_ != null){
			anim_.setDelegate(this);
		}
	}
}
