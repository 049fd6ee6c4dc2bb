package net.milenix.filters;

import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.JPanel;

import net.milenix.filterManager.FilterManager;
import net.milenix.filterManager.FilterProperties;

/**
 * Base of every filter. The FilterManager opens a filter on a preview image, shows its controls,
 * passes it the mouse and key events on the preview, and applies it to the full-size image with
 * {@link #renderImage(BufferedImage)}.
 */
public abstract class BasicFilter extends JPanel implements MouseListener, MouseMotionListener, KeyListener {

    private static final long serialVersionUID = 4383513623540853711L;

    protected String name;
    protected String shortName;
    protected String author;
    protected String version;
    protected String description;
    protected Icon icon;
    protected FilterProperties.FilterCategory category;
    protected boolean prescale;
    protected boolean postscale;

    /**
     * Set by the manager before init. renderPreview needs it to show its result.
     */
    protected FilterManager filterManager;

    // The preview as it came in, and the rendered preview that is shown.
    protected BufferedImage inputImage;
    protected BufferedImage outputImage;

    // Size of the preview in pixels.
    protected int width;
    protected int height;

    /**
     * Renders the filter on the given image and returns the result; it may change the image
     * given. The base filter leaves the image as it is.
     */
    public BufferedImage renderImage(BufferedImage bi) {
        return bi;
    }

    /** Renders the preview again, after a setting changed. */
    public void renderImage() {
        renderPreview();
    }

    /** Renders a copy of the preview, puts the filter's overlay on it and shows it. */
    public void renderPreview() {
        // Rendering always starts from a copy of inputImage, so repeated changes to a setting
        // don't pile up on each other.
        outputImage = renderPreview(cloneBufferedImage(inputImage));
        // The overlay goes only on the shown image, never on inputImage or the full-size render.
        paint(outputImage.getGraphics());
        filterManager.setGUIImage(outputImage);
    }

    /** The rendering of the preview, which is the filter's rendering unless a subclass says otherwise. */
    public BufferedImage renderPreview(BufferedImage bi) {
        // A subclass may show something other than its final result here, as the crop filter shows
        // the whole image.
        return renderImage(bi);
    }

    public void setPreviewImage(BufferedImage bi) {
        // The filter keeps its own copy, so it can't change the manager's preview. width and
        // height are set before renderPreview, because renderers read them.
        inputImage = cloneBufferedImage(bi);
        width = bi.getWidth();
        height = bi.getHeight();
        renderPreview();
    }

    protected BufferedImage cloneBufferedImage(BufferedImage bi) {
        return FilterManager.cloneBufferedImage(bi);
    }

    /** The filter's control panel, or null when it has none. */
    public JPanel getControls() {
        return null;
    }

    public void setFilterManager(FilterManager filterManager) {
        this.filterManager = filterManager;
    }

    /** Called each time the filter is opened, before the preview is set. */
    public void init() {
    }

    /** Lets go of the images when the filter is closed. */
    public void dispose() {
        // After this, the filter can render again only once setPreviewImage has been called.
        inputImage = null;
        outputImage = null;
    }

    /** Paints the filter's overlay on the rendered preview; the base filter has none. */
    @Override
    public void paint(Graphics g) {
    }

    @Override
    public String getName() {
        // This overrides Component.getName with the filter's display name, which the chooser
        // lists.
        return name;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
    }

    @Override
    public void mousePressed(MouseEvent e) {
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    @Override
    public void mouseDragged(MouseEvent e) {
    }

    @Override
    public void mouseMoved(MouseEvent e) {
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    @Override
    public void keyPressed(KeyEvent e) {
    }

    @Override
    public void keyReleased(KeyEvent e) {
    }
}
