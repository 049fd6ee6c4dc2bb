/*
 * Stand-in for outside code (se.datadosen), which no registry serves: only the members that this
 * project calls. A panel laid out by RiverLayout.
 */
package se.datadosen.component;

import javax.swing.JPanel;

public class ControlPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    public ControlPanel() {
        super(new RiverLayout());
    }
}
