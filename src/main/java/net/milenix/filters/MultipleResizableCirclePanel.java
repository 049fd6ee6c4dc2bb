package net.milenix.filters;

/**
 * A panel with several circles; the selected one is resizableCircle.
 */
public class MultipleResizableCirclePanel extends MultipleResizableObjectPanel {

    private static final long serialVersionUID = 6075305574233452409L;

    /**
     * Typed as a circle, so circle methods need no cast.
     */
    protected ResizableCircle resizableCircle;
    protected MultipleResizableCircleControl multipleResizableCircleControl;
}
