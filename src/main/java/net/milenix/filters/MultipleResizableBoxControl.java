package net.milenix.filters;

/**
 * Control of a panel with several boxes: it keeps the selected box's place and size, as fractions
 * of the image.
 */
public class MultipleResizableBoxControl extends MultipleResizableObjectControl {

    private static final long serialVersionUID = 2209880473616226474L;

    protected double X1, Y1, boxWidth, boxHeight;

    @Override
    public void update(double x1, double y1, double boxWidth, double boxHeight) {
        X1 = x1;
        Y1 = y1;
        this.boxWidth = boxWidth;
        this.boxHeight = boxHeight;
    }
}
