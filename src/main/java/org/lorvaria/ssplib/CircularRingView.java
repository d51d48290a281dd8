/*
 * Draws a progress ring: a full grey circle underneath and a blue arc on top that sweeps clockwise
 * from twelve o'clock. onMeasure records the view size, and onDraw paints both layers from it.
 * Progress comes in through setMaxProgress followed by onProgressUpdate, which turns a position
 * into the arc's sweep angle and redraws. Updates are dropped until a maximum has been set.
 */
package org.lorvaria.ssplib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import org.lorvaria.ssplib.util.Util;

/**
 * 圆缺进度view
 */
public class CircularRingView extends View {

  private static final int BOTTOM_COLOR_GREY = Color.parseColor("#EDEDED");
  private static final int UPPER_COLOR_BLUE = Color.parseColor("#43E4F9");

  /**
   * Static, so each instance's initView writes the one value shared by every ring.
   */
  private static float PAINT_STROKE_WIDTH;
  private int radius;
  /**
   * -1 marks that no maximum has been set yet; onProgressUpdate checks for it.
   */
  private float maxProgress = -1;
  /**
   * Sweep of the blue arc in degrees, reaching 360 at the maximum.
   */
  private float slideAngle;
  public static final long ANIMATION_DURATION = 2000;
  private int measureWidth;
  private int measureHeight;
  private Paint mFloorPaint;
  private Paint mUpperPaint;
  public static final String TAG = "CircularRingView";
  private RectF rectF;

  public static final boolean DEBUG = false;

  public CircularRingView(Context context) {
    super(context);
    initView();
  }

  public CircularRingView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  public CircularRingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Both layers are inset by the stroke width so the stroke stays inside the view. For a
    // 100px-wide view and a 6px stroke, the circle has radius 44 around (50,50) and the arc box
    // spans 6 to 94, also radius 44.
    canvas.drawCircle(measureWidth / 2, measureHeight / 2, radius - PAINT_STROKE_WIDTH,
        mFloorPaint);
    // The arc box is built once, on the first draw, from the size measured at that time.
    if (rectF == null) {
      rectF =
          new RectF(PAINT_STROKE_WIDTH, PAINT_STROKE_WIDTH, measureWidth - PAINT_STROKE_WIDTH,
              measureHeight - PAINT_STROKE_WIDTH);
    }
    //画弧形
    canvas.drawArc(rectF, -90, slideAngle, false, mUpperPaint);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    measureWidth = getMeasuredWidth();
    measureHeight = getMeasuredHeight();
    // The radius comes from the width alone.
    radius = measureWidth / 2;
  }

  private void initView() {
    PAINT_STROKE_WIDTH = Util.dip2px(getContext(), 2);
    //底层圆环画笔
    mFloorPaint = new Paint();
    mFloorPaint.setColor(BOTTOM_COLOR_GREY);
    mFloorPaint.setAntiAlias(true);
    mFloorPaint.setStyle(Paint.Style.STROKE);
    mFloorPaint.setStrokeWidth(PAINT_STROKE_WIDTH);
    mFloorPaint.setStrokeCap(Paint.Cap.ROUND);
    mFloorPaint.setDither(true);

    //上层圆弧画笔
    mUpperPaint = new Paint();
    mUpperPaint.setStyle(Paint.Style.STROKE);
    mUpperPaint.setStrokeWidth(PAINT_STROKE_WIDTH);
    mUpperPaint.setColor(UPPER_COLOR_BLUE);
    mUpperPaint.setStrokeCap(Paint.Cap.ROUND);
    mUpperPaint.setAntiAlias(true);
    mUpperPaint.setDither(true);
  }

  private void setProgressStatus(float maxProgress) {
    //属性动画
    ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, maxProgress / 100 * 360);
    valueAnimator.setDuration(ANIMATION_DURATION);
    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        slideAngle = (float) animation.getAnimatedValue();
        invalidate();
      }
    });
    valueAnimator.start();
  }

  public void onProgressUpdate(int progress) {
    if (maxProgress == -1) {
      return;
    }
    // maxProgress is a float, so this is float division: progress 30 of a maximum 120 gives 30 /
    // 120 * 360 = 90 degrees, a quarter ring.
    slideAngle = progress / maxProgress * 360;
    invalidate();
  }

  public void setMaxProgress(int maxProgress) {
    this.maxProgress = maxProgress;
  }
}
