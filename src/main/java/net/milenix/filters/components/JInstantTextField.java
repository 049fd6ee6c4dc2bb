/*
 * A number field that fires its action event whenever it loses focus, so listeners waiting for
 * Enter also receive values the user types and then leaves. Every constructor calls init after the
 * superclass setup, so the focus listener is attached however the field is created.
 */
package net.milenix.filters.components;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.text.Document;

import se.datadosen.component.JNumberField;

/**
 * JInstantTextField is a text field that fires an ActionEvent upon losing
 * focus.
 * 
 *
 */

public class JInstantTextField extends JNumberField {
    public JInstantTextField(Document doc, String text, int columns) {
        super(doc,text,columns);
        init();
    }

    public JInstantTextField(String text, int columns) {
        super(text,columns);
        init();
    }

    public JInstantTextField(int columns) {
        super(columns);
        init();
    }

    public JInstantTextField(String text) {
        super(text);
        init();
    }

    public JInstantTextField() {
        super();
        init();
    }
    
    private void init() {
        addFocusListener(new FocusListener() {
            @Override
            public void focusLost(FocusEvent e) {
                fireActionPerformed();
            }
            @Override
            public void focusGained(FocusEvent e) {
                // Nothing to do.
            }
        });
    }
}
