/*
 * Draws one horizontal line across the view's vertical middle, as thick as the view is tall,
 * between the x positions startx and endx. onSizeChanged places it over the middle half of the
 * width, and start() animates both ends outward through setStartx and setEndx, each of which
 * invalidates so onDraw repaints.
 */
package moe.codeest.enviews;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;

public class LineLoadingView  extends View{

	private Paint loadPaint;//画笔
	private int loadColor;

	private float mWidth;
	private float mHeight;
	
	float startx;
	float endx;
	
	int mcolor=0;

	ObjectAnimator anim;
	ObjectAnimator anim1;
	
	/**
	 * The view has no size yet here, so getWidth and getHeight give 0; onSizeChanged sets the real
	 * stroke width and ends.
	 */
	public LineLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadColor = Color.WHITE;
		loadPaint = new Paint();
		mcolor=loadColor;
		loadPaint.setColor(mcolor);
		loadPaint.setAntiAlias(true);
		loadPaint.setStrokeWidth(getHeight());
		loadPaint.setTextAlign(Paint.Align.CENTER);
		loadPaint.setColor(loadColor);
		startx=getWidth()/4f;
		endx=getWidth()/2f+startx;
		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A stroke as wide as the height, drawn at half the height, fills the view top to bottom.
		canvas.drawLine(startx, getHeight()/2f, endx, getHeight()/2f, loadPaint);
	}

	/**
	 * Any running animators are cancelled first so two pairs never drive the same ends.
	 */
	public void start() {
		if (anim != null) {
            if (anim.isRunning()) {
            	anim.cancel();
            }
            anim = null;
		}
		if (anim1 != null) {
            if (anim1.isRunning()) {
            	anim1.cancel();
            }
            anim1 = null;
		}
		
		// ObjectAnimator finds setStartx and setEndx from these names; in a 400-wide view startx
		// goes 100 to 0 and endx 300 to 400.
		anim =ObjectAnimator.ofFloat(this, "startx", new float[]{startx,0f});
		anim.setInterpolator(new AnticipateOvershootInterpolator());
		anim.start();
		
		anim1 =ObjectAnimator.ofFloat(this, "endx", new float[]{endx,mWidth});
		anim1.setInterpolator(new AnticipateOvershootInterpolator());
		anim1.start();
		
		anim.setRepeatCount(ObjectAnimator.INFINITE);
		anim1.setRepeatCount(ObjectAnimator.INFINITE);
		
	}

	/**
	 * Cancelling leaves the ends where the animation stopped until the next size change.
	 */
	public void reset() {
		if (anim != null) {
            if (anim.isRunning()) {
            	anim.cancel();
            }
            anim = null;
		}
		if (anim1 != null) {
            if (anim1.isRunning()) {
            	anim1.cancel();
            }
            anim1 = null;
		}
	}
	
	public void release() {
		 if (anim != null) {
	            if (anim.isRunning()) {
	            	anim.cancel();
	            }
	            anim = null;
			}
		if (anim1 != null) {
            if (anim1.isRunning()) {
            	anim1.cancel();
            }
            anim1 = null;
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		Log.i("onSizeChanged", "w"+w);
		Log.i("onSizeChanged", "h"+h);
		Log.i("onSizeChanged", "oldw"+oldw);
		Log.i("onSizeChanged", "oldh"+oldh);
		mWidth = w;
		mHeight = h;
		loadPaint.setStrokeWidth(mHeight);
		// For w = 400: startx = 100, endx = 200 + 100 = 300.
		startx=mWidth/4;
		endx=mWidth/2+startx;
	}

	public float getStartx() {
		return startx;
	}

	public void setStartx(float startx) {
		this.startx = startx;
		invalidate();
	}

	public float getEndx() {
		return endx;
	}

	public void setEndx(float endx) {
		this.endx = endx;
		invalidate();
	}

	public int getMcolor() {
		return mcolor;
	}

	public void setMcolor(int mcolor) {
		this.mcolor = mcolor;
		loadPaint.setColor(mcolor);
		invalidate();
	}	
	
	

}
