/*
 * Swing panel for GammaFilterPlugin with one overall gamma slider, three per-channel sliders and a
 * checkbox that switches between them. Each event first goes to FilterControl's handler, and its
 * source then decides which values are copied into the plugin before it re-renders. While the
 * checkbox is clear, the overall slider drives red, green and blue together and the channel
 * sliders stay disabled. When it is checked, each channel slider controls its own channel. The
 * four gammaValue fields mirror what was last sent to the plugin.
 */
package net.milenix.filters;

import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JSlider;

import net.milenix.filters.components.GammaSlider;

import se.datadosen.component.RiverLayout;
import se.datadosen.milenix.Msg;

public class GammaControl extends FilterControl {

    private static final long serialVersionUID = 2472355637938881568L;

    protected GammaFilterPlugin gammaFilterPlugin;

    protected GammaSlider sliderAll, sliderRed, sliderGreen, sliderBlue;
    protected JLabel labelRed, labelGreen, labelBlue;
    protected JButton resetAll;

    protected JCheckBox individualSettings;

    /**
     * All four start at 1.0, matching the plugin's defaults.
     */
    protected double gammaValueAll = 1.0;
    protected double gammaValueRed = 1.0;
    protected double gammaValueGreen = 1.0;
    protected double gammaValueBlue = 1.0;

    @SuppressWarnings("unused")
    public GammaControl() {
    }

    /**
     * init runs first so that the plugin reference and RiverLayout are set before the components
     * are added.
     */
    public GammaControl(GammaFilterPlugin gammaFilterPlugin) {
        this.init(gammaFilterPlugin);
        this.addGammaControls();
    }

    protected void addGammaControls() {
        sliderAll = new GammaSlider(JSlider.HORIZONTAL);
        sliderAll.getSlider().setPaintLabels(false);
        sliderAll.setSliderWidth(132);
        sliderAll.removeResetButton();
        sliderAll.addActionListener(this);

        // Channel sliders start disabled because the checkbox starts clear, and the channel labels
        // below follow the same rule.
        sliderRed = new GammaSlider(JSlider.HORIZONTAL);
        sliderRed.getSlider().setPaintLabels(false);
        sliderRed.setSliderWidth(132);
        sliderRed.removeResetButton();
        sliderRed.setEnabled(false);
        sliderRed.addActionListener(this);

        sliderGreen = new GammaSlider(JSlider.HORIZONTAL);
        sliderGreen.getSlider().setPaintLabels(false);
        sliderGreen.setSliderWidth(132);
        sliderGreen.removeResetButton();
        sliderGreen.setEnabled(false);
        sliderGreen.addActionListener(this);

        sliderBlue = new GammaSlider(JSlider.HORIZONTAL);
        sliderBlue.getSlider().setPaintLabels(false);
        sliderBlue.setSliderWidth(132);
        sliderBlue.removeResetButton();
        sliderBlue.setEnabled(false);
        sliderBlue.addActionListener(this);

        labelRed = new JLabel(Msg.getString(this, "filters.gamma.gammaRed"));
        labelRed.setEnabled(false);
        labelGreen = new JLabel(Msg.getString(this, "filters.gamma.gammaGreen"));
        labelGreen.setEnabled(false);
        labelBlue = new JLabel(Msg.getString(this, "filters.gamma.gammaBlue"));
        labelBlue.setEnabled(false);

        individualSettings = new JCheckBox();
        individualSettings.addActionListener(this);

        resetAll = new JButton(Msg.getString(this, "filters.colorAdjustment.resetAll"));
        resetAll.addActionListener(this);

        // In RiverLayout "br" starts a new line and "p" a new paragraph, so each label sits above
        // its slider.
        this.add(new JLabel(Msg.getString(this, "filters.gamma.gammaAll")));
        this.add("br", sliderAll);
        this.add("p", individualSettings);
        this.add(new JLabel(Msg.getString(this, "filters.gamma.enable")));
        this.add("br", labelRed);
        this.add("br", sliderRed);
        this.add("p", labelGreen);
        this.add("br", sliderGreen);
        this.add("p", labelBlue);
        this.add("br", sliderBlue);
        this.add("p", resetAll);
    }

    protected void init(GammaFilterPlugin gammaFilterPlugin) {
        this.gammaFilterPlugin = gammaFilterPlugin;
        // setLayout comes after super.init, so this RiverLayout is the layout in force once init
        // returns.
        super.init(gammaFilterPlugin);
        this.setLayout(new RiverLayout(6, 2));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        super.actionPerformed(e);

        if (e.getSource() == sliderAll) {
            // The overall value always goes to setGammaAlpha. With the checkbox clear it is also
            // copied to all three channels, so moving it to 1.8 sets R, G and B to 1.8 before the
            // single re-render.
            gammaValueAll = sliderAll.getResultingGamma();
            gammaFilterPlugin.setGammaAlpha(gammaValueAll);

            if ( !individualSettings.isSelected()) {
                gammaValueRed = gammaValueAll;
                gammaFilterPlugin.setGammaR(gammaValueRed);
                gammaValueGreen = gammaValueAll;
                gammaFilterPlugin.setGammaG(gammaValueGreen);
                gammaValueBlue = gammaValueAll;
                gammaFilterPlugin.setGammaB(gammaValueBlue);
            }
            gammaFilterPlugin.renderImage();
        } else if (e.getSource() == sliderRed) {
            gammaValueRed = sliderRed.getResultingGamma();
            gammaFilterPlugin.setGammaR(gammaValueRed);
            gammaFilterPlugin.renderImage();
        } else if (e.getSource() == sliderGreen) {
            gammaValueGreen = sliderGreen.getResultingGamma();
            gammaFilterPlugin.setGammaG(gammaValueGreen);
            gammaFilterPlugin.renderImage();
        } else if (e.getSource() == sliderBlue) {
            gammaValueBlue = sliderBlue.getResultingGamma();
            gammaFilterPlugin.setGammaB(gammaValueBlue);
            gammaFilterPlugin.renderImage();
        } else if (e.getSource() == individualSettings) {
            sliderRed.setEnabled(individualSettings.isSelected());
            sliderGreen.setEnabled(individualSettings.isSelected());
            sliderBlue.setEnabled(individualSettings.isSelected());
            labelRed.setEnabled(individualSettings.isSelected());
            labelGreen.setEnabled(individualSettings.isSelected());
            labelBlue.setEnabled(individualSettings.isSelected());

            // Unchecking snaps all channels back to the overall value, and checking restores each
            // channel slider's own reading. With overall 1.5 and the red slider at 0.8, checking
            // sets R to 0.8 and unchecking sets it back to 1.5.
            if ( !individualSettings.isSelected()) {
                gammaValueRed = gammaValueAll;
                gammaValueGreen = gammaValueAll;
                gammaValueBlue = gammaValueAll;
            } else {
                gammaValueRed = sliderRed.getResultingGamma();
                gammaValueGreen = sliderGreen.getResultingGamma();
                gammaValueBlue = sliderBlue.getResultingGamma();
            }
            gammaFilterPlugin.setGammaR(gammaValueRed);
            gammaFilterPlugin.setGammaG(gammaValueGreen);
            gammaFilterPlugin.setGammaB(gammaValueBlue);
            gammaFilterPlugin.renderImage();
        } else if (e.getSource() == resetAll) {
            // Resets all four sliders and returns to the linked mode. setSelected does not fire an
            // ActionEvent, and this branch calls no plugin setter or renderImage itself, so the
            // gammaValue fields and the plugin keep their current values here.
            sliderAll.reset();
            sliderRed.reset();
            sliderGreen.reset();
            sliderBlue.reset();
            sliderRed.setEnabled(false);
            sliderGreen.setEnabled(false);
            sliderBlue.setEnabled(false);
            labelRed.setEnabled(false);
            labelGreen.setEnabled(false);
            labelBlue.setEnabled(false);
            individualSettings.setSelected(false);
        }
    }
}
