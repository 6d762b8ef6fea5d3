/*
 * Draws a score chart as a white grid with y labels 800 down to 100 and column numbers 1 to 20,
 * with the scores joined by a smoothed cubic Bézier line. onSetParameter must run first: it fixes
 * the step sizes and creates the point list. updateData turns each score into a screen point and
 * invalidates the view, and onDraw paints the grid and then the curve. curve3 builds each
 * segment's two control points from the points on either side and writes them into a shared
 * two-element array.
 */
package com.evneto.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ReportMyView extends View{
    /**
     * Scratch pair of cubic control points, allocated on first use and overwritten by curve3
     * before every segment is drawn.
     */
    private PointF[] BezierControls;
    protected Context mContext;
    protected Rect mRect = null;

    protected int mWidth = 0;
    protected String mTvTitle = null;
    protected List<Float> mListScore = null;
    protected int mXaxisStep = 0;
    protected int mYaxisStep = 0;
    List<PointF> lstPoints;
    protected int mOffsetTop = 0;
    protected int mOffsetLeft = 0;
    protected int mTxtFontSize = 0;
    /**
     * Set as a side effect of sp2px to the display's scaledDensity; it scales the left margin and
     * the text offsets.
     */
    protected float mFantRate = 0;

    int startColor = Color.rgb(255,249,153);
    int stopColor = Color.rgb(44,255,233);

    /**
     * No constructor sets up layout, so onSetParameter must be called before updateData, which
     * otherwise throws a NullPointerException on lstPoints.
     */
    public ReportMyView(Context context) {
        super(context);
    }

    public ReportMyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public ReportMyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onSetParameter(int width, int height, Context context){
        mContext = context;
        // Must stay before the mOffsetLeft line, because sp2px is what sets mFantRate;
        // scaledDensity 2 gives a 12 px font and a 40 px left margin.
        mTxtFontSize = sp2px(mContext, 6);
        mOffsetLeft = (int)(20*mFantRate);
        mWidth = width;
        // Integer step for 19 columns after the left margin and 30 px more; width 1080 with a 40
        // px margin gives 1010/19 = 53.
        mXaxisStep = (width - mOffsetLeft - 10 - 20)/19;
        mOffsetTop = 20;
        // Eight rows below the top offset, leaving three font heights for labels; height 600 with
        // 12 px text gives (600-20-36)/8 = 68.
        mYaxisStep = (height - mOffsetTop - 3*mTxtFontSize)/8;
        lstPoints = new ArrayList<PointF>();
    }

    public void updateData(List<Float> list){
        mListScore = null;
        lstPoints.clear();
        mListScore = list;
        // A null list leaves lstPoints empty, so drawCurve draws nothing.
        for(int i=0; mListScore!=null && i < mListScore.size(); i++){
            float x=0, y=0;
            // Score i sits at column i-1, so score 0 lies left of the grid; renderBezierCurveLine
            // only uses it as the leading neighbour in curve3, never as a drawn endpoint.
            x = mOffsetLeft + mXaxisStep *(i-1);
            // Float math maps 800 to the top line and 0 to row 8; score 650 with a step of 68
            // gives 20 + 1.5*68 = 122.
            y = mOffsetTop + (800-mListScore.get(i))/100*mYaxisStep;
            PointF pf = new PointF(x,y);
            lstPoints.add(pf);
        }
        this.invalidate();
    }

    private void drawGrid(Canvas canvas){
        Paint mPaint0 = new Paint( Paint.ANTI_ALIAS_FLAG );
        mPaint0.setAntiAlias(true);
        mPaint0.setColor(Color.WHITE);

        for (int i=1; i<10; i++) {
            float startX = mOffsetLeft;
            float startY = mOffsetTop + mYaxisStep*(i-1);

            // Horizontal lines span 19 column steps, ending on the last of the 20 vertical lines
            // drawn below.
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
            // Labels 800 down to 100 sit on rows 0 to 7, moved down by 7 scaled pixels; the bottom
            // row gets no label.
            float y = mOffsetTop + 7*mFantRate + mYaxisStep*i;
            canvas.drawText(String.valueOf((8-i)*100),x,y,mPaint0);
        }

        for(int i=0;i<20;i++){
            float x = mOffsetLeft + mXaxisStep*i - 5;
            // Column numbers go 30 scaled pixels below row 7 and 5 px left of their vertical line.
            float y = mOffsetTop + mYaxisStep * 7 + 30*mFantRate;
            canvas.drawText(""+(i+1),x,y,mPaint0);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The grid comes first so the curve is painted over it.
        this.drawGrid(canvas);
        this.drawCurve(canvas);
    }


    private void drawCurve(Canvas canvas){

        Paint mPaint1 = new Paint();

        Path path = new Path();
        // This check also covers onDraw running before onSetParameter, while lstPoints is still
        // null.
        if(lstPoints != null && lstPoints.size()>0){
            mPaint1.setAntiAlias(true);
            mPaint1.setStyle(Paint.Style.STROKE);
            mPaint1.setStrokeWidth(10.0f);
            // The shader set for each segment in renderBezierCurvePath supplies the stroke colour
            // in place of this white.
            mPaint1.setColor(Color.WHITE);
            mPaint1.setStrokeCap(Paint.Cap.ROUND);
            mPaint1.setDither(true);
            renderBezierCurveLine(canvas, mPaint1, path, lstPoints);
        }
    }

    protected void renderBezierCurveLine(Canvas canvas, Paint paint, Path bezierPath,
                                         List<PointF> lstPoints) {

        if (BezierControls == null) {
            BezierControls = new PointF[2];
        }
        // For i >= 3 this draws point i-2 to i-1, with i-3 and i as outer neighbours; with 5
        // points it draws 1 to 2 and 2 to 3, and the tail adds 3 to 4, while 3 or fewer points
        // draw nothing.
        for (int i = 0; i < lstPoints.size(); i++) {

            if (i >= 3) {//添加辅助点，修理曲线首部
                curve3(lstPoints.get(i - 2),
                        lstPoints.get(i - 1), lstPoints.get(i - 3),
                        lstPoints.get(i), BezierControls);
                renderBezierCurvePath(canvas, paint, bezierPath,
                        lstPoints.get(i - 2), lstPoints.get(i - 1),
                        BezierControls);
            }
        }
        if (lstPoints.size() > 3) {//添加辅助点，修理曲线尾部

            PointF stop = lstPoints.get(lstPoints.size() - 1);
            // The last point is passed as its own next neighbour, so the final segment has no
            // point beyond it.
            curve3(lstPoints.get(lstPoints.size() - 2), stop,
                    lstPoints.get(lstPoints.size() - 3), stop, BezierControls);
            renderBezierCurvePath(canvas, paint, bezierPath, lstPoints.get(lstPoints.size() - 2),
                    lstPoints.get(lstPoints.size() - 1), BezierControls);
        }
    }

    private void renderBezierCurvePath(Canvas canvas, Paint paint, Path bezierPath, PointF start, PointF stop,
                                       PointF[] bezierControls) {
        if(bezierPath==null){
            bezierPath = new Path();
        }
        // Resetting before and after keeps only this one segment in the shared Path.
        bezierPath.reset();
        bezierPath.moveTo(start.x, start.y);
        bezierPath.cubicTo(
                bezierControls[0].x, bezierControls[0].y,
                bezierControls[1].x, bezierControls[1].y,
                stop.x, stop.y);
        // A new sweep gradient about the fixed point (100,100), running from startColor to
        // stopColor, is made for each segment.
        Shader mShader = new SweepGradient(100, 100, startColor, stopColor);

        paint.setShader(mShader);
        canvas.drawPath(bezierPath, paint);
        bezierPath.reset();
    }

    /**
     * 方法描述：计算辅助点方法
     *
     * @param pointA 第一个点
     * @param pointB 第二个点
     * @param pointL 第一个点的上一个点
     * @param pointN 第二个点的下一个点
     * @param controls 控制点集合，需要2个控制点
     */
    public void curve3(PointF pointA, PointF pointB, PointF pointL,
                       PointF pointN, PointF[] controls) {
        // Both controls start from the midpoint cAB; controls[0] is moved by A minus cLAB,
        // controls[1] by B minus cABN, where those points are taken at the length fractions below.
        PointF cLA = PointHelper.center(pointL, pointA);
        PointF cAB = PointHelper.center(pointA, pointB);
        PointF cBN = PointHelper.center(pointB, pointN);
        float lenLA = PointHelper.distance(pointL, pointA);
        float lenAB = PointHelper.distance(pointA, pointB);
        float lenBN = PointHelper.distance(pointB, pointN);
        // Equal segment lengths give a fraction of 0.5; in the tail call lenBN is 0, so the second
        // fraction is 1, or 0/0 = NaN if A and B coincide.
        PointF cLAB = PointHelper.percent(cLA, cAB, (lenLA / (lenLA + lenAB)));
        PointF cABN = PointHelper.percent(cAB, cBN, (lenAB / (lenAB + lenBN)));
        controls[0] = PointHelper.translate(cAB, pointA.x - cLAB.x, pointA.y
                - cLAB.y);
        controls[1] = PointHelper.translate(cAB, pointB.x - cABN.x, pointB.y
                - cABN.y);
    }

    private int sp2px(Context context, float spVal)
    {
        // This also stores the density in mFantRate; adding 0.5 before the cast rounds to nearest,
        // so 6 sp at 2.75 gives 17.
        final float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        mFantRate = scaledDensity;
        return (int) (spVal * scaledDensity + 0.5f);
    }
}
