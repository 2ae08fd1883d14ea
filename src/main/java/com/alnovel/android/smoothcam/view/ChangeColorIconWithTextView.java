/*
 * Draws one tab indicator: an icon bitmap centered horizontally with a text label below it. It
 * switches between a selected and an unselected bitmap, and between two label colors, according to
 * the select flag. The attribute constructor picks the bitmap pair from the view's id, reads
 * color, text and text size from styled attributes, and measures the label once into mTextBound.
 * onMeasure then places the square icon rect from the measured size and that text height, and
 * onDraw draws both icon and label relative to the rect. setIconSelect and setIconAlpha store
 * their value and request a redraw from whichever thread calls them.
 */
package com.alnovel.android.smoothcam.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.function.publictool.Style;

import utils.sys.DensityUtil;

public class ChangeColorIconWithTextView extends View {
	/**
	 * Bundle key under which onSaveInstanceState stores the superclass state; STATE_ALPHA below
	 * keys mAlpha in the same Bundle.
	 */
	private static final String INSTANCE_STATE = "instance_state";
	private static final String STATE_ALPHA = "state_alpha";

	/** The alpha of the icon */
	private float mAlpha = 0;
	/** The bitmap to draw normal */
	private Bitmap mIconBitmap;
	/** The bitmap to draw change color */
	private Bitmap mIconSelectBitmap;
	/** The canvas use to draw the changeColor bitmap */
	private Canvas mCanvas;
	/** The bound of the icon */
	private Rect mIconRect = new Rect(0, 0, 0, 0);
	/** Cache the changeColor bitmap*/
	private Bitmap mBitmap;
	/** The paint to draw */
	private Paint mPaint;
	/** The text to show */
	private String mText = "微信";
	/** The size of text*/
	private int mTextSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources()
			.getDisplayMetrics());
	/** The changed color of icon */
	private int mColor = 0xff45C01A;
	/** The paint to draw text */
	private Paint mTextPaint;
	/** The bound of text */
	private Rect mTextBound = new Rect();
	
	/**
	 * Chooses both the bitmap and the label color in onDraw; it is changed only through
	 * setIconSelect and is not saved with instance state.
	 */
	private boolean select;

	public ChangeColorIconWithTextView(Context context) {
		super(context);
	}
	
	
	/**
	 * super(context, attrs) has already applied the XML id, so getId() here returns the inflated
	 * id that selects the bitmap pair.
	 */
	public ChangeColorIconWithTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		int id = this.getId();
		// Each known id loads a selected/unselected pair from Style; any other id leaves both
		// bitmaps null, while onMeasure and onDraw read them.
		switch (id) {
		case R.id.id_indicator_one:
			mIconSelectBitmap = BitmapFactory.decodeResource(context.getResources(),Style.device_icon_press);
			mIconBitmap = BitmapFactory.decodeResource(context.getResources(),Style.device_icon_unpress);
			break;
		case R.id.id_indicator_two:
			mIconSelectBitmap = BitmapFactory.decodeResource(context.getResources(),Style.device_icon_album);
			mIconBitmap = BitmapFactory.decodeResource(context.getResources(),Style.device_icon_unalbum);
			break;
		case R.id.id_indicator_four:
			mIconSelectBitmap = BitmapFactory.decodeResource(context.getResources(),Style.device_icon_info);
			mIconBitmap = BitmapFactory.decodeResource(context.getResources(),Style.device_icon_uninfo);
			break;
		
		default:
			break;
		}
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.ChangeColorIconView);
		// getIndexCount covers only attributes present in the XML, so absent ones keep the field
		// defaults, such as the 10sp text size.
		int n = ta.getIndexCount();
		for (int i = 0; i < n; i++) {
			int attr = ta.getIndex(i);
			switch (attr) {
			case R.styleable.ChangeColorIconView_color:
				mColor = ta.getColor(attr, 0x45C01A);
				break;
			case R.styleable.ChangeColorIconView_text:
				// Under the UA2 style the label comes from the view id and the XML text is
				// ignored; other styles take the XML string.
				if(Style.style == Style.styles.UA2){
					switch (id) {
					case R.id.id_indicator_one:
						mText = "Gimbal";
						break;
					case R.id.id_indicator_two:
						mText = "Moments";
						break;
					case R.id.id_indicator_four:
						mText = "Setting";
						break;

					default:
						break;
					}
				}else{
					mText = ta.getString(attr);
				}
				break;
			case R.styleable.ChangeColorIconView_text_size:
				// getDimension already returns pixels; the cast truncates, so 27.9px becomes 27.
				mTextSize = (int) ta.getDimension(attr,
						TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
								10, getResources().getDisplayMetrics()));
				break;
			}
		}
		ta.recycle();
		mTextPaint = new Paint();
		mTextPaint.setTextSize(mTextSize);
		
		mTextPaint.setAntiAlias(true);
		
		// The bold typeface is set before getTextBounds below, so the stored bounds match the
		// drawn text.
		if(Style.style == Style.styles.UA2){
			mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
		}
		
		mTextPaint.setColor(0xff555555);
		
		// mTextBound is computed only here; onMeasure uses its height to place the icon, and the
		// draw methods use its width to center the label.
		mTextPaint.getTextBounds(mText, 0, mText.length(), mTextBound);
	}

	/**
	 * On Measure the size of view
	 * Define the bound of icon
	 * Translate the bound of text
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int bitmapWidth ;
		// The icon is treated as square: its width is used for both sides of mIconRect.
		if (mIconBitmap != null) {
			bitmapWidth = mIconBitmap.getWidth();
		} else {
			bitmapWidth = mIconSelectBitmap.getWidth();
		}

		// Centers the icon horizontally; for example, a measured width of 200 and a bitmap width
		// of 60 give left 70.
		int left = getMeasuredWidth() / 2 - bitmapWidth / 2;
		// 通过 (getMeasuredHeight()-mTextBound.height())/2 间接获得图片到上边沿距离
		 int top = (getMeasuredHeight()-mTextBound.height())/2 - bitmapWidth/2 - DensityUtil.dp2px(getContext(), 5.333f);
		// For example, height 150, text height 20, bitmap 60 and a dp2px gap g give top
		// (150-20)/2-30-g = 35-g; the same gap separates icon and label when drawing.
		mIconRect.set(left, top, left + bitmapWidth, top + bitmapWidth);
	}

	/**
	 * Draw the text of source
	 * @param canvas
	 * @param alpha
	 */
	private void drawSourceText(Canvas canvas, int alpha) {
		// Size and color are reset on the shared mTextPaint each frame, because drawTargetText
		// changes its color.
		mTextPaint.setTextSize(mTextSize);
		
		mTextPaint.setColor(Style.main_bottom_text_background_off);
		
		// setColor also replaces the paint alpha, so the alpha is forced to opaque afterwards,
		// whatever the color's alpha byte.
		mTextPaint.setAlpha(255);
		// x centers the label under the icon; the baseline sits one text height plus the gap below
		// the icon's bottom.
		canvas.drawText(mText, mIconRect.left + mIconRect.width() / 2
				- mTextBound.width() / 2, mIconRect.bottom + mTextBound.height() + DensityUtil.dp2px(getContext(), 5.333f), mTextPaint);
	}

	/**
	 * Draw the text of target
	 * @param canvas
	 * @param alpha
	 */
	private void drawTargetText(Canvas canvas, int alpha) {
		// Same position as drawSourceText; only the color differs, and the text size carries over
		// on the shared paint.
		mTextPaint.setColor(Style.main_bottom_text_background_on);
		mTextPaint.setAlpha(255);
		canvas.drawText(mText, mIconRect.left + mIconRect.width() / 2
				- mTextBound.width() / 2, mIconRect.bottom + mTextBound.height() + DensityUtil.dp2px(getContext(), 5.333f), mTextPaint);
	}

	/**
	 * Draw the view
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// Scales mAlpha from 0..1 to 0..255, rounding up, so 0.5 gives 128.
		int alpha = (int) Math.ceil((mAlpha * 255));
		if(select){
			canvas.drawBitmap(mIconSelectBitmap, null, mIconRect, null);
		}else{
			canvas.drawBitmap(mIconBitmap, null, mIconRect, null);
		}
		if(select){
			drawTargetText(canvas, alpha);
		}else{
			drawSourceText(canvas, alpha);
		}

	}

	/**
	 * Create the target bitmap with changed color
	 * @param alpha
	 */
	private void setupTargetBitmap(int alpha) {
		
		mBitmap = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(),
				Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(mBitmap);
		mPaint = new Paint();
		mPaint.setColor(mColor);
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setAlpha(alpha);
		
		mCanvas.drawRect(mIconRect, mPaint);
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		mPaint.setAlpha(0xff);
		mCanvas.drawBitmap(mIconBitmap,null,mIconRect,mPaint);
	}

	/**
	 * Get the alpha from outside to set alpha
	 * Make the view flush
	 * @param alpha
	 */
	public void setIconAlpha(float alpha){
		this.mAlpha = alpha;
		
		invalidateView();
	}
	
	public void setIconSelect(boolean select){
		this.select = select;
		
		invalidateView();
	}

	private void invalidateView() {
		// invalidate() is only allowed on the UI thread; other threads must use postInvalidate(),
		// which schedules the redraw there.
		if (Looper.getMainLooper() == Looper.myLooper()) {
			invalidate();
		} else {
			postInvalidate();
		}
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// State that is not a Bundle did not come from onSaveInstanceState here, so it goes to
		// View unchanged.
		if(!(state instanceof Bundle)){

			super.onRestoreInstanceState(state);
			return;
		}else{

			Bundle bundle = (Bundle) state;
			mAlpha = bundle.getFloat(STATE_ALPHA);
			super.onRestoreInstanceState(bundle.getParcelable(INSTANCE_STATE));
		}
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		// Wraps the superclass state and mAlpha in one Bundle; onRestoreInstanceState unwraps it
		// with the same two keys.
		Bundle bundle = new Bundle();
		bundle.putParcelable(INSTANCE_STATE, super.onSaveInstanceState());
		bundle.putFloat(STATE_ALPHA, mAlpha);
		return bundle;
	}
	
	
	
	
}
