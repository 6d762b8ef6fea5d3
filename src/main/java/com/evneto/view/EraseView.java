/*
 * Scratch-card view: a front image is copied into an offscreen bitmap, and finger strokes are
 * drawn on that bitmap with a clearing paint so the erased areas become transparent. onTouchEvent
 * builds the stroke path and counts large moves. onDraw lazily creates the bitmap, paints it and
 * applies the path, and after enough moves sends message 101 once to the handler given to
 * setHandler.
 */
package com.evneto.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.cyrilia.penglishmobile.main.R;

/**
 * 刮开式视图：手指划过的路径会擦除覆盖的图片
 * 
 */
public class EraseView extends View {
	private Path path;
	private Paint paint;
	private Canvas mCanvas;
	private boolean isMove = false;
	private Bitmap bitmap = null, frontBitmap=null;
	private Handler handle;
	private boolean issend = false;
	int downtimes = 0;
	boolean first = true;
	float downx, downy = 0;
	public EraseView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Set up on the first draw, when the view's width and height are known and can size the
		// bitmap.
		if(null==mCanvas){
			EraseBitmp();
			Log.d("DRAW", "draw canvas....");
		}
		canvas.drawBitmap(bitmap, 0, 0, null);
		// The path is applied after the bitmap is drawn, so a new stroke segment becomes visible
		// on the next redraw.
		mCanvas.drawPath(path, paint);
		super.onDraw(canvas);

		if (downtimes > 20 && !issend) {
			Log.d("DRAW", "中奖了");
			issend = true;
			handle.sendEmptyMessage(101);
		}

	}

	public void setHandler(Handler h) {
		handle = h;
	}
	
	public void EraseBitmp() {
		bitmap = Bitmap.createBitmap(getWidth(), getHeight(),Bitmap.Config.ARGB_8888);
		frontBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.lty_fontbitmap);
		paint = new Paint();  
		paint.setStyle(Paint.Style.STROKE);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(40);
		path = new Path();
		mCanvas = new Canvas(bitmap);
		mCanvas.drawBitmap(frontBitmap, 0, 0, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean tur = true;
		float ax = event.getX();
		float ay = event.getY();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			isMove = false;
			if (!isMove) {
				downx = ax;
				downy = ay;
			}
			path.reset();
			path.moveTo(ax, ay);
			invalidate();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			isMove = true;
			path.lineTo(ax, ay);
			// Counts each move event that is more than 50 pixels from the touch-down point on
			// either axis; the 21st such event triggers the reveal message.
			if (Math.abs(ax - downx) > 50 || Math.abs(ay - downy) > 50) {
				downtimes++;
			}
			invalidate();
		} else {
			tur = super.onTouchEvent(event);
		}
		return tur;
	}
}
