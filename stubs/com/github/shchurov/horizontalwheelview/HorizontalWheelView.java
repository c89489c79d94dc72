// Stand-in for the com.github.shchurov.horizontalwheelview library: a wheel seen edge-on whose
// marks move with its angle. A horizontal drag turns it and is reported to the listener; angles
// set by code are not. With the end lock on, the angle stays between 0 and one full turn.
package com.github.shchurov.horizontalwheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class HorizontalWheelView extends View {

    public interface Listener {
        void onRotationChanged(double radians);
    }

    private static final double MARK_STEP = Math.PI / 36;
    private static final double FULL_TURN = 2 * Math.PI;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float pixelsPerRadian;
    private double angle;
    private boolean endLock;
    private float lastX;
    private Listener listener;

    /**
     * This stub reads none of the wheel's own XML attributes and only passes them to View, unlike
     * the library, which reads them for its colours and marks.
     */
    public HorizontalWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        pixelsPerRadian = 100 * density;
        paint.setStrokeWidth(2 * density);
    }

    public void setEndLock(boolean endLock) {
        this.endLock = endLock;
        setRadiansAngle(angle);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setRadiansAngle(double radians) {
        angle = endLock ? Math.max(0, Math.min(FULL_TURN, radians)) : radians;
        invalidate();
    }

    public void setDegreesAngle(double degrees) {
        setRadiansAngle(Math.toRadians(degrees));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centre = getWidth() / 2f;
        double halfView = centre / pixelsPerRadian;
        long first = (long) Math.ceil((angle - halfView) / MARK_STEP);
        for (long mark = first; mark * MARK_STEP <= angle + halfView; mark++) {
            float x = (float) (centre + (mark * MARK_STEP - angle) * pixelsPerRadian);
            paint.setColor(mark % 6 == 0 ? Color.WHITE : Color.GRAY);
            float inset = mark % 6 == 0 ? 0 : getHeight() / 4f;
            canvas.drawLine(x, inset, x, getHeight() - inset, paint);
        }
        paint.setColor(Color.YELLOW);
        canvas.drawLine(centre, 0, centre, getHeight(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            double before = angle;
            setRadiansAngle(angle + (lastX - event.getX()) / pixelsPerRadian);
            lastX = event.getX();
            if (angle != before && listener != null) {
                listener.onRotationChanged(angle);
            }
        }
        return true;
    }
}
