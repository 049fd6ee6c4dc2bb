package net.milenix.filters.components;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import se.datadosen.component.RiverLayout;
import se.datadosen.milenix.Msg;

/**
 * A slider with a text field that shows its value and takes a typed one, and a button that puts
 * it back to its starting value. Its listeners get an ActionEvent, with this as source, whenever
 * the value changes.
 */
public class ExtendedSlider extends JPanel implements ActionListener, ChangeListener, FocusListener {

    private static final long serialVersionUID = 6143224318740417012L;

    protected JSlider slider;
    protected JTextField textfield;
    protected JButton resetButton;
    protected int startValue;

    public ExtendedSlider(int min, int max, int value) {
        this(SwingConstants.HORIZONTAL, min, max, value);
    }

    public ExtendedSlider(int orientation, int min, int max, int value) {
        super(new RiverLayout(2, 0));
        startValue = value;
        slider = new JSlider(orientation, min, max, value);
        // The field is four columns wide.
        textfield = new JTextField(Integer.toString(value), 4);
        resetButton = new JButton(Msg.get("ui.reset"));

        slider.addChangeListener(this);
        textfield.addActionListener(this);
        textfield.addFocusListener(this);
        resetButton.addActionListener(this);

        add(slider);
        add(textfield);
        add(resetButton);
    }

    public JSlider getSlider() {
        return slider;
    }

    public void setSliderWidth(int width) {
        slider.setPreferredSize(new Dimension(width, slider.getPreferredSize().height));
    }

    public void removeResetButton() {
        remove(resetButton);
    }

    public void addActionListener(ActionListener l) {
        // JComponent's listenerList holds these listeners, and postActionEvent reads them from it.
        listenerList.add(ActionListener.class, l);
    }

    /** Tells the listeners that the value changed. */
    public void postActionEvent() {
        // The event carries no command, so listeners can tell it apart only by its source.
        ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null);
        for (ActionListener l : listenerList.getListeners(ActionListener.class)) {
            l.actionPerformed(event);
        }
    }

    public int getValue() {
        return slider.getValue();
    }

    public void setValue(int value) {
        // JSlider fires a change only when the value actually differs, so setting the same value
        // updates nothing.
        slider.setValue(value);
    }

    /** Back to the starting value. */
    public void reset() {
        // The reset passes through stateChanged like any other change, so the field and listeners
        // follow it.
        slider.setValue(startValue);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        slider.setEnabled(enabled);
        textfield.setEnabled(enabled);
        resetButton.setEnabled(enabled);
    }

    /** Takes the typed value, held to the slider's range; an unparsable entry is put back. */
    private void readTextfield() {
        try {
            // The slider holds the value to its range. With a maximum of 100, typing 250 gives
            // 100.
            slider.setValue(Integer.parseInt(textfield.getText().trim()));
        } catch (NumberFormatException e) {
            // The field shows the slider's value again below.
        }
        // The field is always rewritten, so a held or unparsable entry shows the slider's real
        // value.
        textfield.setText(Integer.toString(slider.getValue()));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == textfield) {
            readTextfield();
        } else if (e.getSource() == resetButton) {
            reset();
        }
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        // Drags, typed values and resets all reach the listeners through this one place.
        textfield.setText(Integer.toString(slider.getValue()));
        postActionEvent();
    }

    @Override
    public void focusGained(FocusEvent e) {
    }

    @Override
    public void focusLost(FocusEvent e) {
        // Leaving the field takes its value just as Enter does.
        readTextfield();
    }
}
