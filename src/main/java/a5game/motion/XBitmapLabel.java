/*
 * Shows a BitmapNumber as an XSprite. It draws the number after the sprite's own drawing and
 * passes number, gap, layout and digit settings straight to it.
 */
package a5game.motion;

import a5game.leidian2.ui.object.BitmapNumber;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class XBitmapLabel extends XSprite{
    
    private BitmapNumber bitmapNumber_ ;
    
    public XBitmapLabel(int num,Bitmap imageNumber_){
		this(new BitmapNumber(num, imageNumber_));
	}
    
    public XBitmapLabel(BitmapNumber bitmapNumber_){
        this.bitmapNumber_ = bitmapNumber_ ;
    }
    
    public void draw(Canvas i_canvas,Paint i_paint){
    	// While the sprite is hidden, neither the sprite nor the number is drawn.
    	if(getVisible()){
        super.draw(i_canvas, i_paint);
        if(bitmapNumber_ != null) {
           bitmapNumber_.draw(i_canvas, i_paint);
        }
    	}
    }
    
    public int getHeight(){
        // Width and height count as 0 when no BitmapNumber is held, whereas getNum and the setters
        // call the held BitmapNumber directly.
        return bitmapNumber_ != null ? bitmapNumber_.getHeight() : 0 ;
    }
    
    public int getNum(){
        return bitmapNumber_.getNum();
    }
    
    public int getWidth(){
        return bitmapNumber_ != null ? bitmapNumber_.getWidth() : 0 ;
    }
    
    public void setGap(int value){
        bitmapNumber_.setGap(value);
    }
    
    public void setLayout(byte layout){
        bitmapNumber_.setLayout(layout);
    }
    
    public void setMinDigitNum(int i_minDigit){
        bitmapNumber_.setMinDigitNum(i_minDigit);
    }
    
    public void setNum(int i_num){
        bitmapNumber_.setNum(i_num);
    }
}
