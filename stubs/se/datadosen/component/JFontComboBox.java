/*
 * Stand-in for outside code (se.datadosen), which no registry serves: only the members that this
 * project calls. A combo box of the font family names.
 */
package se.datadosen.component;

import java.awt.GraphicsEnvironment;

import javax.swing.JComboBox;

public class JFontComboBox extends JComboBox<String> {
    private static final long serialVersionUID = 1L;

    public JFontComboBox() {
        super(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
    }
}
