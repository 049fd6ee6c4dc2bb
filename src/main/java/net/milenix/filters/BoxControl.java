package net.milenix.filters;

/**
 * Control of a box: it keeps the box's place and size, as fractions of the image, and the image's
 * size in pixels.
 */
public class BoxControl extends ResizableObjectControl {

    private static final long serialVersionUID = -2001645207969436064L;

    protected double X1, Y1, boxWidth, boxHeight;
    protected int objectWidth, objectHeight;

    @Override
    public void update(double x1, double y1, double boxWidth, double boxHeight) {
        X1 = x1;
        Y1 = y1;
        this.boxWidth = boxWidth;
        this.boxHeight = boxHeight;
    }
}
