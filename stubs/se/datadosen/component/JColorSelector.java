/*
 * Stand-in for outside code (se.datadosen), which no registry serves: only the members that this
 * project calls. A button that shows a colour; a click lets the user pick another one. A change
 * of colour fires the property change "color".
 */
package se.datadosen.component;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JButton;
import javax.swing.JColorChooser;

public class JColorSelector extends JButton {
    private static final long serialVersionUID = 1L;

    private Color color = Color.BLACK;

    public JColorSelector(String title) {
        setPreferredSize(new Dimension(40, 20));
        addActionListener(e -> {
            Color picked = JColorChooser.showDialog(this, title, color);
            if (picked != null) {
                setColor(picked);
            }
        });
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        Color old = this.color;
        this.color = color;
        repaint();
        firePropertyChange("color", old, color);
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        g.setColor(color);
        g.fillRect(4, 4, getWidth() - 8, getHeight() - 8);
    }
}
