/*
 * Draws an on/off switch whose thumb follows the finger while dragging and snaps to one end on
 * release. Only the release position decides the new state. The touched view's tag position is
 * published in a static field.
 */
package com.cyrilia.penglishmobile.remind;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cyrilia.penglishmobile.R;

/**
 * Toggle drawn from on/off track bitmaps and a thumb, which the constructor loads with the thumb's
 * on and off rects. The listener is called only when notifyEnabled is true and the state has
 * changed.
 */
public class SlidButton extends View implements View.OnTouchListener {
    /**
     * Static, so every instance shares it; it holds the tag position of the last view released.
     */
    public static int currentState = 0;
    private boolean isOn = false;
    private boolean isSliding = false;
    private OnChangedListener listener;
    private Rect offRect;
    private Bitmap offBitmap;
    private Rect onRect;
    private Bitmap onBitmap;
    private Bitmap thumbBitmap;
    /**
     * currentX tracks the finger in view coordinates, and downX records where the press started.
     */
    private float currentX,downX;
    private boolean notifyEnabled = false;

    public SlidButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.offBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.slide_btn_bg0);
        this.onBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.slide_btn_bg1);
        this.thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.slide_btn_ball);
        // onRect puts the thumb flush with the track's right end and offRect puts it at the left
        // end. With a 100-pixel track and a 40-pixel thumb, they start at 60 and 0.
        this.onRect = new Rect(this.onBitmap.getWidth() - this.thumbBitmap.getWidth(), 0, this.onBitmap.getWidth(), this.thumbBitmap.getHeight());
        this.offRect = new Rect(0, 0, this.thumbBitmap.getWidth(), this.thumbBitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Matrix matrix = new Matrix();
        Paint paint = new Paint();
        // The track first follows the finger relative to half the track width. When not sliding,
        // the branch below redraws it from isOn.
        if (this.currentX < this.onBitmap.getWidth() / 2) {
            canvas.drawBitmap(this.offBitmap, matrix, paint);
        } else {
            canvas.drawBitmap(this.onBitmap, matrix, paint);
        }
        float left = 0.0f;
        if (this.isSliding) {
            // The thumb is centred on the finger: at x 70 with a 40-pixel thumb it starts at 50.
            // Past the track's end it is held at the width minus half the thumb, then clamped.
            if (this.currentX >= ((float) this.onBitmap.getWidth())) {
                left = (float) (this.onBitmap.getWidth() - (this.thumbBitmap.getWidth() / 2));
            } else {
                left = this.currentX - ((float) (this.thumbBitmap.getWidth() / 2));
            }
        } else if (this.isOn) {
            left = (float) this.onRect.left;
            canvas.drawBitmap(this.onBitmap, matrix, paint);
        } else {
            left = (float) this.offRect.left;
            canvas.drawBitmap(this.offBitmap, matrix, paint);
        }
        // Keep the thumb inside the track
        if (left < 0.0f) {
            left = 0.0f;
        } else if (left > ((float) (this.onBitmap.getWidth() - this.thumbBitmap.getWidth()))) {
            left = (float) (this.onBitmap.getWidth() - this.thumbBitmap.getWidth());
        }
        canvas.drawBitmap(this.thumbBitmap, left, 0.0f, paint);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            // ACTION_DOWN: a press outside the track bitmap is refused and the view is left
            // unchanged.
            case 0:
                if (event.getX() > ((float) this.onBitmap.getWidth()) || event.getY() > ((float) this.onBitmap.getHeight())) {
                    return false;
                }
                this.isSliding = true;
                this.downX = event.getX();
                this.currentX = this.downX;
                break;
            // ACTION_UP: the state depends only on where the finger lifts, so on a 100-pixel track
            // any release at x 50 or more turns it on.
            case 1:
                ViewTag tag = (ViewTag) view.getTag();
                if (tag != null) {
                    currentState = tag.position;
                }
                this.isSliding = false;
                boolean lastState = this.isOn;
                if (event.getX() >= ((float) (this.onBitmap.getWidth() / 2))) {
                    this.isOn = true;
                } else {
                    this.isOn = false;
                }
                if (this.notifyEnabled && lastState != this.isOn) {
                    this.listener.onChanged(this.isOn);
                }
                break;
            // ACTION_MOVE only records the position; the redraw below moves the thumb.
            case 2:
                this.currentX = event.getX();
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }
}
