package net.milenix.filters;

/**
 * Control of a panel with several circles.
 */
public class MultipleResizableCircleControl extends MultipleResizableObjectControl {

    /**
     * Built through the parent's empty constructor, which adds no remove button.
     */
    private static final long serialVersionUID = 4418813153946591853L;

    /** A circle has no controls of its own beside those of every object. */
    protected void addCircleControls() {
    }
}
