// Stand-in for the com.flask.colorpicker library's colour wheel: hue by angle, saturation by the
// distance from the centre in `density` steps, and a lightness set from outside. A touch picks the
// colour under it and reports it to the listener.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {

    /**
     * This stub's enum has only CIRCLE, while the library also offers FLOWER.
     */
    public enum WHEEL_TYPE {
        CIRCLE
    }

    private final int density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] hsv = {0f, 0f, 1f};
    private OnColorSelectedListener listener;

    public ColorPickerView(Context context, int density) {
        super(context);
        this.density = Math.max(2, density);
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    public int getSelectedColor() {
        return Color.HSVToColor(hsv);
    }

    public void setLightness(float lightness) {
        hsv[2] = lightness;
        invalidate();
        notifySelected();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float sweep = 360f / (density * 2);
        for (int ring = density; ring > 0; ring--) {
            float r = radius * ring / density;
            for (int i = 0; i < density * 2; i++) {
                paint.setColor(Color.HSVToColor(new float[]{i * sweep, (ring - 1f) / (density - 1), hsv[2]}));
                canvas.drawArc(getWidth() / 2f - r, getHeight() / 2f - r, getWidth() / 2f + r,
                        getHeight() / 2f + r, i * sweep, sweep, true, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - getWidth() / 2f;
        float dy = event.getY() - getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        if (radius <= 0) {
            return false;
        }
        float sweep = 360f / (density * 2);
        float angle = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360);
        int ring = Math.min(density, (int) Math.ceil(Math.hypot(dx, dy) / radius * density));
        hsv[0] = (int) (angle / sweep) * sweep;
        hsv[1] = Math.max(0, ring - 1f) / (density - 1);
        notifySelected();
        return true;
    }

    private void notifySelected() {
        if (listener != null) {
            listener.onColorSelected(getSelectedColor());
        }
    }
}
