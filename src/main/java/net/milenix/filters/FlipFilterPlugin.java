/*
 * Mirrors an image left to right, top to bottom or both, after scaling. Two booleans hold the flip
 * state. The toggle methods, called from the FlipControl buttons or from arrow keys, invert one
 * flag and re-render, and renderImage reads both flags to draw a mirrored copy of its input. The
 * setters change a flag without re-rendering.
 */
package net.milenix.filters;

import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

import net.milenix.filterManager.FilterProperties;

import se.datadosen.milenix.Icons;
import se.datadosen.milenix.Msg;
import se.datadosen.util.GraphicsUtilities;

public class FlipFilterPlugin extends BasicFilter {


    private static final long serialVersionUID = -7157802824057671770L;

    protected FlipControl flipControl;
    protected boolean flipVertically = false;
    protected boolean flipHorizontally = false;

    public FlipFilterPlugin() {
        this.name = Msg.getString(this, "filters.flip.name");
        this.shortName = Msg.getString(this, "filters.flip.shortName");
        this.icon = Icons.small("flip-horizontal");
        this.author = "Sam Placeholder";
        this.version = "1.0";
        this.description = Msg.getString(this, "filters.flip.description");
        this.category = FilterProperties.FilterCategory.OTHER;
        this.prescale = false;
        this.postscale = true;

        // Built once here and returned by every getControls call.
        flipControl = new FlipControl(this);
    }

    @Override
    public JPanel getControls() {
        return flipControl;
    }

    @Override
    public BufferedImage renderImage(BufferedImage input) {

        // Draws into a new image from GraphicsUtilities rather than into the input, so the input
        // is only read while out is written.
        BufferedImage out = GraphicsUtilities.createEmptyImage(input);
        Graphics g = out.createGraphics();

        int w = input.getWidth();
        int h = input.getHeight();

        // Source rectangle corners (sx1,sy1)-(sx2,sy2) start as the whole image with no flip.
        int sx1 = 0;
        int sy1 = 0;
        int sx2 = w;
        int sy2 = h;

        //  Flip if necessary
        if (flipHorizontally) {
            // Swapping the corners reverses the direction drawImage walks the source. With w = 100
            // and a horizontal flip, sx1 = 100 and sx2 = 0, so destination column 0 takes the
            // rightmost source column and every row comes out mirrored.
            int tmp = sx1;
            sx1 = sx2;
            sx2 = tmp;
        }
        if (flipVertically) {
            int tmp = sy1;
            sy1 = sy2;
            sy2 = tmp;
        }

        g.drawImage(input, 0, 0, w, h, sx1, sy1, sx2, sy2, null);

        g.dispose();

        return out;
    }

    public void flipVertically() {
        // Toggles rather than sets, so a second click or key press restores the original
        // orientation.
        flipVertically = !flipVertically;
        renderImage();
    }

    public void flipHorizontally() {
        flipHorizontally = !flipHorizontally;
        renderImage();
    }

    @Override
    public void keyPressed(KeyEvent event) {
        // Left and right arrows mirror left to right, up and down mirror top to bottom.
        if(event.getKeyCode() == KeyEvent.VK_KP_LEFT || event.getKeyCode() == KeyEvent.VK_LEFT || event.getKeyCode() == KeyEvent.VK_RIGHT || event.getKeyCode() == KeyEvent.VK_KP_RIGHT) {
            flipHorizontally();
        } else if(event.getKeyCode() == KeyEvent.VK_KP_UP || event.getKeyCode() == KeyEvent.VK_UP || event.getKeyCode() == KeyEvent.VK_KP_DOWN || event.getKeyCode() == KeyEvent.VK_DOWN) {
            flipVertically();
        }
    }

    public boolean isFlipVertically() {
        return flipVertically;
    }

    /**
     * Sets the flag only, and nothing re-renders until renderImage next runs.
     */
    public void setFlipVertically(boolean flipVertically) {
        this.flipVertically = flipVertically;
    }

    public boolean isFlipHorizontally() {
        return flipHorizontally;
    }

    public void setFlipHorizontally(boolean flipHorizontally) {
        this.flipHorizontally = flipHorizontally;
    }
}
