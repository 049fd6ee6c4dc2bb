/*
 * Stand-in for outside code (se.datadosen), which no registry serves: only the members that this
 * project calls. A panel with a title button that shows or hides its content panel; it is laid
 * out by RiverLayout, so what is added to it goes below the content.
 */
package se.datadosen.component;

import javax.swing.JButton;
import javax.swing.JPanel;

public class JCollapsiblePanel extends JPanel {
    private static final long serialVersionUID = 1L;

    private final JPanel contentPanel = new JPanel();

    public JCollapsiblePanel(String title) {
        super(new RiverLayout());
        JButton titleButton = new JButton(title);
        titleButton.addActionListener(e -> {
            contentPanel.setVisible(!contentPanel.isVisible());
            revalidate();
        });
        add(titleButton);
        add("br hfill", contentPanel);
    }

    public JPanel getContentPanel() {
        return contentPanel;
    }
}
