package a5game.lucidanimation;

import a5game.common.Common;
import a5game.common.XTool;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

/**
 * File layout (gzip, big-endian DataInputStream types): int version, int animationInterval, int
 * defaultFrameTime; short count of image files, each as ImageRectFile.load reads it; short count
 * of frames, each as FrameData.load reads it; short count of animations, each as
 * AnimationData.load reads it, with its frames as AnimationFrame.load reads them.
 *
 * 用于存放整个动画工程数据，
 * 作为前端AnimationElement的载体，
 * 使用时需要配合AnimationElement使用
 *
 */
public class AnimationFile {
	
	public static final int VERSION_CODE = 100 ;

	
	private Vector<ImageRectFile> imageRectFileSet = new Vector<ImageRectFile>() ;

	private Vector<FrameData> frameSet = new Vector<FrameData>();
	private Vector<AnimationData> animationSet=new Vector<AnimationData>();
	public int backgroundColor=0x888888;//编辑器中的背景颜色
	public int animationInterval=20;//编辑器中动画播放时间间隔
	public int defaultFrameTime=40;//编辑器中默认添加的帧编辑的时间
	/**
	 * Only load reads this value, passing it to each image-rect file and frame, so changing it
	 * later leaves already loaded data at the old scale.
	 */
	float scale = Common.imageScale;
	
	//Constructors ----------------------------------------------------------------
	
	public AnimationFile(){
		
	}
	
	public AnimationFile(float scale){
		this();
		// The factor is relative to Common.imageScale, e.g. imageScale 1.5 and scale 2 give 3.
		this.scale = Common.imageScale * scale;
	}

	public void addImageFile(String fileName){
		// The new file's index equals its position in the vector, as with files read by load.
		int index = imageRectFileSet.size();
		ImageRectFile irf = new ImageRectFile(index ,fileName);
		imageRectFileSet.addElement(irf);
	}
	
	//------------------------------------------------------------------------------
	
	/**
	 * 默认的静止绘制动画的方法
	 * @param i_canvas 画面
	 * @param i_bitmapSet 图片数组
	 * @param animationPos 动画编号
	 * @param time 动画时间
	 * @param x 绘制的画面坐标
	 * @param y
	 * @param scale 绘图的缩放值
	 * @return 是否绘制成功，即此时该动画是否有画面
	 */
	public boolean drawAnimation(Canvas i_canvas,Bitmap[] i_bitmapSet,int animationPos,int time, float x, float y, float scale){
		return drawAnimation(i_canvas, i_bitmapSet, animationPos, time, x, y, scale, scale, 0, false, 1f);
	}

	/**
	 * 通用的绘制动画的方法
	 * @param i_canvas 画面
	 * @param i_bitmapSet 图片数组
	 * @param animationPos 动画编号
	 * @param time 动画时间
	 * @param x 绘制的画面坐标
	 * @param y
	 * @param glScaleX 绘图的scaleX
	 * @param glScaleY 绘图的scaleY
	 * @param rotateAngle 旋转角度，角度制
	 * @param mirror_Y 上下翻转
	 * @param opacity 透明度
	 * @return 是否绘制成功，即此时该动画是否有画面
	 */
	public boolean drawAnimation(Canvas i_canvas,Bitmap[] i_bitmapSet,int animationPos,int time, float x, float y, float glScaleX, float glScaleY, float rotateAngle, boolean mirror_Y, float opacity){
		// Non-cyclic: only times in [0, animation time) draw. Times outside that range, or an
		// animation of zero length, return false. An out-of-range animationPos throws from
		// Vector.elementAt.
		if(time < 0)
			return false ;
		AnimationData animationData = animationSet.elementAt(animationPos);
		if(animationData.getAnimationTime() <= 0)
			return false ;
		if(time >= animationData.getAnimationTime()){
			return false ;
		}
		animationData.getAnimationFrameAtTime(time).getFrameData().draw(i_canvas, i_bitmapSet, x, y, glScaleX, glScaleY, rotateAngle, mirror_Y, opacity);
		return true ;
	}
	/**
	 * 默认的循环绘制动画的方法
	 * @param i_canvas 画面
	 * @param i_bitmapSet 图片数组
	 * @param animationPos 动画编号
	 * @param time 动画时间
	 * @param x 绘制的画面坐标
	 * @param y
	 * @return 是否绘制成功，即此时该动画是否有画面
	 */
	public boolean drawAnimationCycle(Canvas i_canvas,Bitmap[] i_bitmapSet,int animationPos,int time, float x, float y){
		return drawAnimationCycle(i_canvas, i_bitmapSet, animationPos, time, x, y, 1.0f, 1.0f, 0, false, 1f);
	}
	
	/**
	 * 循环绘制动画的方法
	 * @param i_canvas 画面
	 * @param i_bitmapSet 图片数组
	 * @param animationPos 动画编号
	 * @param time 动画时间
	 * @param x 绘制的画面坐标
	 * @param y
	 * @param scale 绘图的缩放值
	 * @return 是否绘制成功，即此时该动画是否有画面
	 */
	public boolean drawAnimationCycle(Canvas i_canvas,Bitmap[] i_bitmapSet,int animationPos,int time, float x, float y,float scale){
		return drawAnimationCycle(i_canvas, i_bitmapSet, animationPos, time, x, y, scale, scale, 0, false, 1f);
	}
	
	/**
	 * 循环绘制动画的方法
	 * @param i_canvas 画面
	 * @param i_bitmapSet 图片数组
	 * @param animationPos 动画编号
	 * @param time 动画时间
	 * @param x 绘制的画面坐标
	 * @param y
	 * @param glScaleX 绘图的scaleX
	 * @param glScaleY 绘图的scaleY
	 * @param rotateAngle 旋转角度，角度制
	 * @param mirror_Y 上下翻转
	 * @param opacity 透明度
	 * @return 是否绘制成功，即此时该动画是否有画面
	 */
	public boolean drawAnimationCycle(Canvas i_canvas,Bitmap[] i_bitmapSet,int animationPos,int time, float x, float y, float glScaleX, float glScaleY, float rotateAngle, boolean mirror_Y, float opacity){
		if(time < 0)
			return false ;
		AnimationData animationData = animationSet.elementAt(animationPos);
		// Checked before the modulo below, which would throw ArithmeticException on a zero length.
		if(animationData.getAnimationTime() <= 0)
			return false ;
		// Wraps the time into one period, e.g. length 400 and time 950 draw the frame at 150.
		// Negative times are rejected above because % would keep the sign.
		FrameData fd = animationData.getAnimationFrameAtTime(time%animationData.getAnimationTime()).getFrameData();
		fd.draw(i_canvas, i_bitmapSet, x, y, glScaleX, glScaleY, rotateAngle, mirror_Y, opacity);
		return true ;

	}
	//帧绘制接口--------------------------------------------------------------------
	
	/**
	 * 默认的绘制帧图案的方法
	 * @param i_canvas 画面
	 * @param i_bitmapSetImage 图片数组
	 * @param fd 待绘制的帧数据
	 * @param x 
	 * @param y
	 */
	public void drawFrame(Canvas i_canvas,Bitmap[] i_bitmapSetImage,FrameData fd, float x, float y){
		fd.draw(i_canvas, i_bitmapSetImage, x, y);
	}
	/**
	 * 通用的绘制帧图案的方法
	 * @param i_canvas 画面
	 * @param i_bitmapSetImage 图片数组
	 * @param fd 待绘制的帧数据
	 * @param x 
	 * @param y
	 * @param glScaleX 绘图的scaleX
	 * @param glScaleY 绘图的scaleY
	 * @param rotateAngle 旋转角度，角度制
	 * @param mirror_Y 上下翻转
	 * @param opacity 透明度
	 */
	public void drawFrame(Canvas i_canvas,Bitmap[] i_bitmapSetImage,FrameData fd, float x, float y, float glScaleX, float glScaleY, float rotateAngle, boolean mirror_Y, float opacity){
		fd.draw(i_canvas, i_bitmapSetImage, x, y, glScaleX, glScaleY, rotateAngle, mirror_Y, opacity);
	}
	
	
	//带缩放
	public void drawFrameZoom(Canvas i_canvas,Bitmap[] i_bitmapSetImage,FrameData fd, float x, float y, float zoom){
		fd.drawZoom(i_canvas, i_bitmapSetImage, x, y, zoom);
	}
	
	public void drawFrameZoom(Canvas i_canvas,Bitmap[] i_bitmapSetImage,int frameIndex, float x, float y, float zoom){
		getFrame(frameIndex).drawZoom(i_canvas, i_bitmapSetImage, x, y, zoom);
	}
	
	//带镜像处理
	public void drawFrameMirror(Canvas i_canvas,Bitmap[] i_bitmapSetImage,FrameData fd, float x, float y, boolean mirror_ImageX){
		fd.draw(i_canvas, i_bitmapSetImage, x, y, mirror_ImageX);
	}
	
	//带旋转处理（rotateAngle为角度制）
	public void drawFrameRotate(Canvas i_canvas,Bitmap[] i_bitmapSetImage,FrameData fd, float x, float y, float rotateAngle, boolean rotateSelfCenter){
		fd.drawRotate(i_canvas, i_bitmapSetImage, x, y, rotateAngle, rotateSelfCenter);
	}
	
	//--------------------------------------------------------------

	public void load(String fileName){
		//清空读写工具
		imageRectFileSet.removeAllElements();
		// The sets are emptied first so a reload never appends to old data. If reading fails
		// midway, the elements read so far remain.
		frameSet.removeAllElements();
		animationSet.removeAllElements();

		DataInputStream i_in = null ;
		GZIPInputStream gzin_in = null ;
		InputStream is_in = null ;
		try {
			is_in = XTool.getAssets().open(fileName); 
			gzin_in = new GZIPInputStream(is_in);
			i_in = new DataInputStream(gzin_in);

			// The version is not compared with VERSION_CODE here; it is only handed to each
			// element's loader.
			int version = i_in.readInt();
			
			animationInterval=i_in.readInt();
			defaultFrameTime=i_in.readInt();

			//read ImageRect
			int setIndex, setSize, frameIndex ;
			// Counts are signed shorts, so a negative count reads no elements.
			setSize = i_in.readShort();
			ImageRectFile irf ;
			// Image rects must be read before frames, and frames before animations, because frames
			// load against imageRectFileSet and animations against frameSet.
			for (setIndex = 0; setIndex < setSize; setIndex++) {
				irf = new ImageRectFile(setIndex);
				irf.setScale(scale);
				irf.load(i_in,version);
				imageRectFileSet.addElement(irf);
			}
			//read Frame
			FrameData frame ;
			setSize = i_in.readShort();
			for (setIndex = 0; setIndex < setSize; setIndex++) {
				frame = new FrameData(setIndex);
				frame.setScale(scale);
				frame.load(i_in,version,imageRectFileSet);
				frameSet.addElement(frame);
			}
			//read Animation
			AnimationData animationData ;
			setSize = i_in.readShort();
			// Here the counter is the animation index given to each AnimationData.
			for (frameIndex = 0; frameIndex < setSize; frameIndex++) {
				animationData = new AnimationData(frameIndex);
				animationData.load(i_in,version,frameSet);
				animationSet.addElement(animationData);
			}
		} catch (Exception e) {
			// Errors are printed, not rethrown, so the caller gets a partly or wholly empty file
			// instead of an exception.
			e.printStackTrace();
		}finally{
			// Each stream is closed in its own try so that one failing close does not skip the
			// others.
			if(i_in != null){
				try{
					i_in.close();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			if(gzin_in != null){
				try{
					gzin_in.close();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			if(is_in != null){
				try{
					is_in.close();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}

	}

	public void refreshImageFileSet(){
		//遍历所有的rectFileSet
		for(int i = 0 ; i < imageRectFileSet.size() ; i++){
			imageRectFileSet.elementAt(i).refresh();
		}
	}

	public AnimationData getAnimation(int index){
		return animationSet.elementAt(index);
	}

	public int getAnimationFrameNum(int animationPos){
		// Indexes at or past the end give -1. Negative indexes still throw.
		return animationPos >= animationSet.size() ? -1 : animationSet.elementAt(animationPos).getAnimationFrameNum();
	}

	/**
	 * Returns the live vector, as getFrameSet and getImageFileSet do, so changes made through it
	 * alter this file.
	 */
	public Vector<AnimationData> getAnimationSet(){
		return animationSet;
	}

	public int getAnimationTime(int motionPos){
		return motionPos >= animationSet.size() ? -1 : animationSet.elementAt(motionPos).getAnimationTime();
	} 

	public FrameData getFrame(int index){
		return frameSet.elementAt(index);
	}





	public Vector<FrameData> getFrameSet(){
		return frameSet;
	}

	public Vector<ImageRectFile> getImageFileSet(){
		return imageRectFileSet ;
	}

	public ImageRect getImageRect(int imageFileIndex,int rectIndex){
		return imageRectFileSet.elementAt(imageFileIndex).getImageRect(rectIndex);
	}
	
	public ImageRectFile getImageRectFile(int i_index){
		return imageRectFileSet.elementAt(i_index);
	}

	public void setImageFile(int imageFileIndex ,String newImageFileName){
		imageRectFileSet.elementAt(imageFileIndex).setFile(newImageFileName);
	}
	public void setScale(float scale){
		// Not cumulative: each call replaces the previous factor, and only a later load uses it.
		this.scale = Common.imageScale * scale;
	}

}
