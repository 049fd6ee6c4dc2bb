/*
 * Stand-in for outside code (se.datadosen), which no registry serves: only the members that this
 * project calls. An action with a name that hands its events to a listener.
 */
package se.datadosen.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;

public class LambdaAction extends AbstractAction {
    private static final long serialVersionUID = 1L;

    private final ActionListener listener;

    public LambdaAction(String name, ActionListener listener) {
        super(name);
        this.listener = listener;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        listener.actionPerformed(e);
    }
}
