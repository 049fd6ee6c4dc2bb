/*
 * Converts an image to gray by running a ColorConvertOp through the gray color space into a new
 * image, leaving the input unchanged. It keeps no settable state, so each call depends only on its
 * argument.
 */
package net.milenix.filters;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;

import net.milenix.filterManager.FilterProperties;

import se.datadosen.milenix.Icons;
import se.datadosen.milenix.Msg;
import se.datadosen.util.GraphicsUtilities;

public class GrayScaleFilterPlugin extends BasicFilter {


    private static final long serialVersionUID = 1720559385062856569L;

    public GrayScaleFilterPlugin() {
        this.name = Msg.getString(this, "filters.grayScale.name");
        this.shortName = Msg.getString(this, "filters.grayScale.shortName");
        this.icon = Icons.small("grayscale");
        this.author = "Sam Placeholder";
        this.version = "1.0";
        this.description = Msg.getString(this, "filters.grayScale.description");
        this.category = FilterProperties.FilterCategory.OTHER;
        this.prescale = false;
        this.postscale = true;
    }

    @Override
    public BufferedImage renderImage(BufferedImage bi) {
        Graphics2D g = bi.createGraphics();

        // The hints come from a Graphics2D made on the source only to read its defaults. That
        // Graphics2D is never used to draw.
        RenderingHints rhs = g.getRenderingHints();
        g.dispose();
        // Given only a target ColorSpace, ColorConvertOp converts the source to gray and then into
        // the destination's own color space. dstImg therefore keeps the color model
        // GraphicsUtilities gave it while holding gray values.
        ColorSpace cs = ColorSpace.getInstance(ColorSpace.CS_GRAY);
        ColorConvertOp theOp = new ColorConvertOp(cs, rhs);
        BufferedImage dstImg = GraphicsUtilities.createEmptyImage(bi);
        theOp.filter(bi, dstImg);

        return dstImg;
    }
}
