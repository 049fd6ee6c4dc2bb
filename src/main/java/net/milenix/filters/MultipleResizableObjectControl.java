/*
 * Adds a Remove button to the control of a panel with several objects. Pressing it has the panel
 * remove its selected object, then checks again whether the button stays enabled.
 */
package net.milenix.filters;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JButton;

import se.datadosen.milenix.Msg;

/**
 * Control of a panel with several objects: the button that removes the selected one.
 */
public class MultipleResizableObjectControl extends ResizableObjectControl {

    private static final long serialVersionUID = -1376046733016474102L;

    protected MultipleResizableObjectPanel multipleResizableObjectPanel;
    protected JButton removeButton;

    /**
     * Sets up neither panel nor button; a subclass using this constructor must call init and
     * addMultipleControls itself for Remove to exist.
     */
    public MultipleResizableObjectControl() {
    }

    public MultipleResizableObjectControl(MultipleResizableObjectPanel multipleResizableObjectPanel) {
        init(multipleResizableObjectPanel);
        addMultipleControls();
    }

    protected void init(MultipleResizableObjectPanel multipleResizableObjectPanel) {
        // The typed reference is kept here, before the base init runs.
        this.multipleResizableObjectPanel = multipleResizableObjectPanel;
        super.init(multipleResizableObjectPanel);
    }

    protected void addMultipleControls() {
        removeButton = new JButton(Msg.get("ui.remove"));
        removeButton.addActionListener(this);
        add(removeButton);
    }

    /** Remove is enabled once there is more than one object or the selected one is placed. */
    protected void checkButtons() {
        Vector<ResizableObject> objects = multipleResizableObjectPanel.getObjectVector();
        // A single object not yet placed leaves Remove disabled; one placed object, or two objects
        // of any kind, enable it.
        removeButton.setEnabled(objects.size() > 1 || !multipleResizableObjectPanel.resizableObject.isInitial());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        super.actionPerformed(e);
        if (e.getSource() == removeButton) {
            multipleResizableObjectPanel.removeObject();
            // Removing changes the count or the selected object, so the enabled state is worked
            // out again.
            checkButtons();
        }
    }
}
