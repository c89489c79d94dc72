// Stand-in for the me.toptas.fancyshowcase library: a step of a guided tour laid over the
// activity. It dims the screen with its background colour, leaves a clear ringed circle round the
// focused view and shows a title; a tap dismisses it. Showing a step records its showOnce key, and
// a recorded step never shows again.
package me.toptas.fancyshowcase;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class FancyShowCaseView extends FrameLayout {

    private static final String PREFERENCES = "FancyShowCaseView";

    private final Builder builder;
    private final TextView titleView;
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float focusX;
    private float focusY;
    private float focusRadius;
    private Runnable onDismissed;

    private FancyShowCaseView(Builder builder) {
        super(builder.activity);
        this.builder = builder;
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(builder.focusBorderColor);
        borderPaint.setStrokeWidth(builder.focusBorderSize);
        titleView = new TextView(builder.activity);
        titleView.setText(builder.title);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(20);
        titleView.setGravity(builder.titleGravity);
        titleView.setPadding(48, 24, 48, 24);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, builder.titleGravity));
        // Any tap on the overlay dismisses it in this stub, and nothing can turn that off, unlike
        // the library, whose Builder offers closeOnTouch to keep the step open when the user taps.
        setOnClickListener(view -> dismiss());
    }

    /** Shows this step over the activity, unless its showOnce key is already recorded. */
    public void show() {
        if (isShownBefore()) {
            if (onDismissed != null) {
                onDismissed.run();
            }
            return;
        }
        if (builder.showOnceKey != null) {
            preferences().edit().putBoolean(builder.showOnceKey, true).apply();
        }
        ((ViewGroup) builder.activity.getWindow().getDecorView()).addView(this,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void dismiss() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
            if (onDismissed != null) {
                onDismissed.run();
            }
        }
    }

    boolean isShownBefore() {
        return builder.showOnceKey != null && preferences().getBoolean(builder.showOnceKey, false);
    }

    void setOnDismissed(Runnable onDismissed) {
        this.onDismissed = onDismissed;
    }

    private SharedPreferences preferences() {
        return builder.activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View focus = builder.focusView;
        if (focus == null) {
            return;
        }
        int[] overlay = new int[2];
        int[] target = new int[2];
        getLocationInWindow(overlay);
        focus.getLocationInWindow(target);
        focusX = target[0] - overlay[0] + focus.getWidth() / 2f;
        focusY = target[1] - overlay[1] + focus.getHeight() / 2f;
        focusRadius = (float) (builder.focusCircleRadiusFactor * Math.max(focus.getWidth(), focus.getHeight()));
        if (builder.autoTextPosition) {
            // The title goes below the circle when the circle is in the upper half, else above it.
            float wanted = focusY < getHeight() / 2f
                    ? focusY + focusRadius : focusY - focusRadius - titleView.getHeight();
            titleView.setTranslationY(wanted - titleView.getTop());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.drawColor(builder.backgroundColor);
        if (focusRadius > 0) {
            canvas.drawCircle(focusX, focusY, focusRadius, clearPaint);
            canvas.drawCircle(focusX, focusY, focusRadius, borderPaint);
        }
        super.dispatchDraw(canvas);
    }

    public static class Builder {
        private final Activity activity;
        private String title;
        private int titleGravity = android.view.Gravity.CENTER;
        private boolean autoTextPosition;
        private View focusView;
        private int focusBorderColor = Color.WHITE;
        private int focusBorderSize;
        private double focusCircleRadiusFactor = 1;
        private String showOnceKey;
        private int backgroundColor = Color.argb(0xE6, 0, 0, 0);

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder titleGravity(int titleGravity) {
            this.titleGravity = titleGravity;
            return this;
        }

        public Builder enableAutoTextPosition() {
            autoTextPosition = true;
            return this;
        }

        public Builder focusOn(View view) {
            focusView = view;
            return this;
        }

        public Builder focusBorderColor(int color) {
            focusBorderColor = color;
            return this;
        }

        public Builder focusBorderSize(int size) {
            focusBorderSize = size;
            return this;
        }

        public Builder focusCircleRadiusFactor(double factor) {
            focusCircleRadiusFactor = factor;
            return this;
        }

        public Builder showOnce(String key) {
            showOnceKey = key;
            return this;
        }

        public Builder backgroundColor(int color) {
            backgroundColor = color;
            return this;
        }

        public FancyShowCaseView build() {
            return new FancyShowCaseView(this);
        }
    }
}
