package net.milenix.filters;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JPanel;

import se.datadosen.component.RiverLayout;

/**
 * Base of the control panels: a panel laid out by RiverLayout that listens to its own controls.
 */
public class FilterControl extends JPanel implements ActionListener, KeyListener {

    private static final long serialVersionUID = -3020317498546150245L;

    public FilterControl() {
        // Subclasses pass RiverLayout constraint strings such as "br" to add.
        setLayout(new RiverLayout());
    }

    /** Each control keeps its own typed reference to its filter; the base keeps nothing. */
    protected void init(BasicFilter basicFilter) {
    }

    @Override
    public void actionPerformed(ActionEvent e) {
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
