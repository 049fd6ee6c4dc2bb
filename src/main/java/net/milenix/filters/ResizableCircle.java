package net.milenix.filters;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

/**
 * A circle around its centre X1, Y1. Its radius is a fraction of the width. A press places it,
 * and a drag from there sets its radius; dragging inside moves it, dragging its rim resizes it.
 */
public class ResizableCircle extends ResizableObject {

    private static final long serialVersionUID = -7436014914862812883L;

    /** The state and position code of the rim. */
    public static final int RIM = 7;

    /**
     * A fraction of the width, e.g. 50 pixels on a preview 1001 wide.
     */
    protected double radius = 0.05;

    public ResizableCircle() {
    }

    public ResizableCircle(int width, int height) {
        super(width, height);
    }

    public double getRadius() {
        return radius;
    }

    public double getX1() {
        return X1;
    }

    public double getY1() {
        return Y1;
    }

    /** The radius as a fraction of the height. */
    private double radiusY() {
        // Keeps the circle round in pixels. E.g. on 1001x501, a radius of 0.05 is 0.1 of the
        // height.
        return radius * (width - 1) / (height - 1);
    }

    @Override
    protected void updateOutline() {
        OutX1 = X1 - radius;
        OutX2 = X1 + radius;
        OutY1 = Y1 - radiusY();
        OutY2 = Y1 + radiusY();
    }

    @Override
    protected int checkState(int x, int y) {
        if (initial) {
            return NEW;
        }
        double distance = Math.hypot(x - toX(X1), y - toY(Y1));
        double r = radius * (width - 1);
        // The rim band is half a handle or half the radius, whichever is less, so a small circle
        // still has an inside to move it by. E.g. handlesize 8 and r 50 give ±4 pixels.
        if (Math.abs(distance - r) <= Math.min(handlesize / 2.0, r / 2)) {
            return RIM;
        }
        // A press outside the circle and off its rim starts a new circle.
        return distance < r ? MOVE : NEW;
    }

    @Override
    protected void changeMousePosition(MouseEvent event) {
        if (state == NEW || state == RIM) {
            // The distance to the pointer in width fractions. The vertical part is converted from
            // height fractions so that x and y share one unit.
            radius = Math.hypot((double) event.getX() / (width - 1) - X1,
                    ((double) event.getY() / (height - 1) - Y1) / (width - 1) * (height - 1));
        } else {
            super.changeMousePosition(event);
        }
    }

    @Override
    public void paint(Graphics g) {
        if (initial) {
            return;
        }
        int r = (int) (radius * (width - 1));
        g.setColor(Color.BLACK);
        g.drawOval(toX(X1) - r, toY(Y1) - r, 2 * r, 2 * r);
        g.setColor(Color.WHITE);
        // A white ring inside the black one keeps the outline visible on both light and dark
        // pixels.
        g.drawOval(toX(X1) - r + 1, toY(Y1) - r + 1, 2 * r - 2, 2 * r - 2);
        if (position > NEW && position < NONE) {
            paintHandles(g);
        }
    }

    /** Handles on the rim, left, right, top and bottom. */
    @Override
    protected void paintHandles(Graphics g) {
        int r = (int) (radius * (width - 1));
        for (int[] d : new int[][] {{-r, 0}, {r, 0}, {0, -r}, {0, r}}) {
            paintHandle(g, toX(X1) + d[0], toY(Y1) + d[1]);
        }
    }
}
