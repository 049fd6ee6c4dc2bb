package net.milenix.filters;

/**
 * A panel with several boxes; the selected one is resizableBox.
 */
public class MultipleResizableBoxPanel extends MultipleResizableObjectPanel {

    private static final long serialVersionUID = -4480851931318617133L;

    /**
     * Typed as a box, so box methods need no cast.
     */
    protected ResizableBox resizableBox;
    protected MultipleResizableBoxControl multipleResizableBoxControl;
}
