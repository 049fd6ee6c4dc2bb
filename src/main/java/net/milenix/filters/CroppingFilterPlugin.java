package net.milenix.filters;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

import net.milenix.filterManager.FilterProperties;

import se.datadosen.milenix.Icons;
import se.datadosen.milenix.Msg;

/**
 * Crops the image to a box that the user draws on the preview, freely or at a ratio.
 */
public class CroppingFilterPlugin extends ResizableObjectPanel {

    private static final long serialVersionUID = -6286532525919919549L;

    protected CroppingControl croppingControl;
    protected ResizableBox resizableBox;
    // Whether the box is wider than high, in pixels; a locked ratio keeps it so until it flips.
    protected boolean croppingIsLandscape = true;

    public CroppingFilterPlugin() {
        name = Msg.getString(this, "filters.cropping.name");
        shortName = Msg.getString(this, "filters.cropping.shortName");
        icon = Icons.small("crop");
        author = "Alex Example";
        version = "1.0";
        description = Msg.getString(this, "filters.cropping.description");
        category = FilterProperties.FilterCategory.BASIC;
        prescale = false;
        postscale = false;

        croppingControl = new CroppingControl(this);
        resizableObjectControl = croppingControl;
        // width and height are still 0 here. init runs again when the filter is opened, with the
        // preview's size.
        init();
    }

    /** Starts with no box; a locked ratio stays locked. */
    @Override
    public void init() {
        resizableBox = new ResizableBox(width, height, this);
        // Reads the control's checkbox, so croppingControl must exist before init runs.
        resizableBox.adjustKeepRatio(croppingControl.keepRatio.isSelected());
        resizableObject = resizableBox;
    }

    @Override
    public JPanel getControls() {
        return croppingControl;
    }

    public ResizableBox getResizableBox() {
        return resizableBox;
    }

    @Override
    public void setPreviewImage(BufferedImage bi) {
        // The control gets the new preview's pixel size and rebuilds its ratios before the preview
        // is rendered.
        croppingControl.objectWidth = bi.getWidth();
        croppingControl.objectHeight = bi.getHeight();
        croppingControl.initiatePredefinedRatios();
        super.setPreviewImage(bi);
        // Comes after super, so width and height already hold the new preview's size.
        adjustCurrentCropOrientation();
        // The rebuilt list shows the box's ratio again.
        croppingControl.checkExistingRatios(boxRatio());
    }

    /** The preview shows the whole image with the box on it. */
    @Override
    public BufferedImage renderPreview(BufferedImage bi) {
        return bi;
    }

    /** The part of the image inside the box; the whole image while there is no box. */
    @Override
    public BufferedImage renderImage(BufferedImage bi) {
        if (resizableBox.isInitial()) {
            return bi;
        }
        // Fractions map onto 0..size-1. E.g. width 1000, OutX1 0.25 and OutX2 0.75 give 250 and
        // 749, a crop 500 wide.
        int x1 = (int) Math.round(resizableBox.getOutX1() * (bi.getWidth() - 1));
        int y1 = (int) Math.round(resizableBox.getOutY1() * (bi.getHeight() - 1));
        int x2 = (int) Math.round(resizableBox.getOutX2() * (bi.getWidth() - 1));
        int y2 = (int) Math.round(resizableBox.getOutY2() * (bi.getHeight() - 1));
        // getSubimage shares its pixels with bi.
        return bi.getSubimage(x1, y1, x2 - x1 + 1, y2 - y1 + 1);
    }

    @Override
    protected void resizableObjectChanged(ResizableObject object) {
        adjustCurrentCropOrientation();
        croppingControl.checkExistingRatios(boxRatio());
        super.resizableObjectChanged(object);
    }

    /** The box's width over its height, in pixels. */
    protected double boxRatio() {
        // Fractions are turned into pixels first. E.g. a 0.5 by 0.5 box on a 1001x501 preview
        // gives 500/250 = 2.
        return resizableBox.getObjectWidth() * (width - 1) / (resizableBox.getObjectHeight() * (height - 1));
    }

    /**
     * With the ratio locked, a corner dragged so that the pointer and the opposite corner span a
     * box of the other orientation turns the box that way.
     */
    @Override
    public void mouseDragged(MouseEvent e) {
        int state = resizableBox.state;
        // Only states 2 to 5 are passed to Corner.fromState.
        if (resizableBox.isKeepRatio() && state >= 2 && state <= 5) {
            Point2D.Double anchor = resizableBox.getCornerPoint(ResizableBox.Corner.fromState(state).getOpposite());
            // The anchor is a fraction; it is turned into preview pixels to compare with the
            // pointer.
            double dx = Math.abs(e.getX() - anchor.x * (width - 1));
            double dy = Math.abs(e.getY() - anchor.y * (height - 1));
            if (croppingIsLandscape && dy > dx) {
                croppingControl.flipRatio("portrait", state);
            } else if (!croppingIsLandscape && dx > dy) {
                croppingControl.flipRatio("landscape", state);
            }
        }
        // The ratio flips before the drag is handled, so this drag already resizes in the new
        // orientation.
        super.mouseDragged(e);
    }

    /** Places the box at x, y with the size given, all fractions of the image. */
    public void updateObject(double x, double y, double boxWidth, double boxHeight) {
        resizableBox.X1 = x;
        resizableBox.Y1 = y;
        resizableBox.X2 = x + boxWidth;
        resizableBox.Y2 = y + boxHeight;
        // A placed box no longer counts as initial, so renderImage crops.
        resizableBox.setInitial(false);
        resizableBox.updateParent();
    }

    /**
     * Resizes the box to the largest of the ratio (short side over long side, or its inverse)
     * that fits in the box, or in the whole image when asked or when there is no box yet. The box
     * keeps its orientation, and its centre, or else its top left corner.
     */
    public void calcNewSize(double ratio, boolean wholeImage, boolean keepCenter) {
        boolean inImage = wholeImage || resizableBox.isInitial();
        double baseX = inImage ? 0 : resizableBox.getOutX1();
        double baseY = inImage ? 0 : resizableBox.getOutY1();
        double baseWidth = (inImage ? 1 : resizableBox.getObjectWidth()) * (width - 1);
        double baseHeight = (inImage ? 1 : resizableBox.getObjectHeight()) * (height - 1);
        // A ratio and its inverse act alike. E.g. 1.5 and 0.667 both give 0.667.
        double shortOverLong = Math.min(ratio, 1 / ratio);
        double widthOverHeight = croppingIsLandscape ? 1 / shortOverLong : shortOverLong;

        // E.g. a whole image of 1000x500 pixels at 4:3 landscape: min(1000, 500*1.333) gives 666.7
        // wide and 500 high. Centred, x is (1000-666.7)/2/1000 = 0.167.
        double newWidth = Math.min(baseWidth, baseHeight * widthOverHeight);
        double newHeight = newWidth / widthOverHeight;
        double x = keepCenter ? baseX + (baseWidth - newWidth) / 2 / (width - 1) : baseX;
        double y = keepCenter ? baseY + (baseHeight - newHeight) / 2 / (height - 1) : baseY;
        updateObject(x, y, newWidth / (width - 1), newHeight / (height - 1));
    }

    /**
     * Takes the orientation from the box, or from the image while there is no box. The sides are
     * compared in whole pixels, so that a square counts as landscape.
     */
    public void adjustCurrentCropOrientation() {
        croppingIsLandscape = resizableBox.isInitial() ? width >= height
                : Math.round(resizableBox.getObjectWidth() * (width - 1)) >= Math.round(resizableBox.getObjectHeight() * (height - 1));
    }
}
