package a5game.motion;

import a5game.lucidanimation.AnimationElement;

import android.graphics.Bitmap;

/**
 * The mirrored-pair XAnimationSprite: built from another sprite's element, it plays its own
 * element over the same file and images, so each of the pair runs at its own speed.
 */
public class XAnimationSprite2 extends XAnimationSprite {
	public XAnimationSprite2(String path, Bitmap[] imgs) {
		super(path, imgs);
	}

	public XAnimationSprite2(AnimationElement anim) {
		super(new AnimationElement(anim.getAnimationFile(), anim.getImages()));
	}
}
