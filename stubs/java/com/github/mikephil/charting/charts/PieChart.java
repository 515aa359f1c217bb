/*
 * Settings are only stored by their setters and read by onDraw; only setData, highlightValues and
 * the animation's updates call invalidate, so any other setting shows at the next redraw.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for MPAndroidChart 2.x's PieChart, written for this app (the chart library is not
 * served here): a plain view that keeps its data (getData()) and draws it simply. Each entry is
 * a slice whose angle follows its value, coloured from the data set, starting at the rotation
 * angle; a slice is labelled with its x value and its value (as a percentage of the sum with
 * setUsePercentValues(true)), through the data's value formatter. The hole, its ring and the
 * center text are drawn when enabled; highlighted entries are moved out by the selection shift.
 * animateY grows the slices from nothing. Settings for touch (friction, rotation, highlight per
 * tap), the description and the legend are kept only: the view handles no touches.
 */
public class PieChart extends View {

    private PieData data;
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    private boolean usePercentValues;
    private String description;
    private float[] extraOffsets = new float[4];
    private float dragDecelerationFrictionCoef;
    private CharSequence centerText;
    private Typeface centerTextTypeface;
    private boolean drawCenterText = true;
    private boolean drawHole = true;
    private int holeColor = 0xFFFFFFFF;
    private int transparentCircleColor = 0xFFFFFFFF;
    private int transparentCircleAlpha = 100;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private float rotationAngle = 270f;
    private boolean rotationEnabled = true;
    private boolean highlightPerTap = true;
    private List<Entry> highlighted;
    private float phaseY = 1f;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** In dp: left, top, right, bottom. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets = new float[]{left, top, right, bottom};
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        dragDecelerationFrictionCoef = coef;
    }

    public void setCenterText(CharSequence text) {
        centerText = text;
    }

    public void setCenterTextTypeface(Typeface typeface) {
        centerTextTypeface = typeface;
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setTransparentCircleColor(int color) {
        transparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
    }

    /** In percent of the chart's radius. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    /** In percent of the chart's radius. */
    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    /** In degrees, clockwise from 3 o'clock: where the first slice starts. */
    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTap = enabled;
    }

    /** The entries to show highlighted; null clears them. */
    public void highlightValues(Entry[] entries) {
        // MPAndroidChart's highlightValues takes Highlight objects; this stub takes the entries
        // themselves and finds them in the drawn data set with List.contains.
        highlighted = entries == null ? null : Arrays.asList(entries);
        invalidate();
    }

    public void animateY(int durationMillis, Easing.EasingOption easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(easing);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without data this stub draws nothing, whereas MPAndroidChart draws its no-data text.
        if (data == null || data.getDataSet() == null) {
            return;
        }
        PieDataSet set = data.getDataSet();
        float left = getPaddingLeft() + dp(extraOffsets[0]);
        float top = getPaddingTop() + dp(extraOffsets[1]);
        float right = getWidth() - getPaddingRight() - dp(extraOffsets[2]);
        float bottom = getHeight() - getPaddingBottom() - dp(extraOffsets[3]);
        float shift = dp(set.getSelectionShift());
        float radius = Math.min(right - left, bottom - top) / 2f - shift;
        if (radius <= 0) {
            return;
        }
        float cx = (left + right) / 2f;
        float cy = (top + bottom) / 2f;
        float sum = data.getYValueSum();
        List<Entry> entries = set.getYVals();

        paint.setStyle(Paint.Style.FILL);
        float start = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            float sweep = sum == 0 ? 0 : 360f * e.getVal() / sum * phaseY;
            float mid = (float) Math.toRadians(start + sweep / 2f);
            float dx = 0, dy = 0;
            if (highlighted != null && highlighted.contains(e)) {
                dx = (float) Math.cos(mid) * shift;
                dy = (float) Math.sin(mid) * shift;
            }
            float gap = Math.min(set.getSliceSpace(), sweep / 2f);
            oval.set(cx - radius + dx, cy - radius + dy, cx + radius + dx, cy + radius + dy);
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, start + gap / 2f, sweep - gap, true, paint);
            start += sweep;
        }

        if (drawHole) {
            paint.setColor(transparentCircleColor);
            paint.setAlpha(transparentCircleAlpha);
            canvas.drawCircle(cx, cy, radius * transparentCircleRadius / 100f, paint);
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, radius * holeRadius / 100f, paint);
        }

        // slice texts, halfway between the hole and the rim
        float textRadius = drawHole ? radius * (1f + holeRadius / 100f) / 2f : radius * 0.6f;
        paint.setColor(data.getValueTextColor());
        paint.setTypeface(data.getValueTypeface());
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, data.getValueTextSize(),
                getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
        start = rotationAngle;
        for (Entry e : entries) {
            float sweep = sum == 0 ? 0 : 360f * e.getVal() / sum * phaseY;
            float mid = (float) Math.toRadians(start + sweep / 2f);
            float x = cx + (float) Math.cos(mid) * textRadius;
            float y = cy + (float) Math.sin(mid) * textRadius;
            float value = usePercentValues && sum != 0 ? e.getVal() / sum * 100f : e.getVal();
            String text = data.getValueFormatter() != null
                    ? data.getValueFormatter().getFormattedValue(value) : String.valueOf(value);
            String label = e.getXIndex() >= 0 && data.getXVals() != null && e.getXIndex() < data.getXVals().size()
                    ? data.getXVals().get(e.getXIndex()) : null;
            drawLines(canvas, label == null ? text : label + "\n" + text, x, y, paint);
            start += sweep;
        }

        if (drawCenterText && centerText != null) {
            // the text's own spans (colour, size) apply
            TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setTypeface(centerTextTypeface);
            textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f,
                    getResources().getDisplayMetrics()));
            int width = (int) (2 * radius * (drawHole ? holeRadius / 100f : 1f));
            StaticLayout layout = new StaticLayout(centerText, textPaint, Math.max(width, 1),
                    Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
            canvas.save();
            canvas.translate(cx - layout.getWidth() / 2f, cy - layout.getHeight() / 2f);
            layout.draw(canvas);
            canvas.restore();
        }
    }

    /** Lines of text centred on (x, y). */
    private void drawLines(Canvas canvas, String text, float x, float y, Paint p) {
        String[] lines = text.split("\n");
        float lineHeight = p.getFontSpacing();
        float baseline = y - lineHeight * (lines.length - 1) / 2f - (p.ascent() + p.descent()) / 2f;
        for (String line : lines) {
            canvas.drawText(line, x, baseline, p);
            baseline += lineHeight;
        }
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
