package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart 2.x's chart legend, written for this app. The stand-in chart draws
 * no legend; position and enabled are kept only.
 */
public class Legend {

    public enum LegendPosition {
        ABOVE_CHART_CENTER
    }

    private LegendPosition position = LegendPosition.ABOVE_CHART_CENTER;
    private boolean enabled = true;

    public void setPosition(LegendPosition position) {
        this.position = position;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
