/*
 * SurfaceView that plays a GIF from a raw resource once, one frame per draw pass. addGIF decodes
 * every frame up front with GifImageDecoder, and onMeasure fits a 16:9 portrait rectangle to the
 * view width. Each onDraw draws the current frame scaled into that rectangle, recycles its Bitmap
 * and posts a message that invalidates the view again after speed ms. After the last frame the
 * handler waits 1500 ms, drops the decoder and notifies the frameAnimation listener.
 */
package com.alnovel.android.smoothcam.function.welcome;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;

import java.io.IOException;

public class GifView extends SurfaceView {
	private String TAG="welcome_activity";


	/**
	 * Milliseconds between frames; every frame uses this fixed spacing, not the GIF's own delays.
	 */
	private int speed = 13;
	private int index = 0;// count the frame
	private int size;//the size of frames
	private int width;
	private int height;
	private int scheight;
	private Paint paint;
	private GifImageDecoder gifDecoder;// decode the GIF
	private Rect rect;
	private Rect src;
	private long movieStart;
	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		gifDecoder = new GifImageDecoder();
	}
	/**
	 * Returns false only on IOException; size and src are taken from the decoder whatever status
	 * read() returned.
	 */
	@SuppressLint("ResourceType")
    public boolean addGIF(int id){
		//根据id打开GIF
		try {
			gifDecoder.read(getResources().openRawResource(id));
			size = gifDecoder.getFrameCount();
			src = new Rect(0, 0, gifDecoder.frameWidth, gifDecoder.frameHeight);
			return true;
		} catch (IOException e) {
			return false;
		}
    }
	//外部监听动画状态
	public void addframeAnimation(frameAnimation frame){
		faimation = frame;
	}
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
				case  0:
				{
					invalidate();
					break;
				}
				case 1:
				{
					gifDecoder = null;
					if (faimation != null) {
						faimation.onframefinish();

					}
					break;
				}
			}
		};
	};

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			if (index < size) {
				canvas.drawBitmap(gifDecoder.getFrame(index), src, rect, paint);
				gifDecoder.getFrame(index).recycle();
			}
			index++;
			// With 10 frames, the pass that draws index 9 moves index to 10 and schedules the
			// finish message.
			if(index>=size){
				handler.sendEmptyMessageDelayed(1,(long) (1500));
			}else{
				handler.sendEmptyMessageDelayed(0,(long) (speed));
			}
		}catch(NullPointerException e){}
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		scheight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		// With width 1080, height is 1920. On a view 2340 pixels high, top is 210 and rect spans
		// 210 to 2130; a shorter view gives a negative top, and the frame is cropped above and
		// below.
		height = (int) (width*1.7777778f);
		// centre a 16:9 area vertically
		int top = (scheight-height)/2;
		rect = new Rect(0, top, width, top + height);
		super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(scheight + getPaddingTop() + getPaddingBottom(),
				View.MeasureSpec.EXACTLY));

	}
	/**
	 * Starts the first draw pass; onDraw schedules the rest.
	 */
	public void prepare(){
		invalidate();
	}
	public frameAnimation faimation ;
	/**
	 * Called on the handler's thread 1500 ms after the pass that draws the last frame.
	 */
	public interface frameAnimation{
		public void onframefinish();
	}
}
