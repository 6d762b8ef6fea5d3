/*
 * Draws the same white grid and y labels as ReportMyView, then puts an x label under each point
 * from mListData and joins consecutive points with quadratic curves. All layout values, both
 * paints, mPoint and mListData are fields set from outside, and onDraw draws nothing until both
 * paints are non-null. Each segment's control point is its midpoint pushed 20 px left or right. A
 * small state machine over lastType and lastIncr picks the side, from whether the segment rises
 * and what the previous one did. A CornerPathEffect rounds the joins and a sweep gradient colours
 * the stroke.
 */
package com.evneto.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class ReportMyViewj extends View{

    protected Paint mPaint0 = null;
    protected Paint mPaint1 = null;

    protected Rect mRect = null;
    protected int mWidth = 0;
    protected String mTvTitle = null;
    protected ArrayList<Float> mListScore = null;
    protected ArrayList<String> mListData = null;
    protected int mXaxisStep = 0;
    protected int mYaxisStep = 0;
    /**
     * Screen points in drawing order; once the paints are set, onDraw reads its size without a
     * null check, and mListData needs at least as many entries.
     */
    protected ArrayList<Point> mPoint = null;
    protected int mOffsetTop = 0;
    protected int mOffsetLeft = 0;
    protected int mTxtFontSize = 0;
    protected float mFantRate = 0;

    public ReportMyViewj(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public ReportMyViewj(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both paints must be assigned from outside before anything is drawn.
        if(mPaint0==null || mPaint1==null)return;

        mPaint0.setAntiAlias(true);
        mPaint0.setColor(Color.WHITE);

        for (int i=1; i<10; i++) {
            float startX = mOffsetLeft;
            float startY = mOffsetTop + mYaxisStep*(i-1);

            float stopX = mOffsetLeft + mXaxisStep*19;
            float stopY = startY;

            canvas.drawLine(startX, startY, stopX, stopY, mPaint0);
        }

        for (int i=0; i<20; i++) {
            float startX = mOffsetLeft + mXaxisStep*i;
            float startY = mOffsetTop;

            float stopX = mOffsetLeft + mXaxisStep*i;
            float stopY = mOffsetTop + mYaxisStep*8;

            canvas.drawLine(startX, startY, stopX, stopY, mPaint0);
        }

        mPaint0.setTextSize(mTxtFontSize);
        for (int i=0;i<8;i++) {
            float x = mOffsetLeft/4;
            float y = mOffsetTop + 7*mFantRate + mYaxisStep*i;
            canvas.drawText(String.valueOf((8-i)*100),x,y,mPaint0);
        }

        // One x label per point, taken from mListData at that point's column.
        for(int i=0; i<mPoint.size(); i++){
            float x = mOffsetLeft + mXaxisStep*i - 5;
            float y = mOffsetTop + mYaxisStep * 7 + 30*mFantRate;
            canvas.drawText(mListData.get(i),x,y,mPaint0);
        }

        // A single point gets a label but no line.
        if (mPoint.size() > 1){
            Path path = new Path();
            mPaint1.setAntiAlias(true);
            mPaint1.setStyle(Paint.Style.STROKE);
            mPaint1.setStrokeWidth(10.0f);
            mPaint1.setColor(Color.WHITE);
            mPaint1.setStrokeCap(Paint.Cap.ROUND);
            mPaint1.setDither(true);

            // Rounds the corners where consecutive quadratic pieces meet, with a radius of 30 px.
            PathEffect peffect = new CornerPathEffect(30);
            mPaint1.setPathEffect(peffect);

            // controlX and controlY carry over between iterations; lastType is 0 only before the
            // first segment and then 1 or 2, and lastIncr becomes 2 after a rising segment and 1
            // after a flat or falling one.
            float controlX=0f, controlY=0f;
            int lastType= 0;
            int lastIncr= 0;
            float param = 20.0f;
            int startColor = Color.rgb(255,249,153);
            int endColor = Color.rgb(44,255,233);
            // The arithmetic works on the packed ARGB ints, so colorStep and the gradient ends
            // below are integer sums of colour values, not blends per channel.
            int colorStep = (endColor-startColor)/mPoint.size();
            int offsetY = 100/mPoint.size();
            // Each iteration draws the segment from point i to point i+1.
            for (int i=0; i<mPoint.size()-1; i++){
                float startX = mPoint.get(i).x;
                float startY = mPoint.get(i).y;
                float stopX = mPoint.get(i+1).x;
                float stopY = mPoint.get(i+1).y;

                // Screen y grows downward, so stopY < startY is a rising segment; equal y takes
                // the falling branch.
                if(stopY < startY){//斜率为负数，上坡

                    // When rising, the first segment shifts +20 and goes to state (1,2); from
                    // (1,1), (2,1) or (2,2) it shifts -20 and goes to (2,2); from (1,2) it shifts
                    // +20 and stays.
                    if(lastType==0){//初始化
                        if(lastIncr==0){
                            controlY = (stopY+startY)/2;
                            controlX = (stopX+startX)/2+param;

                            lastType = 1;//右偏
                            lastIncr = 2;//增大
                        }
                    }else if(lastType==1){//上次右偏
                        if(lastIncr==0){

                        }else if(lastIncr==1){
                            controlY = (stopY+startY)/2;
                            controlX = (stopX+startX)/2-param;

                            lastType = 2;//上次左偏
                            lastIncr = 2;//增大
                        }else if(lastIncr==2){
                            controlY = (stopY+startY)/2;
                            controlX = (stopX+startX)/2+param;

                            lastType = 1;//上次右偏
                            lastIncr = 2;//增大
                        }
                    }else if(lastType==2){//上次左偏
                        if(lastIncr==0){

                        }else if(lastIncr==1){
                            controlY = (stopY+startY)/2;
                            controlX = (stopX+startX)/2-param;

                            lastType = 2;//上次左偏
                            lastIncr = 2;//增大
                        }else if(lastIncr==2){
                            controlY = (stopY+startY)/2;
                            controlX = (stopX+startX)/2-param;

                            lastType = 2;//上次左偏
                            lastIncr = 2;//增大
                        }
                    }

                }else{//斜率为正数，下坡
                    // When falling, the first segment shifts +20 and goes to (2,1), and from (2,1)
                    // it shifts +20 and stays; from (1,1), (1,2) or (2,2) it shifts -20 and goes
                    // to (1,1). Rise, rise, fall gives +20, +20, -20.
                    if(lastType==0){//初始化
                        if(lastIncr==0){
                            controlY = (stopY+startY)/2;
                            controlX = (stopX+startX)/2+param;

                            lastType = 2;//上次左偏
                            lastIncr = 1;//减小
                        }
                    }else if(lastType==1){//上次右偏
                        if(lastIncr==0){

                        }else if(lastIncr==1){
                            controlY = (stopY+startY)/2;
                            controlX = (stopX+startX)/2-param;

                            lastType = 1;//上次右偏
                            lastIncr = 1;//减小
                        }else if(lastIncr==2){
                            controlY = (stopY+startY)/2;
                            controlX = (stopX+startX)/2-param;

                            lastType = 1;//上次右偏
                            lastIncr = 1;//减小
                        }
                    }else if(lastType==2){//上次左偏
                        if(lastIncr==0){

                        }else if(lastIncr==1){
                            controlY = (stopY+startY)/2;
                            controlX = (stopX+startX)/2+param;

                            lastType = 2;//上次左偏
                            lastIncr = 1;//减小
                        }else if(lastIncr==2){
                            controlY = (stopY+startY)/2;
                            controlX = (stopX+startX)/2-param;

                            lastType = 1;//上次右偏
                            lastIncr = 1;//减小
                        }
                    }
                }
                // path is never reset, so each drawPath strokes every segment so far again with
                // the newest shader, and the last draw lies on top.
                path.moveTo(startX, startY);
                path.quadTo(controlX, controlY, stopX, stopY);

                // The gradient is centred on the fixed point (100,100), and its far colour moves
                // by 3*colorStep with each segment.
                Shader mShader = new SweepGradient(100,100,startColor+colorStep,startColor+colorStep*3*(i+1));

                mPaint1.setShader(mShader);
                ObjectAnimator objAnim = new ObjectAnimator();
                canvas.drawPath(path, mPaint1);
            }
        }

    }


}
