/*
 * Draws an integer as tiles cut from a strip image of digit glyphs. setNum splits the value into
 * digits kept least significant first. draw walks them from the most significant, pads zero tiles
 * on the left up to minDigitNum, and puts tile i at posX + offX + i * (unitWidth + gap). setNum,
 * setGap and setMinDigitNum recompute width; those setters and setImg call setLayout, which turns
 * the total width into offX for left, centered or right alignment. The image must be set before
 * setNum, or only a log line is written.
 */
package a5game.leidian2.ui.object;

import a5game.common.XTool;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

//for common number
//1. need to get the image, from sourceImg, the source image's digit must be in A-B order: 0123456789, 
//2. setNum, setMinDigitNum, initialize your number
//3. setPos, default layout is LAYOUT_HCENTER

public class BitmapNumber {
	/**
	 * Fifteen slots exceed the ten digits an int can have.
	 */
	private static final int MAX_DIGIT_NUM = 15;
	public static final byte LAYOUT_LEFT = 1;
	public static final byte LAYOUT_HCENTER = 1<< 1;
	public static final byte LAYOUT_RIGHT = 1 << 2;

	public static final int TYPE_CUSTOM = 0;
	public static final int TYPE_HOLLOW_BLUE = 1;
	public static final int TYPE_BLUE = 3;
	public static final int TYPE_RED = 4;
	public static final int TYPE_HOLLOW_GRAY = 5;

	Bitmap img; // 源图片，里面包含0~9的数字,宽度必须为 子图片宽度 * 10
	float unitWidth, unitHeight; // 每个子图片的宽高
	int unitGap;
	int posX, posY; // 显示位置
	int width, height; // 数字显示的宽高
	int digitNum; // 数字有多少位
	int num;
	byte[] digits = new byte[MAX_DIGIT_NUM];

	int minDigitNum = 1;
	byte layout = LAYOUT_HCENTER;
	private float offX;
	int startIndex = 0;
	int unitDigitCount = 10;

	public BitmapNumber(int n, String sourceImgPath) {

		this.setImg(XTool.createImage(sourceImgPath));
		this.setNum(n);
	}

	public BitmapNumber(int n, Bitmap sourceImg) {

		this.setImg(sourceImg);
		this.setNum(n);
	}

	private int getDigitNum() {
		return Math.max(digitNum, minDigitNum);
	}

	/**
	 * 305 fills digits with {5,0,3} and returns 3. A negative value skips the loop and returns 0,
	 * so draw shows only padding zero tiles.
	 */
	private int getDigitNumOfNum(int n) {// 获取一个整数的位数
		int i = 0;
		if (n == 0) {
			digits[0] = 0;
			i = 1;
		}

		while (n > 0) {
			digits[i] = (byte) (n % 10);
			n /= 10;
			i++;
		}

		return i;
	}

	public void draw(Canvas g, Paint pt) {

		for (int i = 0; i < getDigitNum(); i++) {
			int digit;
			// Example: num 7 with minDigitNum 3 gives digitNum 1; i 0 and 1 draw zero tiles, i 2
			// reads digits[2 + (1 - 2 - 1)] = digits[0] = 7.
			if (minDigitNum > digitNum)// 最少需要显示的位数比数字本身的位数 要多
			{// 则前面的位数要补0
				if (i < minDigitNum - digitNum)
					// 超过数字本身位数的都是补的零
					digit = startIndex;
				else
					digit = digits[(minDigitNum - digitNum)
							+ (digitNum - i - 1)] + startIndex;
			} else
				digit = digits[digitNum - i - 1] + startIndex;

			// Tile index is the digit plus startIndex, so with startIndex 1 the digit 0 draws tile
			// 1.
			XTool.drawTile(g, img, digit, (int) unitWidth, (int) unitHeight,
					(int) (posX + offX + (unitWidth + unitGap) * i), posY);
		}
	}

	public int getHeight() {
		return height;
	}

	public int getNum() {
		return num;
	}

	public int getPosX() {
		return posX;
	}

	public int getPosY() {
		return posY;
	}

	public int getWidth() {
		return width;
	}

	public void setGap(int gap) {
		this.unitGap = gap;
		width = (int) unitWidth * getDigitNum() + (getDigitNum() - 1) * gap;

		this.setLayout(this.layout);
	}

	public void setImg(Bitmap img) {
		this.img = img;

		// 起始数字算进去
		unitWidth = img.getWidth() * 1.f / unitDigitCount;
		unitHeight = (float) img.getHeight();

		this.setLayout(this.layout);
	}

	public void setLayout(byte layout) {
		this.layout = layout;

		offX = 0;

		if (layout == LAYOUT_HCENTER)
			offX -= (unitWidth * getDigitNum() + unitGap * (getDigitNum() - 1)) * 1.f / 2;
		else if (layout == LAYOUT_RIGHT)
			offX -= (unitWidth * getDigitNum() + unitGap * (getDigitNum() - 1));
	}

	public void setMinDigitNum(int i) {// 至少显示多少位数字

		minDigitNum = i;
		width = (int) unitWidth * getDigitNum() + (getDigitNum() - 1) * unitGap;

		this.setLayout(this.layout);
	}

	public void setNum(int num) {

		this.num = num;

		if (img == null) {
			Log.i("Number", "设置数字前必须先设置数字图片");
		} else {
			digitNum = getDigitNumOfNum(this.num);
			width = (int) unitWidth * getDigitNum() + (getDigitNum() - 1) * unitGap;
			height = (int) unitHeight;
		}

		this.setLayout(this.layout);
	}

	public void setPos(int posX, int posY) {
		this.posX = posX;
		this.posY = posY;
	}

	public void setStartIndex(int index) {// 数字图片中从第几个数开始，这个数就是0
		this.startIndex = index;
		// The tile count grows by index on each call, then setImg recomputes the tile width from
		// it.
		unitDigitCount += index;

		this.setImg(img);
	}
}
