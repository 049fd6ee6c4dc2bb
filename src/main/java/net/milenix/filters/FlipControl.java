/*
 * Swing panel with two buttons that toggle mirroring on a FlipFilterPlugin. Each click first goes
 * to FilterControl's handler and is then matched by its source, which calls the plugin's matching
 * toggle.
 */
package net.milenix.filters;

import java.awt.event.ActionEvent;

import javax.swing.JButton;

import se.datadosen.milenix.Icons;
import se.datadosen.milenix.Msg;

public class FlipControl extends FilterControl {

    private static final long serialVersionUID = -8762814379216308341L;

    protected FlipFilterPlugin flipFilterPlugin;
    protected JButton flipVertically, flipHorizontally;

    /**
     * Leaves the plugin and both buttons null until init and addFlipControls are called.
     */
    @SuppressWarnings("unused")
    public FlipControl() {
    }

    /**
     * init must run before addFlipControls so that flipFilterPlugin is set by the time a button
     * can fire.
     */
    public FlipControl(FlipFilterPlugin flipFilterPlugin) {
        this.init(flipFilterPlugin);
        this.addFlipControls();
    }

    protected void init(FlipFilterPlugin flipFilterPlugin) {
        this.flipFilterPlugin = flipFilterPlugin;
        super.init(flipFilterPlugin);
    }

    public void addFlipControls() {
        flipVertically = new JButton(Msg.getString(this, "filters.flip.flipVertically"), Icons.small("flip-vertical"));
        flipHorizontally = new JButton(Msg.getString(this, "filters.flip.flipHorizontally"),
                Icons.small("flip-horizontal"));

        flipVertically.addActionListener(this);
        flipHorizontally.addActionListener(this);

        this.add(flipHorizontally);
        this.add("br", flipVertically);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        super.actionPerformed(e);
        // Buttons are matched by reference, so any other source gets only the base handling.
        if (e.getSource() == flipVertically) {
            flipFilterPlugin.flipVertically();
        } else if (e.getSource() == flipHorizontally) {
            flipFilterPlugin.flipHorizontally();
        }
    }
}
