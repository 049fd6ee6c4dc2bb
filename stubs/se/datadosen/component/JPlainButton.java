/*
 * Stand-in for outside code (se.datadosen), which no registry serves: only the members that this
 * project calls. A small button that shows an icon.
 */
package se.datadosen.component;

import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JButton;

public class JPlainButton extends JButton {
    private static final long serialVersionUID = 1L;

    public JPlainButton(Icon icon) {
        super(icon);
        setMargin(new Insets(2, 2, 2, 2));
    }
}
