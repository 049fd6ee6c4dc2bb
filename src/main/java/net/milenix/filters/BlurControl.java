/*
 * Builds the blur filter's panel: a label and a slider from 0 to 100 that starts at the filter's
 * current strength, and each action from that slider hands its value to the filter's
 * adjustStrength, which works out the new preview.
 */
package net.milenix.filters;

import java.awt.event.ActionEvent;

import javax.swing.JLabel;

import net.milenix.filters.components.ExtendedSlider;

import se.datadosen.milenix.Msg;

/**
 * The strength slider, 0 to 100, of the blur filter.
 */
public class BlurControl extends FilterControl {
    private static final long serialVersionUID = -5153707815718035826L;

    protected BlurFilterPlugin blurFilterPlugin;
    protected ExtendedSlider strengthSlider;

    public BlurControl(BlurFilterPlugin blurFilterPlugin) {
        // Must come before addBlurControls, because the slider reads its start value from
        // blurFilterPlugin, which stays null until init stores it.
        init(blurFilterPlugin);
        addBlurControls();
    }

    protected void addBlurControls() {
        strengthSlider = new ExtendedSlider(0, 100, blurFilterPlugin.getStrength());
        strengthSlider.getSlider().setPaintLabels(false);
        strengthSlider.setSliderWidth(132);
        strengthSlider.addActionListener(this);

        add(new JLabel(Msg.getString(this, "filters.blur.strength")));
        add("br", strengthSlider);
    }

    protected void init(BlurFilterPlugin blurFilterPlugin) {
        this.blurFilterPlugin = blurFilterPlugin;
        super.init(blurFilterPlugin);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        super.actionPerformed(e);
        // Only the slider's actions change the strength; anything else reaching this listener
        // falls through after the base handling.
        if (e.getSource() == strengthSlider) {
            blurFilterPlugin.adjustStrength(strengthSlider.getValue());
        }
    }
}
