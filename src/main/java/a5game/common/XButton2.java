/*
 * Button variant that moves to released on a touch down, without a pressed step, and that draws
 * child nodes around itself by zOrder. Its static factories build the same three-slot bitmap array
 * as XButton's and return XButton2 instances.
 */
package a5game.common;

import a5game.motion.XNode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

public class XButton2 extends XButton {
	Bitmap bgImgs[];
	int bgWidth[] = new int[3];
	int bgHeight[] = new int[3];

	public XButton2(Bitmap[] imgs) {
		super(imgs);

	}

	/**
	 * Hides the inherited static factory with the same signature, so calls made through this class
	 * yield an XButton2.
	 */
	public static XButton createImgsButton(String name) {
		return createImgsButton_2(name);
	}

	public static XButton2 createImgsButton1(Bitmap img) {
		Bitmap[] imgs = new Bitmap[3];
		for (int i = 0; i < imgs.length; i++) {
			imgs[i] = img;
		}
		XButton2 button = new XButton2(imgs);
		return button;
	}

	public static XButton2 createImgsButton1(Bitmap[] img) {
		Bitmap[] imgs = new Bitmap[3];
		for (int i = 0; i < imgs.length; i++) {
			imgs[i] =img[i];
		}
		XButton2 button = new XButton2(img);
		return button;
	}

	@Override
	public void draw(Canvas g, Paint paint) {
		super.draw(g, paint);
		g.translate(getPosX(), getPosY());
	}

	//	触摸即释放，不经过按下状态
	@Override
	public boolean handleEvent(XMotionEvent e) {
		if (!bVisible) {
			return false;
		}
		if (getStatus() == S_DISABLE || getStatus() == S_RELEASED) {
			return false;
		}
		boolean isGetted = false;
		if (XTool.isPointInRect((int) e.getX(), (int) e.getY(), touchX, touchY,
				touchWidth, touchHeight)) {
			// Every event inside the rectangle is reported as consumed, not just the down that
			// triggers the release.
			isGetted = true;
			if (getStatus() != S_RELEASED && e.getAction() == MotionEvent.ACTION_DOWN) {

				// Because the pressed state is skipped, the next cycle call fires the listener
				// right after the down.
				setStatus(S_RELEASED);
			}
		}

		else {
			if (getStatus() != S_NORMAL)
				setStatus(S_NORMAL);

		}

		return isGetted;

	}

	public static XButton2 createImgsButton_2(String name) {
		Bitmap img = XTool.createImage(name);
		Bitmap[] imgs = new Bitmap[3];
		for (int i = 0; i < imgs.length; i++) {
			imgs[i] = img;
		}

		XButton2 button = new XButton2(imgs);
		return button;
	}

	//	先绘制 zOrder 小于 0 的子节点，再绘制自身，最后绘制其余子节点
	@Override
	public void visit(Canvas g, Paint paint) {
		if (!visible) {
			return;
		}

		g.save();

		transform(g);
		int i;

		if (bHasChild) {
			for (i = 0; i < children.size(); i++) {
				XNode node = children.elementAt(i);
				// Only the leading run of negative-zOrder children is drawn beneath the button, so
				// children must be kept ordered by zOrder.
				if (node.getzOrder() >= 0) {
					break;
				}
				node.visit(g, paint);
			}

			draw(g, paint);
			for (; i < children.size(); i++) {
				XNode node = children.elementAt(i);
				node.visit(g, paint);
			}
		} else {
			this.draw(g, paint);
		}

		g.restore();

	}
}
