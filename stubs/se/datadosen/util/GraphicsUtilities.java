/*
 * Stand-in for outside code (se.datadosen), which no registry serves: only the members that this
 * project calls.
 */
package se.datadosen.util;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;

public class GraphicsUtilities {
    /** An empty image of the same size and kind (colour model and layout) as the source. */
    public static BufferedImage createEmptyImage(BufferedImage source) {
        return createEmptyImage(source.getWidth(), source.getHeight(), source);
    }

    /** An empty image of the given size and of the same kind as the source. */
    public static BufferedImage createEmptyImage(int width, int height, BufferedImage source) {
        ColorModel cm = source.getColorModel();
        return new BufferedImage(cm, cm.createCompatibleWritableRaster(width, height), cm.isAlphaPremultiplied(), null);
    }
}
