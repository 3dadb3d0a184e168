/*
 * Builds one rankings row as a sprite with three children: a blue bitmap number for the rank, a
 * white centred text label for the name and a yellow bitmap number for the score. The constructor
 * stores the values and calls init, which picks sizes from Common.viewType and then places the
 * children across the row by row type.
 */
package a5game.leidian2.ui.object;

import a5game.common.Common;
import a5game.common.XFont;
import a5game.common.XTool;
import a5game.motion.XBitmapLabel;
import a5game.motion.XLabel;
import a5game.motion.XSprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class RankingsItem extends XSprite {
	/**排行数据*/
	public static final byte TYPE_LIST = 0; 
	/**用户*/
	public static final byte TYPE_USER = 1; 
	
	int rank;
	String names;
	int score;
	
	public XLabel nameLabel;
	public XBitmapLabel rankNum;
	public XBitmapLabel scoreNum;
	float scale;
	public Bitmap numberBitmapYellow;
	public Bitmap numberBitmapBlue;
	
	int type;
	float numScale;
	int font;
	/**
	 * Set to 1 on the compact view to shrink offsets. The score y goes from 3 to -1 and the name y
	 * from 13 to 7.
	 */
	int xyWT;

	public RankingsItem(int rnk,String nms,int scr,int typ){
		rank=rnk;
		names=nms;
		score=scr;
		type=typ;
		init();
	}
	
	public void cycle(){
		super.cycle();
	}
	
	public void init(){
		super.init();
		font=22;
		numScale=0.9f;
		xyWT=0;
		if(Common.viewType==1){
			numScale=0.5f;
			font=14;
			xyWT=1;
		}
		
		numberBitmapYellow=XTool.createNumImage("ui/rstNum2.png", numScale);//rstNum2为黄色数字,rstNum1为蓝色数字
		numberBitmapBlue=XTool.createNumImage("ui/rstNum1.png", numScale);
		rankNum=new XBitmapLabel(rank,numberBitmapBlue);
		scoreNum=new XBitmapLabel(score,numberBitmapYellow);
		scoreNum.setPosY(3-xyWT*4);
		nameLabel=new XLabel(""+names,font,XFont.HCENTER | XFont.VCENTER);
		nameLabel.setColor(0xffffffff);
		nameLabel.setPosY(13-xyWT*6);
		rankNum.setAnchorPointX(0.5f);
		scoreNum.setAnchorPointX(0.5f);
		// With viewWidth 480 and xyWT 0, a TYPE_LIST row puts the rank at 96-12=84, the name at
		// 240 and the score at 96*4+7=391. A type other than the two constants leaves every x
		// unset here.
		switch(type){
		case TYPE_LIST:
			rankNum.setPosX(Common.viewWidth/5-12+xyWT*10);
			nameLabel.setPosX(Common.viewWidth/2);
			scoreNum.setPosX(Common.viewWidth/5*4+7-xyWT*10);
			break;
		case TYPE_USER:
			rankNum.setPosX(Common.viewWidth/5+2);
			nameLabel.setPosX(Common.viewWidth/2);
			scoreNum.setPosX(Common.viewWidth/5*4-4);
			break;
		}
		addChild(rankNum);
		addChild(nameLabel);
		addChild(scoreNum);
	}
	
	public void visit(Canvas canvas,Paint paint){
		super.visit(canvas, paint);
	}
}
