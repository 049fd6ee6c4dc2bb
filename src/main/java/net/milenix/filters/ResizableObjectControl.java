package net.milenix.filters;

/**
 * Control of a resizable object panel; it is told of the selected object and of its changes.
 */
public class ResizableObjectControl extends FilterControl {

    private static final long serialVersionUID = 1906771575633346911L;

    /**
     * The selected object. It is null until adjustResizableObject is first called.
     */
    protected ResizableObject resizableObject;

    /** Shows the object given as the one the controls work on. */
    public void adjustResizableObject(ResizableObject resizableObject) {
        // The control only keeps the object here. Each kind of control shows its own values for
        // it.
        this.resizableObject = resizableObject;
    }

    /** The object's outline changed to the fractions given. */
    public void update(double x1, double y1, double boxWidth, double boxHeight) {
    }

    /** The object has no controls of its own; each kind of object adds its own. */
    protected void addResizableControls() {
    }
}
