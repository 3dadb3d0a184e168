package a5game.motion;

/**
 * Moves to an absolute position: an XMoveBy whose offset is taken when it starts.
 */
public class XMoveTo extends XMoveBy {
	float endPosX_, endPosY_;

	public XMoveTo(float duration, float x, float y) {
		super(duration, 0, 0);
		endPosX_ = x;
		endPosY_ = y;
	}

	public void startWithTarget(XMotionNode target) {
		super.startWithTarget(target);
		deltaPosX_ = endPosX_ - startPosX_;
		deltaPosY_ = endPosY_ - startPosY_;
	}
}
