package a5game.motion;

import a5game.common.XFont;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Vector;

/**
 * Draws multi-line text with an XFont. setString splits the text at newlines and measures the
 * widest line and one line height. setMaxWidth rewraps any line wider than the limit character by
 * character. setLayout turns the line count into a vertical offset offY that draw adds to each
 * line's y. Lines are stacked lineHeight + lineSpace apart in a plain, shadowed or outlined stroke
 * mode. Each change to the lines or spacing runs setLayout again so offY stays in step.
 */
public class XLabel extends XSprite{
	public static final byte LAYOUT_BOTTOM = 2, LAYOUT_CENTER = 0, LAYOUT_TOP = 1;
	public static final byte STROKE_MODE_ALL_STROKE = 1,
			STROKE_MODE_NO_STROKE = 0, STROKE_MODE_SHADE = 2;
	int anchor;
	int color = Color.WHITE;

	String[] lineStrings;
	public byte layout = LAYOUT_CENTER;

	int lineHeight;

	int lineSpace;

	int lineWidth;
	int maxWidth;

	private int offY;

	XFont font;
	String string;
	private byte strokeMode = STROKE_MODE_NO_STROKE;
	int strokeColor = Color.BLACK;

	public XLabel(String text,int fontSize){
		this(text, fontSize, XFont.TOP | XFont.LEFT);
	}
	
	public XLabel(String text, int fontSize, int anchor) {
		font = new XFont(fontSize);
		this.anchor = anchor;
		setString(text);
        setLayout(layout);
	}

	public void draw(Canvas i_canvas,Paint i_paint){
        for(int index = 0 ; index < lineStrings.length ; index++){
			// The shade copy is drawn before the text, one pixel right and down, in strokeColor.
			if (strokeMode == STROKE_MODE_SHADE) {
				font.drawString(i_canvas, lineStrings[index], 1, offY + 1 + index
						* (lineHeight + lineSpace), Integer.MAX_VALUE, strokeColor,(int)(255*alpha), anchor);
			}
			if (strokeMode == STROKE_MODE_NO_STROKE
					|| strokeMode == STROKE_MODE_SHADE) {
				font.drawString(i_canvas, lineStrings[index], 0, offY
						+ index * (lineHeight + lineSpace), Integer.MAX_VALUE, color,(int)(255*alpha), anchor);
			}
			// Outline mode draws each line in a single drawStrokeString pass with stroke width 2,
			// in place of the plain pass.
			if (strokeMode == STROKE_MODE_ALL_STROKE) {
				font.drawStrokeString(i_canvas, lineStrings[index], 0, offY
						+ index * (lineHeight + lineSpace), Integer.MAX_VALUE, 2,
						(int)(255*alpha), color, strokeColor, anchor);
			}
        }
	}

	public int getHeight() {
		// n lines take n heights plus n-1 gaps: 3 lines of height 20 with space 4 give 60+8 = 68,
		// and no lines give 0.
		int totalHeight = lineHeight * getLineNum()
				+ (getLineNum() > 0 ? (getLineNum()- 1) * lineSpace : 0);
		return totalHeight;
	}

	public int getLineNum() {
		return lineStrings != null ? lineStrings.length : 0;
	}

	public String getString() {
		return string;
	}

	public int getWidth() {
		return lineWidth;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setLayout(byte layout) {
		this.layout = layout;
		if(layout == LAYOUT_TOP){
			offY = 0 ;
		}else if(layout == LAYOUT_CENTER){
			// Centre puts the middle line at y 0: 3 lines of 20 with space 4 give offY = -(2/2*24)
			// = -24, so the lines sit at -24, 0 and 24.
			offY = - (int)((getLineNum() - 1)*1.0f/2 * (lineHeight + lineSpace)) ;
		}else if(layout == LAYOUT_BOTTOM){
			// Bottom puts the last line at y 0: height 68 and lineHeight 20 give offY = -48, so
			// the lines sit at -48, -24 and 0.
			offY = - getHeight() + lineHeight ;
		}
	}

	public void setLineSpace(int lineSpace) {
		this.lineSpace = lineSpace;
        setLayout(layout);
	}

	public void setMaxWidth(int maxWidth) {
	    this.maxWidth = maxWidth ;
	    // Wrapping happens only when the limit is below the widest line, and lineWidth then
	    // becomes the limit even if the wrapped lines end up narrower.
	    if(this.maxWidth < lineWidth){
	        lineWidth = this.maxWidth ;
	        Vector<String> lineVector = new Vector<String>();
	        for(int i = 0 ; i < lineStrings.length; i++){
	            String lineStr = lineStrings[i];
	            if(font.stringWidth(lineStr) > this.maxWidth){
	            	while(lineStr.length() > 0){
	            		int limitedLen = 0 ;
	            		// limitedLen grows while the first limitedLen+1 characters measure under
	            		// maxWidth, so each piece stays narrower than the limit, except for the
	            		// single-character case below.
	            		while(limitedLen+1 <= lineStr.length()){
	            			if(font.stringWidth(lineStr.substring(0, limitedLen+1)) >= this.maxWidth)
	            				break ;
	            			limitedLen++;
	            		}
	            		// A line narrower than its first character still takes that character.
	            		limitedLen = Math.max(limitedLen, 1);
	            		lineVector.addElement(lineStr.substring(0, limitedLen));
	            		if(limitedLen >= lineStr.length())
	            			lineStr = "";
	            		else
	            			lineStr = lineStr.substring(limitedLen, lineStr.length());
	            	}
	            }else{
	            	lineVector.addElement(lineStr);
	            }
	        }
	        lineStrings = new String[lineVector.size()];
	        for(int i = 0 ; i < lineVector.size();i++){
	        	lineStrings[i] = lineVector.elementAt(i);
	        }
	    }
	    setLayout(layout);
	}

	public void setString(String i_text) {
		this.string = i_text;
		lineStrings = i_text.split("\n");
		
		lineWidth = 0 ;
		for(int lineIndex = 0 ; lineIndex < lineStrings.length ; lineIndex++){
			if(font.stringWidth(lineStrings[lineIndex]) > lineWidth){
				lineWidth = font.stringWidth(lineStrings[lineIndex]);
			}
		}
		
		// One height, measured on the whole text, serves every line.
		lineHeight = font.stringHeight(i_text);
		
		// Re-applying a stored maxWidth keeps the wrapping when the text changes, and setMaxWidth
		// ends with setLayout itself.
		if(maxWidth > 0)
		    setMaxWidth(maxWidth);
		else
		    setLayout(layout);
	}

	public void setStrokeColor(int strokeColor) {
		this.strokeColor = strokeColor;
	}

	public void setStrokeMode(byte strokeMode) {
		this.strokeMode = strokeMode;
	}

	public void setWidth(int width){
		this.width = width ;
	}
}
