/*
 * Draws a touchable button on an Android Canvas and turns touches into action callbacks.
 * handleEvent moves the status from normal to pressed on a down inside the touch rectangle, and
 * from pressed to released on an up inside it. The next cycle call then resets it to normal and,
 * if a listener is set, plays the shared release sound and notifies the listener. The background
 * comes from a vertical tile strip, a per-status bitmap array or a per-status sprite array. The
 * label comes from a font string, bitmaps or sprites. statusImgIDs maps each status to one of
 * three image slots, and every setter that changes position, size or label recomputes the cached
 * touch rectangle.
 */
package a5game.common;

import a5game.common.media.XSound;
import a5game.motion.XNode;
import a5game.motion.XSprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

/**
 *按钮
 */
public class XButton extends XNode{
	//	按钮状态
	public static final byte S_NORMAL = 0;
	public static final byte S_PRESSED = 1;
	public static final byte S_RELEASED = 2;
	public static final byte S_DISABLE = 3;
	/**
	 * Status values double as indexes into statusImgIDs, so NUM_STATUS has to stay equal to its
	 * length of four.
	 */
	public static final byte NUM_STATUS = 4;

	public static final int IMAGE_INDEX_NORMAL = 0;
	public static final int IMAGE_INDEX_PRESSED = 1;
	public static final int IMAGE_INDEX_DISABLE = 2;
	/**
	 * Image slot indexes select entries of the three-element size, offset and image arrays; by
	 * default the released status shares the normal slot.
	 */
	public static final int NUM_IMAGE_INDEX = 3;

	/**
	 * Fallback touch size used by setUpTouchRage when custom, background and label sizes are all
	 * non-positive.
	 */
	public static final int DEFAULT_TOUCH_WIDTH = 100;
	public static final int DEFAULT_TOUCH_HEIGHT = 100;


	/**
	 * Shared by every button; loaded by the static initializer and played by cycle only when a
	 * release reaches a listener.
	 */
	public static XSound releaseSnd = null;
	//	状态映射图片索引
	public int statusImgIDs[] = {IMAGE_INDEX_NORMAL, IMAGE_INDEX_PRESSED, IMAGE_INDEX_NORMAL, IMAGE_INDEX_DISABLE};

	//	状态
	private byte status;
	//	可见
	public boolean bVisible;

	//	事件监听的触摸区域偏移
	int touchOffX,touchOffY;
	/**
	 * The touch size is derived in setUpTouchRage; touchX and touchY hold the resulting absolute
	 * origin that handleEvent tests against.
	 */
	int touchWidth, touchHeight;
	//	实时触摸区域坐标
	int touchX, touchY;

	//	触摸区域，坐标为 Integer.MIN_VALUE 时表示未自定义
	private int customTouchX = Integer.MIN_VALUE,customTouchY = Integer.MIN_VALUE;
	/**
	 * A custom size is used only when both values are above zero.
	 */
	private int customTouchWidth,customTouchHeight;

	//	按钮位置
	private int posX, posY;

	//	绘制数据
	//	一个图片
	public Bitmap tileImg;
	//	各状态下图片偏移
	private int btnOffXs[] = new int[3];
	/**
	 * Per-slot translation applied in draw before anything is drawn; replacements set through
	 * setBtnOffXs or setBtnOffYs need at least three entries, since slot indexes reach 2.
	 */
	private int btnOffYs[] = new int[3];
	//	各状态下图片宽度
	private int bgWidth[] = new int[3];
	//	各状态下图片高度
	private int bgHeight[] = new int[3];
	//	自定义禁用状态下的 按钮背景绘图对象
	private Bitmap customDisableBgImg;
	//	按钮背景绘点工具类
	private Bitmap bgImgs[];
	//	按钮背景绘Sprite对象
	private XSprite bgSprites[];
	//	事件
	private XActionListener actionListener;
	//	图片总数量
	private int tileNum = 0;
	/**
	 * Mirror flag passed to the bitmap and tile drawing calls for the background.
	 */
	public boolean bBgMirror = false;


	//	文字偏移
	public int letterOffX, letterOffY;
	//	各状态下文字宽度
	private int letterWidth[] = new int[3];
	//	各状态下文字高度
	private int letterHeight[] = new int[3];
	//	按钮文字绘点工具类
	private Bitmap letterImgs[];
	//	按钮文字绘Sprite对象
	private XSprite letterSprites[];
	//	字体
	private XFont font;
	//	按钮文字
	String letterString = null;
	//	字体颜色
	public int fontColor;
	//	字体大小
	public int fontSize;
	public boolean bLetterMirror = false;


	//	创建无图片的按钮
	public static XButton createNoImgButton(int x, int y, int w, int h){
		// The size fills every slot and also becomes the custom touch size, so the button is
		// hit-tested but draws no background.
		XButton button = new XButton(x, y, w, h);
		return button;
	}
	//	创建同一图片按钮
	public static XButton createImgsButton(Bitmap img){
		// All three slots share one bitmap, so the button looks the same in every status.
		Bitmap[] imgs = new Bitmap[3];
		for(int i = 0; i < imgs.length; i++){
			imgs[i] = img;
		}
		XButton button = new XButton(imgs);
		return button;
	}
	//	创建Assets资源下自定同一图片按钮
	public static XButton createImgsButton(String imgName){
		Bitmap img = XTool.createImage(imgName);
		Bitmap[] imgs = new Bitmap[3];
		for(int i = 0; i < imgs.length; i++){
			imgs[i] = img;
		}
		XButton button = new XButton(imgs);
		return button;
	}
	//	创建各状态自定按钮
	public static XButton createImgsButton(Bitmap[] img){
		XButton button = new XButton(img);
		return button;
	}
	//	创建同一精灵按钮
	public static XButton createSpriteButton(XSprite sprite){
		XSprite[] sprites = new XSprite[3];
		for(int i = 0; i < sprites.length; i++){
			sprites[i] = sprite;
		}
		XButton button = new XButton(sprites);
		return button;
	}
	//	创建自定状态精灵按钮
	public static XButton createSpriteButton(XSprite[] sprites){
		XButton button = new XButton(sprites);
		return button;
	}
	//	创建图片按钮
	//	图片竖排的按钮图片对象
	public static XButton createTileButton(Bitmap img){
		// Two frames stacked vertically: the top frame for normal, the bottom for pressed and
		// disabled, each half the image height.
		XButton button = new XButton(img, 2);
		return button;
	}
	//	创建Asset目录下的图片按钮
	public static XButton createTileButton(String imgName){
		Bitmap tileImg = XTool.createImage(imgName);

		XButton button = new XButton(tileImg, 2);
		return button;
	}

	//	加载按钮释放音效
	public static void loadStaticRes() {
		// The null check stops repeated calls from reloading the sound; the static block below
		// calls this when the class is first loaded.
		if (releaseSnd == null) {
			releaseSnd = new XSound("media/menuselect.ogg");
		}
	}
	static{
		loadStaticRes();
	}


	/**
	 * 	构造函数
	 */
	public XButton(Bitmap tileImg, int tileNum){
		super();
		this.tileImg = tileImg;
		this.tileNum = tileNum;
		//	默认按钮压下和禁用时图片索引
		statusImgIDs[S_PRESSED] = (tileNum >= 2)? IMAGE_INDEX_PRESSED : IMAGE_INDEX_NORMAL;
		statusImgIDs[S_DISABLE] = (tileNum >= 3)? IMAGE_INDEX_DISABLE : ((tileNum >= 2)? IMAGE_INDEX_PRESSED : IMAGE_INDEX_NORMAL);
		//	所有状态下的背景大小都一样
		for(int i = 0; i < 3; i++){
			bgWidth[i] = (tileImg != null)? tileImg.getWidth() : 0;
			// Each frame is the image height divided by tileNum, e.g. 120 px over 2 frames gives
			// 60 px, so tileNum must be above zero whenever an image is given.
			bgHeight[i] = (tileImg != null)? tileImg.getHeight() / tileNum : 0;
		}
		init();
	}
	public XButton(Bitmap[] imgs){
		super();
		this.bgImgs = imgs;
		// Arrays shorter than three leave all sizes at zero, which hands the touch size over to
		// the label size or the default.
		if(bgImgs != null && bgImgs.length >= 3){
			for(int i = 0; i < 3; i++){
				bgWidth[i] = (bgImgs[i] != null)? bgImgs[i].getWidth() : 0;
				bgHeight[i] = (bgImgs[i] != null)? bgImgs[i].getHeight() : 0;
			}
		}
		init();
	}
	public XButton(XSprite[] sprites){
		super();
		this.bgSprites = sprites;
		if(bgSprites != null && bgSprites.length >= 3){
			for(int i = 0; i < 3; i++){
				bgWidth[i] = (bgSprites[i] != null)? bgSprites[i].getWidth() : 0;
				bgHeight[i] = (bgSprites[i] != null)? bgSprites[i].getHeight() : 0;
			}
		}
		init();
	}
	/**
	 * init is not called here, so super.init is not run and visibility and status are set
	 * directly.
	 */
	public XButton(int x, int y, int w, int h){
		super();
		this.posX = x;
		this.posY = y;
		//	所有状态下的背景大小都一样
		for(int i = 0; i < 3; i++){
			bgWidth[i] = w;
			bgHeight[i] = h;
		}
		setTouchRange(0, 0, w, h);
		bVisible = true;
		status = S_NORMAL;
	}

	/**
	 * 	状态更新函数
	 */
	public void init(){
		super.init();
		bVisible = true;
		status = S_NORMAL;
		// The touch rectangle is rebuilt last because its size depends on the status that was just
		// reset.
		setUpTouchRage();
	}

	public void cycle(){
		if(bVisible){
			// Released lasts a single cycle: it is cleared here even when no listener is set, and
			// the sound plays only when a listener is set.
			if(status == S_RELEASED){
				setStatus(S_NORMAL);
				if(actionListener != null){
					if(releaseSnd != null){
						releaseSnd.play();
					}
					actionListener.actionPerformed(new XActionEvent(this));
				}
			}
		}
	}

	//	每帧绘制函数
	public void draw(Canvas g, Paint paint) {
		if(!bVisible){
			return;
		}
		// Everything is centred against the slot 0 sizes. For example, a 100 px normal image and a
		// 90 px pressed image give bgX = 5; the arithmetic shift floors odd or negative
		// differences.
		int index = statusImgIDs[status];
		int bgX = (bgWidth[0] - bgWidth[index])>>1;
		int bgY = (bgHeight[0] - bgHeight[index])>>1;
		int letterX = (bgWidth[0] - letterWidth[index])>>1;
		int letterY = (bgHeight[0] - letterHeight[index])>>1;

		g.save();
		// The save/restore pair keeps this translation from carrying over into whatever is drawn
		// after the button.
		g.translate(posX + btnOffXs[index], posY + btnOffYs[index]);
		// A custom disabled bitmap replaces the whole background source and is centred the same
		// way.
		if(status == S_DISABLE && customDisableBgImg != null){
			int BgX = (bgWidth[0] - customDisableBgImg.getWidth())>>1;
			int BgY = (bgHeight[0] - customDisableBgImg.getHeight())>>1;
			XTool.drawImage(g, customDisableBgImg, BgX, BgY);
			letterX = (bgWidth[0] - letterWidth[index])>>1;
			letterY = (bgHeight[0] - letterHeight[index])>>1;
		}
		//	绘制按钮背景
		else{
			// Only the first non-null source is drawn, in the order bitmap array, tile strip,
			// sprite array; sprites are drawn by their own visit without the centring offset.
			if(bgImgs != null){
				XTool.drawImage(g, bgImgs[index], bgX, bgY, 0, bBgMirror);
			}
			else if(tileImg != null){
				XTool.drawTile(g, tileImg, index, tileImg.getWidth(), tileImg.getHeight() / tileNum, bgX, bgY, 1, 1, 0, bBgMirror, 1 );
			}
			else if(bgSprites != null){
				if(bgSprites[index] != null){
					bgSprites[index].visit(g, paint);
				}
			}
		}
		//	绘制按钮文字
		if(letterString != null){
			// A font string takes precedence over label bitmaps and sprites and is drawn with the
			// HCENTER and VCENTER anchor flags.
			font.drawString(g, letterString, letterX + letterOffX, letterY + letterOffY, fontColor, XFont.HCENTER | XFont.VCENTER);
		}
		else{
			if(letterImgs != null){
				XTool.drawImage(g, letterImgs[index], letterX + letterOffX, letterY + letterOffY, 0, bLetterMirror);
			}
			else if(letterSprites != null){
				if(letterSprites[index] != null){
					letterSprites[index].visit(g, paint);
				}
			}
		}
		g.restore();
	}

	//	消息处理函数
	public boolean handleEvent(XMotionEvent e){
		if(!bVisible){
			return false;
		}
		// Disabled buttons ignore touches, and a released button ignores them until cycle resets
		// it, so one press yields at most one action.
		if(status == S_DISABLE || status == S_RELEASED){
			return false;
		}
		boolean isGetted = false;
		// Coordinates are truncated to int before the hit test against the cached rectangle.
		if(XTool.isPointInRect((int)e.getX(), (int)e.getY(), touchX, touchY, touchWidth, touchHeight)){
			if(status == S_NORMAL){
				//	鼠标按下
				if(e.getAction() == MotionEvent.ACTION_DOWN){
					setStatus(S_PRESSED);
					isGetted = true;
				}
			}
			else if(status == S_PRESSED){
				//	鼠标弹起
				if(e.getAction() == MotionEvent.ACTION_UP){
					// An up only counts if the matching down also landed inside and no event in
					// between fell outside the rectangle.
					setStatus(S_RELEASED);
					isGetted = true;
				}
			}
		}
		else{
			// Any event outside the rectangle, a move included, cancels a press; such events are
			// not reported as consumed.
			setStatus(S_NORMAL);
		}
		return isGetted;
	}

	/**
	 * 设置属性
	 */
	private void setUpTouchRage(){
		//	设置触摸区域位置
		if(customTouchX > Integer.MIN_VALUE && customTouchY > Integer.MIN_VALUE){
			touchX = customTouchX;
			touchY = customTouchY;
		}
		else {
			touchX = posX + touchOffX;
			touchY = posY + touchOffY;
		}
		//	设置触摸区域大小
		if(customTouchWidth > 0 && customTouchHeight > 0){
			touchWidth = customTouchWidth;
			touchHeight = customTouchHeight;
		}
		else if(this.getWidth() > 0 && this.getHeight() > 0){
			touchWidth = getWidth();
			touchHeight = getHeight();
		}
		else if(getLetterWidth() > 0 && getLetterHeight() > 0){
			touchWidth = getLetterWidth();
			touchHeight = getLetterHeight();
		}
		else{
			touchWidth = DEFAULT_TOUCH_WIDTH;
			touchHeight = DEFAULT_TOUCH_HEIGHT;
		}
	}

	//	触摸区域偏移和大小
	public void setTouchRange(int x, int y, int w, int h){
		// Here x and y are offsets from the button position, not absolute coordinates, while w and
		// h become the custom size.
		this.touchOffX = x;
		this.touchOffY = y;
		this.customTouchWidth = w;
		this.customTouchHeight = h;
		setUpTouchRage();
	}
	public void setPos(int x, int y){
		this.posX = x;
		this.posY = y;
		setUpTouchRage();
	}
	public int getX() {
		return posX;
	}
	public int getY() {
		return posY;
	}
	public void setPosX(float f) {
		this.posX = (int)f;
		setUpTouchRage();
	}
	public void setPosY(float f) {
		this.posY = (int)f;
		setUpTouchRage();
	}
	public void setBtnOffXs(int[] btnOffXs) {
		this.btnOffXs = btnOffXs;
	}
	public void setBtnOffYs(int[] btnOffYs) {
		this.btnOffYs = btnOffYs;
	}
	public int getWidth() {
		// Sizes follow the current status, so the touch size reflects the status at the moment
		// setUpTouchRage last ran.
		return bgWidth[statusImgIDs[status]];
	}
	public int getHeight() {
		return bgHeight[statusImgIDs[status]];
	}
	public int getLetterWidth() {
		return letterWidth[statusImgIDs[status]];
	}
	public int getLetterHeight() {
		return letterHeight[statusImgIDs[status]];
	}
	public byte getStatus() {
		return status;
	}
	/**
	 * Changing the status does not rebuild the touch rectangle.
	 */
	public void setStatus(byte status) {
		this.status = status;
	}
	public float getPosX() {
		return getX();
	}
	public float getPosY() {
		return getY();
	}
	public void setVisible(boolean bVisible){
		this.bVisible = bVisible;
	}
	public boolean getVisible() {
		return this.bVisible;
	}
	public XSprite[] getBgSprites() {
		return bgSprites;
	}

	/*
	 * 按钮修改状态
	 */
	//	修改文字内容
	public void setLetterString(String letter, int fontSize, int fontColor){
		this.letterString = letter;
		this.fontSize = fontSize;
		// A new XFont is built on every call.
		this.font = new XFont(fontSize);
		this.fontColor = fontColor;
		// Label sizes are re-measured from the string only when label sprites are set; otherwise
		// the sizes left by earlier label bitmaps or sprites, or zero, remain.
		if(letterSprites != null){
			int letterW = font.stringWidth(letterString);
			int letterH = font.stringHeight(letterString);
			for(int i = 0; i < bgWidth.length; i++){
				letterWidth[i] = letterW;
				letterHeight[i] = letterH;
			}
		}
		setUpTouchRage();
	}
	//	单一文字绘图
	public void setLetterImg(Bitmap img){
		Bitmap[] imgs = new Bitmap[3];
		for(int i = 0; i < imgs.length; i++){
			imgs[i] = img;
		}
		setLetterImgs(imgs);
	}
	//	Assets资源下的单一文字绘图
	public void setLetterImg(String imgName){
		setLetterImg(XTool.createImage(imgName));
	}
	// 单一文字绘精灵
	public void setLetterSprite(XSprite letter){
		XSprite[] sprites = new XSprite[3];
		for(int i = 0; i < sprites.length; i++){
			sprites[i] = letter;
		}
		setLetterSprites(sprites);
	}
	//	不同状态文字绘图
	public void setLetterImgs(Bitmap[] letterImgs) {
		this.letterImgs = letterImgs;
		// Arrays shorter than three keep the previous label sizes.
		if(this.letterImgs != null && this.letterImgs.length >= 3){
			for(int i = 0; i < 3; i++){
				letterWidth[i] = (this.letterImgs[i] != null)? this.letterImgs[i].getWidth() : 0;
				letterHeight[i] = (this.letterImgs[i] != null)? this.letterImgs[i].getHeight() : 0;
			}
		}
		this.setUpTouchRage();
	}
	//	不同状态文字绘精灵
	public void setLetterSprites(XSprite[] sprites) {
		this.letterSprites = sprites;
		if(this.letterSprites != null && this.letterSprites.length >= 3){
			for(int i = 0; i < 3; i++){
				letterWidth[i] = (letterSprites[i] != null)? letterSprites[i].getWidth() : 0;
				letterHeight[i] = (letterSprites[i] != null)? letterSprites[i].getHeight() : 0;
			}
		}
		this.setUpTouchRage();
	}
	//	自定义禁用状态下的 按钮背景绘图对象
	public void setCustomDisableBg(Bitmap customDisableBg) {
		// Used by draw only while the status is disabled; it changes neither the background sizes
		// nor the touch rectangle.
		this.customDisableBgImg = customDisableBg;
	}
	//	按钮点击响应
	public void setActionListener(XActionListener actionListener) {
		this.actionListener = actionListener;
	}
	/**
	 * Only sprites are cleaned up; a sprite shared across slots, as from createSpriteButton,
	 * receives cleanup once per slot.
	 */
	public void cleanup(){
		//	释放精灵
		if(bgSprites != null && bgSprites.length > 0){
			for(int i = 0; i < bgSprites.length; i++){
				if(bgSprites[i] != null){
					bgSprites[i].cleanup();
				}
			}
		}
		if(letterSprites != null && letterSprites.length > 0){
			for(int i = 0; i < letterSprites.length; i++){
				if(letterSprites[i] != null){
					letterSprites[i].cleanup();
				}
			}
		}
	}
	public void setCustomTouchPos(int customTouchX, int customTouchY) {
		this.customTouchX = customTouchX;
		this.customTouchY = customTouchY;
		setUpTouchRage();
	}
	public void setCustomTouchSize(int customTouchWidth, int customTouchHeight) {
		this.customTouchWidth = customTouchWidth;
		this.customTouchHeight = customTouchHeight;
		setUpTouchRage();
	}
	/**
	 * Position is applied before size, and each step rebuilds the rectangle.
	 */
	public void setCustomTouchRage(int customTouchX, int customTouchY, int customTouchWidth, int customTouchHeight) {
		setCustomTouchPos(customTouchX, customTouchY);
		setCustomTouchSize(customTouchWidth, customTouchHeight);
	}

}
