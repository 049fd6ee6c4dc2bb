package net.milenix.filters;

/**
 * Control of a panel with several boxes, with room for the selected box's place and size, as
 * fractions of the image, which each kind of box's control keeps in its update.
 */
public class MultipleResizableBoxControl extends MultipleResizableObjectControl {

    private static final long serialVersionUID = 2209880473616226474L;

    /**
     * Only the subclasses' update methods write these.
     */
    protected double X1, Y1, boxWidth, boxHeight;
}
