package net.milenix.filterManager;

import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import net.milenix.filters.BasicFilter;

/**
 * Drives the FilterManager in tests as a user would: opens a filter, and sends the mouse and keys
 * to the preview, where the FilterManager hands them on to the open filter.
 */
public class Ui {
    public final FilterManager fm;

    public Ui(BufferedImage image, File output) {
        // The preview is capped at 2000 by 2000.
        fm = new FilterManager(image, new Dimension(2000, 2000), output);
    }

    /** A manager whose preview is at most the given size. */
    public Ui(BufferedImage image, Dimension maxPreview, File output) {
        fm = new FilterManager(image, maxPreview, output);
    }

    /** Chooses the filter in the chooser, as the user does. */
    public Ui choose(Class<? extends BasicFilter> type) {
        for (int i = 0; i < fm.filters.length; i++) {
            if (type.isInstance(fm.filters[i])) {
                // The first filter that is an instance of the type wins, so a subclass also
                // matches its parent type.
                fm.chooser.setSelectedIndex(i);
                return this;
            }
        }
        throw new IllegalArgumentException(type + " is not in the chooser");
    }

    @SuppressWarnings("unchecked")
    public <T extends BasicFilter> T filter() {
        // The cast is unchecked. A wrong T fails with a ClassCastException at the caller.
        return (T) fm.filter;
    }

    public BufferedImage shown() {
        return fm.getGUIImage();
    }

    public void mouse(int id, int x, int y, int button, int modifiersEx) {
        // Only a click carries a click count of 1, and no event here is a popup trigger.
        fm.imageLabel.dispatchEvent(new MouseEvent(fm.imageLabel, id, System.currentTimeMillis(), modifiersEx, x, y,
                id == MouseEvent.MOUSE_CLICKED ? 1 : 0, false, button));
    }

    /** Press, drag through the points given, release: a left drag. */
    public void drag(int... xy) {
        dragWith(0, xy);
    }

    public void dragWith(int modifiersEx, int... xy) {
        int down = MouseEvent.BUTTON1_DOWN_MASK | modifiersEx;
        mouse(MouseEvent.MOUSE_PRESSED, xy[0], xy[1], MouseEvent.BUTTON1, down);
        for (int i = 2; i < xy.length; i += 2) {
            // Drag events carry no button but keep the down mask, as during a real drag.
            mouse(MouseEvent.MOUSE_DRAGGED, xy[i], xy[i + 1], MouseEvent.NOBUTTON, down);
        }
        // The points are x, y pairs: the first is the press and the last the release. With a
        // single pair, no drag event is sent.
        mouse(MouseEvent.MOUSE_RELEASED, xy[xy.length - 2], xy[xy.length - 1], MouseEvent.BUTTON1, modifiersEx);
    }

    public void click(int x, int y, int button) {
        int mask = MouseEvent.getMaskForButton(button);
        mouse(MouseEvent.MOUSE_PRESSED, x, y, button, mask);
        // Pressed, released and clicked come in the order AWT delivers them.
        mouse(MouseEvent.MOUSE_RELEASED, x, y, button, 0);
        mouse(MouseEvent.MOUSE_CLICKED, x, y, button, 0);
    }

    public void move(int x, int y) {
        mouse(MouseEvent.MOUSE_MOVED, x, y, MouseEvent.NOBUTTON, 0);
    }

    /** A key pressed and released on the preview. */
    public void key(int keyCode) {
        key(keyCode, 0);
    }

    public void key(int keyCode, int modifiersEx) {
        KeyEvent pressed = new KeyEvent(fm.imageLabel, KeyEvent.KEY_PRESSED, 0, modifiersEx, keyCode, KeyEvent.CHAR_UNDEFINED);
        KeyEvent released = new KeyEvent(fm.imageLabel, KeyEvent.KEY_RELEASED, 0, modifiersEx, keyCode, KeyEvent.CHAR_UNDEFINED);
        // Calling the listeners directly does not depend on the label having focus.
        for (KeyListener l : fm.imageLabel.getKeyListeners()) {
            l.keyPressed(pressed);
        }
        for (KeyListener l : fm.imageLabel.getKeyListeners()) {
            l.keyReleased(released);
        }
    }
}
