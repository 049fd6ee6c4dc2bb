package net.milenix.filters;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.Serializable;

/**
 * An object on the preview that the user places, moves and resizes with the mouse. Its place is
 * kept as fractions, 0 to 1, of the preview, so it stays valid at any image size; a fraction
 * maps to pixels with (width - 1) and (height - 1).
 */
public class ResizableObject implements MouseListener, MouseMotionListener, KeyListener, Serializable {

    private static final long serialVersionUID = -3489262935398442318L;

    /** State and position codes: what a press does, and where the pointer is. */
    public static final int NEW = 0, MOVE = 1, NONE = 10;

    // Two opposite corners, which a drag may swap.
    protected double X1, Y1, X2, Y2;
    // The outline: the smallest and the largest coordinates.
    protected double OutX1, OutY1, OutX2, OutY2;
    // The pointer's last position while moving.
    protected double OffsetX, OffsetY;

    // The preview's size in pixels.
    protected int width, height;

    // What a press does: 0 starts a new object, 1 moves it, 2 to 5 drag the corners NW, NE, SE
    // and SW, 6 to 9 the edges top, right, bottom and left, 10 nothing.
    protected int state = NONE;
    // The same code for where the pointer hovers; the handles show for 1 to 9.
    protected int position = NONE;
    protected int handlesize = 8;

    protected String name;
    // Initial until the user places it.
    protected boolean initial = true;
    protected ResizableObjectPanel parentPanel;

    public ResizableObject() {
    }

    public ResizableObject(int width, int height) {
        this.width = width;
        this.height = height;
    }

    protected int toX(double fraction) {
        // A fraction maps to a pixel with (width - 1), so 0 is the first pixel and 1 the last. The
        // cast truncates: width 401 and fraction 0.5 give pixel 200.
        return (int) (fraction * (width - 1));
    }

    protected int toY(double fraction) {
        return (int) (fraction * (height - 1));
    }

    /** Paints the outline, and the handles while the pointer is over the object. */
    public void paint(Graphics g) {
        if (initial) {
            return;
        }
        g.setColor(Color.BLACK);
        // drawRect covers width + 1 pixels, so the black rectangle runs from the left pixel to the
        // right pixel inclusive.
        g.drawRect(toX(OutX1), toY(OutY1), toX(OutX2) - toX(OutX1), toY(OutY2) - toY(OutY1));
        g.setColor(Color.WHITE);
        // The white rectangle sits one pixel inside the black one on every side, hence + 1 at the
        // corner and - 2 on the size.
        g.drawRect(toX(OutX1) + 1, toY(OutY1) + 1, toX(OutX2) - toX(OutX1) - 2, toY(OutY2) - toY(OutY1) - 2);
        // Codes 1 to 9 are move, the corners and the edges. NEW and NONE show no handles.
        if (position > NEW && position < NONE) {
            paintHandles(g);
        }
    }

    /** Paints the corner handles. */
    protected void paintHandles(Graphics g) {
        for (double[] corner : new double[][] {{OutX1, OutY1}, {OutX2, OutY1}, {OutX2, OutY2}, {OutX1, OutY2}}) {
            paintHandle(g, toX(corner[0]), toY(corner[1]));
        }
    }

    /** Paints one handle centred on the pixel given. */
    protected void paintHandle(Graphics g, int x, int y) {
        g.setColor(Color.WHITE);
        g.fillRect(x - handlesize / 2, y - handlesize / 2, handlesize, handlesize);
        g.setColor(Color.BLACK);
        g.drawRect(x - handlesize / 2, y - handlesize / 2, handlesize, handlesize);
    }

    /** The state code for a press at the pixel given, following the codes of {@link #state}. */
    protected int checkState(int x, int y) {
        if (initial) {
            return NEW;
        }
        // Corners are tested before edges, and edges before the inside, so a press near a corner
        // always resizes from that corner. The hit zone reaches handlesize pixels either way, so
        // it is 17 pixels wide with the default of 8.
        int x1 = toX(X1), y1 = toY(Y1), x2 = toX(X2), y2 = toY(Y2);
        boolean nearX1 = Math.abs(x - x1) <= handlesize, nearX2 = Math.abs(x - x2) <= handlesize;
        boolean nearY1 = Math.abs(y - y1) <= handlesize, nearY2 = Math.abs(y - y2) <= handlesize;
        // The bounds are strict, so an object with zero width or height has no inside and cannot
        // be moved.
        boolean withinX = x > Math.min(x1, x2) && x < Math.max(x1, x2);
        boolean withinY = y > Math.min(y1, y2) && y < Math.max(y1, y2);
        if (nearX1 && nearY1) {
            return 2;
        } else if (nearX2 && nearY1) {
            return 3;
        } else if (nearX2 && nearY2) {
            return 4;
        } else if (nearX1 && nearY2) {
            return 5;
        } else if (nearY1 && withinX) {
            return 6;
        } else if (nearX2 && withinY) {
            return 7;
        } else if (nearY2 && withinX) {
            return 8;
        } else if (nearX1 && withinY) {
            return 9;
        } else if (withinX && withinY) {
            return MOVE;
        }
        // A press anywhere else starts a new object in place of this one.
        return NEW;
    }

    /**
     * Changes the object for a drag to the pointer. The base object moves with the pointer;
     * resizing is each kind's own.
     */
    protected void changeMousePosition(MouseEvent event) {
        if (state == MOVE) {
            // This inverts toX, so the pointer and the corners are in the same fractions.
            double x = (double) event.getX() / (width - 1);
            double y = (double) event.getY() / (height - 1);
            // Each drag step adds only the change since the last event, because OffsetX and
            // OffsetY are updated after it.
            X1 += x - OffsetX;
            X2 += x - OffsetX;
            Y1 += y - OffsetY;
            Y2 += y - OffsetY;
            OffsetX = x;
            OffsetY = y;
        }
    }

    /** Sets the outline from the corners. */
    protected void updateOutline() {
        OutX1 = Math.min(X1, X2);
        OutX2 = Math.max(X1, X2);
        OutY1 = Math.min(Y1, Y2);
        OutY2 = Math.max(Y1, Y2);
    }

    /** Tells the panel that the object changed. */
    public void updateParent() {
        updateOutline();
        if (parentPanel != null) {
            parentPanel.resizableObjectChanged(this);
        }
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // checkState never returns NONE, so after a press the object always reacts to drags. The
        // position follows the state, so the handles show from the press on.
        state = checkState(e.getX(), e.getY());
        position = state;
        if (state == NEW) {
            // A new object starts at the pointer, as both of its corners.
            X1 = X2 = (double) e.getX() / (width - 1);
            Y1 = Y2 = (double) e.getY() / (height - 1);
            initial = false;
        }
        // The offset is set on every press, so a move starts from the press point and not from an
        // earlier drag.
        OffsetX = (double) e.getX() / (width - 1);
        OffsetY = (double) e.getY() / (height - 1);
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        if (state != NONE) {
            changeMousePosition(e);
            updateParent();
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        // NONE comes only from setState, so a deselected object ignores the release.
        if (state == NONE) {
            return;
        }
        // The corners are put back in order, so that X1, Y1 is the top left corner again.
        double left = Math.min(X1, X2), top = Math.min(Y1, Y2);
        X2 = Math.max(X1, X2);
        Y2 = Math.max(Y1, Y2);
        X1 = left;
        Y1 = top;
        // The hover code is taken again because the corners may just have been swapped.
        position = checkState(e.getX(), e.getY());
        updateParent();
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        // The preview is rendered only when the hover code changes, not on every move.
        int newPosition = checkState(e.getX(), e.getY());
        if (newPosition != position) {
            position = newPosition;
            parentPanel.renderPreview();
        }
    }

    @Override
    public void mouseClicked(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    @Override
    public void keyPressed(KeyEvent e) {
    }

    @Override
    public void keyReleased(KeyEvent e) {
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    public void setParentPanel(ResizableObjectPanel parentPanel) {
        this.parentPanel = parentPanel;
    }

    public boolean isInitial() {
        return initial;
    }

    public void setInitial(boolean initial) {
        this.initial = initial;
    }

    /** Sets what a press does and where the pointer is; 10 deselects it. */
    public void setState(int state) {
        this.state = state;
        this.position = state;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getOutX1() {
        return OutX1;
    }

    public double getOutY1() {
        return OutY1;
    }

    public double getOutX2() {
        return OutX2;
    }

    public double getOutY2() {
        return OutY2;
    }

    public double getObjectWidth() {
        return OutX2 - OutX1;
    }

    public double getObjectHeight() {
        return OutY2 - OutY1;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
