/*
 * Stand-in for outside code (se.datadosen), which no registry serves: only the members that this
 * project calls, the constructors of a text field for numbers.
 */
package se.datadosen.component;

import javax.swing.JTextField;
import javax.swing.text.Document;

public class JNumberField extends JTextField {
    private static final long serialVersionUID = 1L;

    public JNumberField() {
    }

    public JNumberField(String text) {
        super(text);
    }

    public JNumberField(int columns) {
        super(columns);
    }

    public JNumberField(String text, int columns) {
        super(text, columns);
    }

    public JNumberField(Document doc, String text, int columns) {
        super(doc, text, columns);
    }
}
