package net.milenix.filters;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.List;

/**
 * A resizable rectangle.
 */
public class ResizableBox extends ResizableObject {

    private static final long serialVersionUID = 7200291618612187396L;

    /**
     * Corners run clockwise, so each corner's opposite is two places away.
     */
    public static enum Corner {
        
        NW, NE, SE, SW;
        
        public Corner getOpposite(){
            // Example: SE (ordinal 2) gives (2+2)%4 = 0, which is NW.
            return values()[ (ordinal() +2) % values().length];
        }
        
        public static Corner fromState( int state){
            switch( state){
                // State NEW resizes from the NW corner, the same as state 2. States 2 to 5 are the
                // corner handles of checkState.
                case NEW:
                case 2:
                    return NW;
                case 3: return NE;
                case 4: return SE;
                case 5: return SW;
                default:
                    throw new IllegalArgumentException( "Not a corner: " + state);
            }
        }
    };

    protected boolean keepDimension = false; //Is the box size fixed
    protected boolean keepRatio = false; //Is the clip going to preserve the ratio of the image
    protected boolean keepRatioKey = false; //Is shift key pressed
    protected boolean centerKey = false; //Is alt key pressed, resizing around the center
    protected boolean keepSquare = false; //Is ctrl key pressed
    protected double ratio;

    public ResizableBox() {
    }

    public ResizableBox(int width, int height) {
        super(width, height);
    }

    public ResizableBox(int width, int height, ResizableObjectPanel parentPanel) {
        this(width, height);
        setParentPanel(parentPanel);
    }
    
    // Get the cooordinates of a corner, given one of the Corner enum constants.
    protected Point2D.Double getCornerPoint( Corner corner){
        Point2D.Double p = new Point2D.Double();
        switch( corner){
            case NW: p.setLocation(X1, Y1); break;
            case NE: p.setLocation(X2, Y1); break;
            case SE: p.setLocation(X2, Y2); break;
            case SW: p.setLocation(X1, Y2); break;
        }
        return p;
    }

    protected void setCornerPoint( Corner corner, double x, double y) {
        switch( corner){
            case NW: X1 = x; Y1 = y; break;
            case NE: X2 = x; Y1 = y; break;
            case SE: X2 = x; Y2 = y; break;
            case SW: X1 = x; Y2 = y; break;
        }
    }

    @Override
    protected void paintHandles( Graphics g) {// paint the handles on the ResizeImage
        
        if(// Case of the cursor position on the ResizeImage 
                (position == 1) ||
                (position == 2) ||
                (position == 3) ||
                (position == 4) ||
                (position == 5) ||
                (position == 6) ||
                (position == 7) ||
                (position == 8) ||
                (position == 9)) {

            if (!keepDimension) {
                super.paintHandles(g);
            }

            // Box coordinates are fractions from 0 to 1 of the panel; width-1 maps 1.0 to the last
            // pixel.
            int intX1 = (int) (OutX1 * (width - 1));
            int intX2 = (int) (OutX2 * (width - 1));
            int intY1 = (int) (OutY1 * (height - 1));
            int intY2 = (int) (OutY2 * (height - 1));

            //Draw the grid
            Graphics2D g2d = (Graphics2D) g;
            Stroke oldStroke = g2d.getStroke();

            float strokeWidth = 1.33f;

            g2d.setStroke(new BasicStroke(strokeWidth));

            int w = intX2 - intX1;
            int h = intY2 - intY1;
            // These are the rule-of-thirds lines, drawn twice: a light pass, then a dark pass
            // shifted by the stroke width, so the lines show on any background.
            int boxW = w / 3;
            int boxH = h / 3;

            for (Color c : List.of( new Color(255, 255, 255, 100), new Color(0, 0, 0, 100))) {
                g.setColor(c);
                for (int x = 1; x < 3; x++) {
                    g.drawLine(intX1 + boxW * x, intY1, intX1 + boxW * x, intY2);
                }
                for (int y = 1; y < 3; y++) {
                    g.drawLine(intX1, intY1 + boxH * y, intX2, intY1 + boxH * y);
                }
                g2d.translate(strokeWidth, strokeWidth);
            }

            // Undoes both translations made in the loop.
            g2d.translate(-2 * strokeWidth, -2 * strokeWidth);
            g2d.setStroke(oldStroke);

            if (!keepDimension && !keepRatio && !keepRatioKey) { //Draws the edge center handles
                // Edge handles are left out when the box is too small to hold them next to the
                // corner handles.
                if (Math.abs(intX2 - intX1) > handlesize * 3) {

                    g.setColor(Color.WHITE);

                    g.fillRect(intX1 - handlesize / 2 + (intX2 - intX1) / 2, intY1 - handlesize / 2, handlesize, handlesize);
                    g.fillRect(intX1 - handlesize / 2 + (intX2 - intX1) / 2, intY2 - handlesize / 2, handlesize, handlesize);

                    g.setColor(Color.BLACK);

                    g.drawRect(intX1 - handlesize / 2 + (intX2 - intX1) / 2, intY1 - handlesize / 2, handlesize, handlesize);
                    g.drawRect(intX1 - handlesize / 2 + (intX2 - intX1) / 2, intY2 - handlesize / 2, handlesize, handlesize);
                }

                if (Math.abs(intY2 - intY1) > handlesize * 3) {

                    g.setColor(Color.WHITE);

                    g.fillRect(intX1 - handlesize / 2, intY1 - handlesize / 2 + (intY2 - intY1) / 2, handlesize, handlesize);
                    g.fillRect(intX2 - handlesize / 2, intY1 - handlesize / 2 + (intY2 - intY1) / 2, handlesize, handlesize);

                    g.setColor(Color.BLACK);

                    g.drawRect(intX1 - handlesize / 2, intY1 - handlesize / 2 + (intY2 - intY1) / 2, handlesize, handlesize);
                    g.drawRect(intX2 - handlesize / 2, intY1 - handlesize / 2 + (intY2 - intY1) / 2, handlesize, handlesize);
                }
            }
        }
    }

    // Verifies that the cursor pen is on one of the drawn handles
    @Override
    protected int checkState(int x, int y) { 
            
        int superState = super.checkState(x, y);

        // Disable corner handles when keeping a dimension.
        if (superState == 2 || superState == 3 || superState == 4 || superState == 5) {
            if (keepDimension) {
                return MOVE;
            }
        }

        // Disable edge center handle when keeping ratio.
        else if (superState == 6 || superState == 7 || superState == 8 || superState == 9) {
            if (keepDimension || keepRatio || keepRatioKey) {
                return MOVE;
            }
        }

        // State NEW becomes state NONE while ratio or size is kept.
        else if (superState == NEW) {
            if (keepDimension || keepRatio || keepRatioKey) {
                // State NONE has no branch in changeMousePosition, so starting a new box does
                // nothing while size or ratio is locked.
                return NONE;
            }
        }

        return superState;
    }

    // Gets the mouse position and changes the crop area
    @Override
    protected void changeMousePosition(MouseEvent event) {
        // Modifiers are read again on every event, so keepRatioKey follows shift even without key
        // events.
        keepRatioKey = (event.getModifiersEx() & MouseEvent.SHIFT_DOWN_MASK) != 0;
        centerKey = (event.getModifiersEx() & MouseEvent.ALT_DOWN_MASK) != 0;

        int inputX = event.getX();
        int inputY = event.getY();

        // Move the whole box.
        if (state == MOVE) {
            
            // A free box always moves. A locked box moves only if both edges stay inside 0 to 1;
            // otherwise the else branch snaps it to the border. OffsetX is not updated in that
            // branch, so the box stays snapped while the pointer remains outside.
            if (!(((X1 - OffsetX + ((double) inputX / (width - 1))) < 0) || (X2 - OffsetX + ((double) inputX / (width - 1))) > 1) && (keepDimension || keepRatio || keepRatioKey) || !(keepDimension || keepRatio || keepRatioKey)) {
                
                X1 = X1 - OffsetX + ((double) inputX / (width - 1));
                X2 = X2 - OffsetX + ((double) inputX / (width - 1));

                OffsetX = ((double) inputX / (width - 1));

            } else {
                double correctionX = 0;
                if (((X1 - OffsetX + ((double) inputX / (width - 1))) < 0)) {

                    // Shifts both edges by the same amount, so the box keeps its width.
                    correctionX = X1;
                    X1 = 0;
                    X2 -= correctionX;

                } else if (((X2 - OffsetX + ((double) inputX / (width - 1))) > 1)) {

                    correctionX = 1 - X2;
                    X2 = 1;
                    X1 += correctionX;
                }
            }

            if (!(((Y1 - OffsetY + ((double) inputY / (height - 1))) < 0) || (Y2 - OffsetY + ((double) inputY / (height - 1))) > 1) && (keepDimension || keepRatio || keepRatioKey) || !(keepDimension || keepRatio || keepRatioKey)) {
                
                Y1 = Y1 - OffsetY + ((double) inputY / (height - 1));
                Y2 = Y2 - OffsetY + ((double) inputY / (height - 1));

                OffsetY = ((double) inputY / (height - 1));

            } else {
                double correctionY = 0;
                if (((Y1 - OffsetY + ((double) inputY / (height - 1))) < 0)) {

                    correctionY = Y1;
                    Y1 = 0;
                    Y2 -= correctionY;

                } else if (((Y2 - OffsetY + ((double) inputY / (height - 1))) > 1)) {

                    correctionY = 1 - Y2;
                    Y2 = 1;
                    Y1 += correctionY;
                }
            }

        } else {
            switch (state){
                case NEW:
                case 2:
                case 3:
                case 4:
                case 5:
                    // Mouse pixels become fractions; calculateResize clamps them to 0 to 1.
                    calculateResize(Corner.fromState(state), 
                            (double) inputX / (width - 1), 
                            (double) inputY / (height - 1));
                    break;
                    
                case 6: // top edge
                    // Edge drags are not clamped or ratio-checked; checkState turns them into
                    // moves while ratio or size is locked.
                    Y1 = (double) inputY /(height -1);
                    break;
                    
                case 7: // right edge
                    X2 = (double) inputX / (width -1);
                    break;
                    
                case 8: // bottom edge
                    Y2 = (double) inputY /(height -1);
                    break;

                case 9: // left edge
                    X1 = (double) inputX / (width -1);
                    break;

                default:
                    break;
            }
        } 
        
    }
    
    public static double clamp(double val, double min, double max) {
        return Math.max(min, Math.min(max, val));
    }

    private void assertValid(double x) throws IllegalArgumentException {
        if (x < 0 || x > 1) {
            throw new IllegalArgumentException();
        }
    }

    private void calculateResize( Corner corner,  double inputX, double inputY){
        
        double tempX = clamp( inputX, 0, 1);
        double tempY = clamp( inputY, 0, 1);
        
        // The opposite corner is the anchor for the resize.
        Point2D.Double p = getCornerPoint( corner.getOpposite());

        // To simplify the ratio calculation, convert to a coordinate system
        // that has the diagonal corner where we started as origin (0,0).
        double dx = tempX - p.x;
        double dy = tempY - p.y;
        
        try {

            /**
             * Restrict box dimension such that crop ratio is preserved. We have
             * a given ratio and an inputpoint, and we need to correct the
             * inputpoint.
             */
            if (keepRatio || keepRatioKey || keepSquare) {
                // The ratio is width over height. If the drag is wider than the ratio, the height
                // is derived from the width; otherwise the width is derived from the height.
                // The sign of dx or dy keeps the direction; 0 counts as positive.
                if (Math.abs(dx / dy) > ratio) {
                    // adjust dx to fit ratio
                    // calculating a new coordinate to adjust the X offset if
                    // necessary.
                    tempY = Math.abs(dx) / ratio * (dy < 0 ? -1 : 1) + p.y;

                    /**
                     * Assume limits vertical top and bottom
                     */
                    tempY = clamp(tempY, 0, 1);
                    // After clamping Y, X is computed again from the clamped height so the ratio
                    // still holds at the border.
                    tempX = Math.abs(p.y - tempY) * ratio * (dx < 0 ? -1 : 1) + p.x;

                } else {
                    // adjust dy to fit ratio
                    tempX = Math.abs(dy) * ratio * (dx < 0 ? -1 : 1) + p.x;
                    // Any point outside 0 to 1 throws, and the catch below ignores this mouse
                    // event, leaving the box unchanged.
                    assertValid(tempX);

                    tempX = clamp(tempX, 0, 1);
                    tempY = Math.abs(p.x - tempX) / ratio * (dy < 0 ? -1 : 1) + p.y;
                }
            }

            if (centerKey) {
                Point2D.Double oc = getCornerPoint( corner);
                
                // With alt held, the opposite corner moves by the mirror of this corner's
                // movement, so the centre stays fixed.
                double x = p.x - (tempX - oc.x);
                double y = p.y - (tempY - oc.y);
                
                assertValid(x);
                assertValid(y);
                
                setCornerPoint( corner.getOpposite(), x, y);
            }
            
            setCornerPoint( corner, tempX, tempY);
            
        } catch (IllegalArgumentException e) {
            // Unable to resize because corners would exceed image borders.
            return;
        }
    }

    /**
     * Nothing in this class calls this overload; resizing goes through the Corner version.
     */
    private double[] calculateResize(double fixedX, double fixedY, int inputX, int inputY) {

        double tempX, tempY;

        if (keepRatio || keepRatioKey) { //Keep the ratio while resizing
            if (ratio < Math.abs(fixedX - (double) inputX / (width - 1)) / Math.abs(fixedY - (double) inputY / (height - 1))) {
                // adjust dx to fit ratio

                tempX = (double) inputX / (width - 1); // Pass from pixel to percent

                // calculating a new coordinate to adjust the X offset if
                // necessary.
                // Take the offset as reference.
                if (tempX > 1) {
                    tempX = 1;
                } else if (tempX < 0) {
                    tempX = 0;
                }

                tempY = (Math.abs(fixedX - tempX) / ratio) * ((double) inputY / (height - 1) - fixedY) / Math.abs(((double) inputY / (height - 1) - fixedY)) + fixedY;

                if (tempY < 0) { //Image is out of bounds - vertical case (top)
                    tempY = 0;

                    tempX = Math.abs(fixedY - tempY) * ratio * (tempX - fixedX) / Math.abs(tempX - fixedX) + fixedX;
                } else if (tempY > 1) { //Image is out of bounds - vertical case (bottom)

                    tempY = 1;

                    tempX = Math.abs(fixedY - tempY) * ratio * (tempX - fixedX) / Math.abs(tempX - fixedX) + fixedX;
                }

            } else {

                tempY = (double) inputY / (height - 1);

                if (tempY > 1) {
                    tempY = 1;
                } else if (tempY < 0) {

                    tempY = 0;
                }

                tempX = Math.abs(fixedY - tempY) * ratio * ((double) inputX / (width - 1) - fixedX) / Math.abs(((double) inputX / (width - 1) - fixedX)) + fixedX;

                if (tempX < 0) {
                    tempX = 0;
                    tempY = Math.abs(fixedX - tempX) / ratio * (tempY - fixedY) / Math.abs(tempY - fixedY) + fixedY;
                } else if (tempX > 1) {

                    tempX = 1;

                    tempY = Math.abs(fixedX - tempX) / ratio * (tempY - fixedY) / Math.abs(tempY - fixedY) + fixedY;
                }
            }

        } else {

            tempX = (double) inputX / (width - 1);
            tempY = (double) inputY / (height - 1);

        }

        return new double[]{tempX, tempY};
    }

    @Override
    public void keyPressed(KeyEvent e) {

        if (e.getKeyCode() == KeyEvent.VK_SHIFT) {

            // Preserve ratio as soon as shift is pressed.
            if (!keepRatioKey) {
                // One pixel is added to each side so a box with zero height does not divide by
                // zero. Height is used for both sides, so on a panel that is not square this is
                // close to, not exactly, the pixel ratio. The ratio is captured once when shift
                // goes down; auto-repeat does not change it.
                ratio = (X2 - X1 + (1 / (double) (height - 1))) / (Y2 - Y1 + (1 / (double) (height - 1)));
            }
            keepRatioKey = true;

        } else if (e.getKeyCode() == KeyEvent.VK_CONTROL) {

            // Resize to square if ratio is not preserved.
            if (!keepRatio && !keepRatioKey) {
                keepSquare = true;
                // Ratios are of fractions of the panel, so a square in pixels takes this one.
                this.ratio = (double) (height - 1) / (width - 1);
            }
        } else {
            super.keyPressed(e);
        }

        updateParent();
    }

    @Override
    public void keyReleased(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_SHIFT) {

            keepRatioKey = false;

        }

        if (e.getKeyCode() == KeyEvent.VK_CONTROL) {

            keepSquare = false;

        }

        updateParent();
    }

    /**
     * Sets whether the box size is fixed.
     *
     * @param keepDimension
     */
    public void setKeepDimension(boolean keepDimension) {
        this.keepDimension = keepDimension;
    }

    /**
     * Sets whether the ratio is kept and stores the current ratio.
     *
     * @param keepRatio
     */
    public void adjustKeepRatio(boolean keepRatio) {

        this.keepRatio = keepRatio;

        // The ratio is measured again every time, even when the lock is turned off. It uses the
        // same one-pixel padding as keyPressed.
        ratio = (X2 - X1 + (1 / (double) (height - 1))) / (Y2 - Y1 + (1 / (double) (height - 1)));
    }

    public boolean isKeepRatioKey() {
        return keepRatioKey;
    }

    public void setKeepRatioKey(boolean keepRatioKey) {
        this.keepRatioKey = keepRatioKey;
    }

    public boolean isKeepSquare() {
        return keepSquare;
    }

    public void setKeepSquare(boolean keepSquare) {
        this.keepSquare = keepSquare;
    }

    public double getRatio() {
        return ratio;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    public boolean isKeepDimension() {
        return keepDimension;
    }

    public boolean isKeepRatio() {
        return keepRatio;
    }
}
