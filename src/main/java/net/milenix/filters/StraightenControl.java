/*
 * Builds the straighten filter's controls and passes user changes on to StraightenFilterPlugin.
 * The constructor stores the plugin first, because building the controls reads the plugin's resize
 * option, grid flag and colour as their starting values. An angle edit in the spinner or the
 * slider goes through stateChanged, which copies the angle into both controls and then calls
 * adjustAngle. updateAngle lets the plugin push an angle back, and the updating flag keeps the
 * listeners from echoing it. Resize, grid and colour changes set the plugin and call renderImage,
 * while the random box only calls adjustRandom.
 */
package net.milenix.filters;

import java.awt.event.ActionEvent;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import se.datadosen.component.JColorSelector;
import se.datadosen.milenix.Msg;

/**
 * Controls of the straighten filter: the angle as a spinner and a slider that follow each other,
 * the resize option, the guide grid, the fill colour and the random angle.
 */
public class StraightenControl extends FilterControl implements ChangeListener {

    private static final long serialVersionUID = -4166019958232081405L;

    protected StraightenFilterPlugin straightenFilterPlugin;

    protected JSpinner angleSpinner;
    protected JSlider angleSlider;
    // Indexed by the plugin's RESIZE_ constants.
    protected JRadioButton[] resizeOptions;
    protected JCheckBox showGrid;
    protected JColorSelector color;
    protected JCheckBox random;

    // Set while the angle is shown from the plugin, so the listeners do not hand it back.
    private boolean updating = false;

    public StraightenControl(StraightenFilterPlugin straightenFilterPlugin) {
        init(straightenFilterPlugin);
        addStraightenControls();
    }

    protected void init(StraightenFilterPlugin straightenFilterPlugin) {
        this.straightenFilterPlugin = straightenFilterPlugin;
        super.init(straightenFilterPlugin);
    }

    protected void addStraightenControls() {
        // The spinner steps in tenths of a degree and the slider in whole degrees, both from -180
        // to 180, and both start at 0 until updateAngle is called.
        angleSpinner = new JSpinner(new SpinnerNumberModel(0.0, -180.0, 180.0, 0.1));
        angleSlider = new JSlider(JSlider.HORIZONTAL, -180, 180, 0);
        angleSpinner.addChangeListener(this);
        angleSlider.addChangeListener(this);

        resizeOptions = new JRadioButton[] {
                new JRadioButton(Msg.getString(this, "filters.straighten.crop")),
                new JRadioButton(Msg.getString(this, "filters.straighten.keepSize")),
                new JRadioButton(Msg.getString(this, "filters.straighten.enlarge")) };
        ButtonGroup group = new ButtonGroup();
        for (JRadioButton option : resizeOptions) {
            group.add(option);
            option.addActionListener(this);
        }
        // getResizeOption must return 0, 1 or 2, an index into resizeOptions, or this throws
        // ArrayIndexOutOfBoundsException.
        resizeOptions[straightenFilterPlugin.getResizeOption()].setSelected(true);

        showGrid = new JCheckBox(Msg.getString(this, "filters.straighten.showGrid"), straightenFilterPlugin.isShowGrid());
        showGrid.addActionListener(this);
        color = new JColorSelector(Msg.getString(this, "filters.straighten.color"));
        color.setColor(straightenFilterPlugin.getColor());
        // Each colour choice fires a "color" property change, which is copied to the plugin and
        // rendered at once.
        color.addPropertyChangeListener("color", e -> {
            straightenFilterPlugin.setColor(color.getColor());
            straightenFilterPlugin.renderImage();
        });
        random = new JCheckBox(Msg.getString(this, "filters.straighten.random"));
        random.addActionListener(this);

        add(new JLabel(Msg.getString(this, "filters.straighten.angle")));
        add(angleSpinner);
        add("br", angleSlider);
        add("p", resizeOptions[0]);
        add("br", resizeOptions[1]);
        add("br", resizeOptions[2]);
        add("p", showGrid);
        add("br", new JLabel(Msg.getString(this, "filters.straighten.color")));
        add(color);
        add("br", random);
    }

    /** Shows the angle in the spinner and the slider without handing it back to the plugin. */
    public void updateAngle(double angle) {
        // The flag is set before both setters because each may fire stateChanged, which returns
        // early while the flag is true.
        updating = true;
        angleSpinner.setValue(angle);
        // The slider shows the nearest whole degree, so 12.6 shows as 13 while the spinner keeps
        // 12.6.
        angleSlider.setValue((int) Math.round(angle));
        updating = false;
    }

    /** Shows the resize option; selecting a radio button in code fires no action. */
    public void setResizeOption(int resizeOption) {
        resizeOptions[resizeOption].setSelected(true);
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        if (updating) {
            return;
        }
        // A slider change gives whole degrees. A spinner change gives its Double, such as 12.4,
        // which the slider shows as 12 while the plugin gets 12.4.
        double angle = e.getSource() == angleSlider ? angleSlider.getValue() : (Double) angleSpinner.getValue();
        updateAngle(angle);
        straightenFilterPlugin.adjustAngle(angle);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        super.actionPerformed(e);
        // The index of the pressed button is the option passed to the plugin, so resizeOptions
        // must keep the order of the RESIZE_ constants.
        for (int i = 0; i < resizeOptions.length; i++) {
            if (e.getSource() == resizeOptions[i]) {
                straightenFilterPlugin.setResizeOption(i);
                straightenFilterPlugin.renderImage();
            }
        }
        if (e.getSource() == showGrid) {
            straightenFilterPlugin.setShowGrid(showGrid.isSelected());
            straightenFilterPlugin.renderImage();
        } else if (e.getSource() == random) {
            straightenFilterPlugin.adjustRandom(random.isSelected());
        }
    }
}
