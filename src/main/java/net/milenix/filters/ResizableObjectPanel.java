package net.milenix.filters;

import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.List;

/**
 * A filter that holds a resizable object on the preview: it passes the mouse and keys to the
 * object, paints it, and refreshes its control and the preview when the object changes.
 */
public class ResizableObjectPanel extends BasicFilter {

    private static final long serialVersionUID = -5218262398916146171L;

    protected ResizableObject resizableObject;
    protected ResizableObjectControl resizableObjectControl;
    protected boolean showOutline = true;

    public ResizableObjectPanel() {
        // Width and height stay 0 until setPreviewImage sizes the object.
        resizableObject = new ResizableObject();
        resizableObject.setParentPanel(this);
    }

    /** The objects to size to the preview. */
    protected List<ResizableObject> getObjects() {
        // A panel with more objects returns them all here, so each one gets the preview size.
        return List.of(resizableObject);
    }

    @Override
    public void setPreviewImage(BufferedImage bi) {
        // The sizes are set before super is given the image, so the objects already map to the new
        // preview.
        for (ResizableObject object : getObjects()) {
            object.setWidth(bi.getWidth());
            object.setHeight(bi.getHeight());
        }
        super.setPreviewImage(bi);
    }

    /** Called by the object when it changed. */
    protected void resizableObjectChanged(ResizableObject object) {
        // Without a control, only the preview is refreshed.
        if (resizableObjectControl != null) {
            resizableObjectControl.update(object.getOutX1(), object.getOutY1(), object.getObjectWidth(),
                    object.getObjectHeight());
        }
        renderPreview();
    }

    @Override
    public void paint(Graphics g) {
        // Hiding the outline hides the handles too, but the object still takes the mouse.
        if (showOutline) {
            resizableObject.paint(g);
        }
    }

    @Override
    public void mousePressed(MouseEvent e) {
        resizableObject.mousePressed(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        resizableObject.mouseReleased(e);
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        resizableObject.mouseDragged(e);
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        resizableObject.mouseMoved(e);
    }

    @Override
    public void keyPressed(KeyEvent e) {
        resizableObject.keyPressed(e);
    }

    @Override
    public void keyReleased(KeyEvent e) {
        resizableObject.keyReleased(e);
    }
}
