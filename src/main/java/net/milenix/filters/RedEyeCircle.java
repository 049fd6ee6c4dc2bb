/*
 * A resizable circle that also carries four red-eye settings of its own, so each marked eye can be
 * tuned on its own. The getters and setters store and return these fields unchecked.
 */
package net.milenix.filters;

/**
 * A circle on a red eye, with the settings of RedEyeFilter for that eye, starting at the filter's
 * own defaults.
 */
public class RedEyeCircle extends ResizableCircle {

    private static final long serialVersionUID = -2214606519812180052L;

    protected double value1 = 1;
    protected double value2 = .6;
    protected double valueFactor = .5;
    protected double maxGap = 4;

    public RedEyeCircle() {
    }

    public RedEyeCircle(int width, int height) {
        // The image size goes to ResizableCircle, which uses it to turn the fractional centre and
        // radius into pixels.
        super(width, height);
    }

    public double getValue1() {
        return value1;
    }

    public void setValue1(double value1) {
        this.value1 = value1;
    }

    public double getValue2() {
        return value2;
    }

    public void setValue2(double value2) {
        this.value2 = value2;
    }

    public double getValueFactor() {
        return valueFactor;
    }

    public void setValueFactor(double valueFactor) {
        this.valueFactor = valueFactor;
    }

    public double getMaxGap() {
        return maxGap;
    }

    public void setMaxGap(double maxGap) {
        this.maxGap = maxGap;
    }
}
