/*
 * Builds a Swing side panel for editing one TextBox of a text filter: its text, font, size, bold
 * and italic, alignment, colour, transparency, watermark mode and drop shadow. Control events
 * reach this panel through three listener methods: actionPerformed handles clicks and Enter,
 * keyReleased applies typed values live, and propertyChange handles the two colour selectors. Each
 * of these writes into the shared textBox field and then asks textFilterPlugin to render a
 * preview. adjustResizableObject works the other way, loading a box's values into the controls.
 * The transparency and shadow strength fields show percentages, while the box stores strengths
 * from 0 to 255.
 */
package net.milenix.filters;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Properties;
import java.util.prefs.Preferences;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;

import se.datadosen.component.JCollapsiblePanel;
import se.datadosen.component.JColorSelector;
import se.datadosen.component.JFontComboBox;
import se.datadosen.component.JPlainButton;
import se.datadosen.component.RiverLayout;
import se.datadosen.milenix.Icons;
import se.datadosen.milenix.Msg;
import se.datadosen.util.BeanBinder;
import se.datadosen.util.LambdaAction;

public class TextControl extends MultipleResizableBoxControl implements PropertyChangeListener {

    protected TextBox textBox;

    // Stores the current text settings as defaults; with Alt held the stored defaults are only cleared.
    private final Action setAsDefaultAction = new LambdaAction(Msg.get("ui.setAsDefault"), ae -> {
        // Any exception, including one from the preferences store, is printed to standard output
        // and ends the action.
        try {
            Properties p = BeanBinder.getProperties(textBox);
            Properties props = new Properties();
            // Only these fourteen bean properties are copied into the defaults, so the text itself
            // and the box geometry are never stored.
            for (String key : new String[]{
                    "font",
                    "textSize",
                    "bold",
                    "italic",
                    "alignment",
                    "textColor",
                    "textStrength",
                    "showWatermark",
                    "color",
                    "showShadow",
                    "shadowAngle",
                    "shadowDistance",
                    "shadowStrength",
                    "shadowColor"
            }) {
                // A key missing from the bean properties is logged to standard error and skipped,
                // so the saved defaults then hold only the keys that were found.
                Object val = p.get(key);
                if (val == null) {
                    System.err.println("null value for " + key);
                } else props.put(key, val);
            }
            // The preferences node belongs to the package of this panel's runtime class, and the
            // defaults sit in its "textFilterDefaults" child node.
            Preferences prefs = Preferences.userNodeForPackage(getClass());
            Preferences textFilterDefaults = prefs.node("textFilterDefaults");
            // Clearing before writing keeps keys from an earlier save from lingering. Because the
            // clear runs before the Alt check, an Alt-click leaves no defaults at all.
            textFilterDefaults.clear();
            if ((ae.getModifiers() & ActionEvent.ALT_MASK) != 0) return;
            // Keys and values are cast to String, so a non-String value throws ClassCastException,
            // which the catch below reports.
            props.forEach((k, v) -> textFilterDefaults.put((String) k, (String) v));
        } catch (Exception ex) {
            ex.printStackTrace(System.out);
        }
    });

    private static final long serialVersionUID = 2654787059978561742L;

    /**
     * Plugin whose renderPreview is called after each change applied to the box.
     */
    protected TextFilterPlugin textFilterPlugin;

    protected JTextArea textArea;                           // Controls which hold text box data.
    protected JComboBox fonts;
    protected JTextField textSizeField;
    protected JCheckBox bold;
    protected JCheckBox italic;
    protected JButton textAlignLeft;
    protected JButton textAlignCenter;
    protected JButton textAlignRight;
    protected JColorSelector textColor;
    protected JLabel textColorText;
    protected JTextField transparency;
    protected JCheckBox watermark;
    protected JCheckBox shadow;
    protected JLabel shadowAngleText;
    protected JTextField shadowAngle;
    protected JLabel shadowAngleUnitText;
    protected JLabel shadowDistanceText;
    protected JTextField shadowDistance;
    protected JLabel shadowDistanceUnitText;
    protected JLabel shadowStrengthText;
    protected JTextField shadowStrength;
    protected JLabel shadowStrengthUnitText;
    protected JLabel shadowColorText;
    protected JScrollPane scrollText;
    protected JColorSelector shadowColor;
    protected JCollapsiblePanel shadowPanel;
    protected JCollapsiblePanel advancedPanel;

    /**
     * Field initialisers run in declaration order, so setAsDefaultAction already exists when this
     * button is built.
     */
    protected JButton setAsDefaultButton = new JButton(setAsDefaultAction);

    /**
     * Leaves every control null; a subclass using this constructor must run init and the add steps
     * itself before any listener can fire.
     */
    public TextControl() {
    }

    /**
     * init runs first so the plugin is known before controls are built. addTextControls starts
     * with removeAll, so of the components addMultipleControls put on this panel, only
     * removeButton is added back.
     */
    public TextControl(TextFilterPlugin textFilterPlugin) {
        init(textFilterPlugin);
        addMultipleControls();
        addTextControls();
    }

    protected void init(TextFilterPlugin textFilterPlugin) {
        this.textFilterPlugin = textFilterPlugin;
        // The superclass receives the current textBox as its resizable object before its own init
        // runs.
        super.resizableObject = textBox;
        super.init(textFilterPlugin);
    }

    protected void addTextControls() {
        // Clears the panel so the layout below is the complete set of components.
        removeAll();

        // Put the remove button at the top.
        add(this.removeButton);
        // The remove button starts disabled.
        removeButton.setEnabled(false);

        // Create the controls
        fonts = new JFontComboBox();
        // Only the width is fixed, at 160 pixels; the combo keeps its own preferred height.
        fonts.setPreferredSize(new Dimension(160, fonts.getPreferredSize().height));
        fonts.addActionListener(this);
        textArea = new JTextArea(Msg.getString(this, "filters.text.welcomeText"));
        // With wrapping off, long lines scroll sideways, because the horizontal scroll bar appears
        // as needed.
        textArea.setLineWrap(false);
        textArea.setWrapStyleWord(false);
        scrollText = new JScrollPane(textArea);
        scrollText.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        scrollText.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollText.setPreferredSize(new Dimension(160, 75));
        // These starting texts (12, 0, 5, 100) show only until adjustResizableObject loads a real
        // box.
        textSizeField = new JTextField("12", 2);
        bold = new JCheckBox("<html><b>" + Msg.getString(this, "filters.text.bold") + "</b></html>");
        italic = new JCheckBox("<html><i>" + Msg.getString(this, "filters.text.italic") + "</i></html>");
        textAlignLeft = new JPlainButton(Icons.small("text-left"));
        textAlignCenter = new JPlainButton(Icons.small("text-center"));
        textAlignRight = new JPlainButton(Icons.small("text-right"));
        textColor = new JColorSelector(Msg.getString(this, "filters.text.textColor"));
        textColorText = new JLabel(Msg.getString(this, "filters.text.textColor"));
        transparency = new JTextField("0", 2);
        watermark = new JCheckBox(Msg.getString(this, "filters.text.watermark"));
        advancedPanel = new JCollapsiblePanel(Msg.getString(this, "filters.text.advanced"));
        shadowPanel = new JCollapsiblePanel(Msg.getString(this, "filters.text.shadow"));
        shadow = new JCheckBox(Msg.getString(this, "filters.text.showShadow"));
        shadowAngle = new JTextField("0", 2);
        shadowAngleText = new JLabel(Msg.getString(this, "filters.text.shadowAngle"));
        shadowAngleUnitText = new JLabel("°");
        shadowDistance = new JTextField("5", 2);
        shadowDistanceText = new JLabel(Msg.getString(this, "filters.text.shadowDistance"));
        shadowDistanceUnitText = new JLabel("px");
        shadowStrength = new JTextField("100", 2);
        shadowStrengthText = new JLabel(Msg.getString(this, "filters.text.shadowStrength"));
        shadowStrengthUnitText = new JLabel("%");
        shadowColor = new JColorSelector(Msg.getString(this, "filters.text.shadowColor"));
        shadowColorText = new JLabel(Msg.getString(this, "filters.text.shadowColor"));

        // Add listeners
        textArea.addKeyListener(this);
        textSizeField.addActionListener(this);
        textSizeField.addKeyListener(this);
        bold.addActionListener(this);
        italic.addActionListener(this);
        textAlignLeft.addActionListener(this);
        textAlignCenter.addActionListener(this);
        textAlignRight.addActionListener(this);
        textColor.addPropertyChangeListener(this);
        transparency.addActionListener(this);
        transparency.addKeyListener(this);
        watermark.addActionListener(this);
        shadow.addActionListener(this);
        shadowAngle.addActionListener(this);
        shadowAngle.addKeyListener(this);
        shadowDistance.addActionListener(this);
        shadowDistance.addKeyListener(this);
        shadowStrength.addActionListener(this);
        shadowStrength.addKeyListener(this);
        shadowColor.addPropertyChangeListener(this);

        // Lay out the controls
        add("br hfill", scrollText);
        add("br", new JLabel(Msg.getString(this, "filters.text.font")));
        add(fonts);
        add("br", new JLabel(Msg.getString(this, "filters.text.size")));
        add(textSizeField);
        add(bold);
        add(italic);
        add("br", textAlignLeft);
        add(textAlignCenter);
        add(textAlignRight);
        add(textColorText);
        add(textColor);
        // Add advanced controls
        advancedPanel.getContentPanel().setLayout(new RiverLayout());
        advancedPanel.getContentPanel().add(new JLabel(Msg.getString(this, "filters.text.transparency")));
        advancedPanel.getContentPanel().add(transparency);
        advancedPanel.getContentPanel().add(new JLabel("%"));
        advancedPanel.getContentPanel().add("br", watermark);
        // The set-as-default button goes on the advanced panel itself, next to its content panel.
        advancedPanel.add("br", setAsDefaultButton);
        // Add shadow controls
        shadowPanel.getContentPanel().setLayout(new RiverLayout());
        shadowPanel.getContentPanel().add("br", shadow);
        shadowPanel.getContentPanel().add("br", shadowAngleText);
        shadowPanel.getContentPanel().add(shadowAngle);
        shadowPanel.getContentPanel().add(shadowAngleUnitText);
        shadowPanel.getContentPanel().add("br", shadowDistanceText);
        shadowPanel.getContentPanel().add(shadowDistance);
        shadowPanel.getContentPanel().add(shadowDistanceUnitText);
        shadowPanel.getContentPanel().add("br", shadowStrengthText);
        shadowPanel.getContentPanel().add(shadowStrength);
        shadowPanel.getContentPanel().add(shadowStrengthUnitText);
        shadowPanel.getContentPanel().add("br", shadowColorText);
        shadowPanel.getContentPanel().add(shadowColor);
        // Both collapsible sections are stretched across the panel below the basic controls.
        add("br hfill", advancedPanel);
        add("br hfill", shadowPanel);
    }

    @Override
    public void update(double x1, double y1, double boxWidth, double boxHeight) {
        // Only stores the box geometry in the inherited fields; no control or preview is refreshed
        // here.
        X1 = x1;
        Y1 = y1;
        this.boxWidth = boxWidth;
        this.boxHeight = boxHeight;
    }

    /**
     * Called when the user does something with the values in the controls.
     *
     * @param e The event.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // The superclass handles its own controls first, even when no text box is attached.
        super.actionPerformed(e);

        // Nothing to update without a text box.
        if (textBox == null) return;

        if (e.getSource() == fonts) { // Font name
            // The combo holds font names, so the selection is cast to String.
            textBox.setFont((String) fonts.getSelectedItem());
        } else if (e.getSource() == textSizeField) { // Font size
            try {
                // Enter accepts any integer here, including zero or negatives, whereas keyReleased
                // raises values below 1 to 1.
                int textSize = Integer.parseInt(textSizeField.getText());
                textBox.setTextSize(textSize);
            } catch (NumberFormatException ex) {
                // The user typed a non numeric char, default to current font size.
                textSizeField.setText(Integer.toString(textBox.getTextSize()));
            }
        } else if (e.getSource() == bold) { // Bold
            textBox.setBold(bold.isSelected());
        } else if (e.getSource() == italic) { // Italic
            textBox.setItalic(italic.isSelected());
        } else if (e.getSource() == textAlignLeft) { // Align left
            // Alignment codes are 0 for left, 1 for centre and 2 for right.
            textBox.setAlignment(0);
        } else if (e.getSource() == textAlignCenter) { // Align center
            textBox.setAlignment(1);
        } else if (e.getSource() == textAlignRight) { // Align right
            textBox.setAlignment(2);
        } else if (e.getSource() == transparency) { // Transparency
            try {
                // Example: 40 percent gives 255 - (40*255)/100 = 255 - 102 = 153. Typing 150 is
                // clamped to 100, which gives strength 0.
                int textTransparency = Integer.parseInt(transparency.getText());
                if (textTransparency < 0) textTransparency = 0;
                if (textTransparency > 100) textTransparency = 100;
                // Convert a 0-100 int into a 255-0 range for the text strength value.
                if (watermark.isSelected()) {
                    // While the watermark is shown, this field edits the watermark strength
                    // instead of the text strength.
                    textBox.setWatermarkStrength(255 - ((textTransparency * 255) / 100));
                } else {
                    textBox.setTextStrength(255 - ((textTransparency * 255) / 100));
                }
                // Writes the clamped value back, so a typed 150 shows as 100.
                transparency.setText(Integer.toString(textTransparency));
            } catch (NumberFormatException ex) {
                // They typed in a non-number, reset the control.
                if (watermark.isSelected()) {
                    // Convert the value from a 255 to 100 range.
                    transparency.setText(Integer.toString(100 - ((textBox.getWatermarkStrength() * 100) / 255)));
                } else {
                    // Convert the value from a 255 to 100 range.
                    transparency.setText(Integer.toString(100 - ((textBox.getTextStrength() * 100) / 255)));
                }
            }
        } else if (e.getSource() == watermark) { // Watermark
            // The field is refilled from whichever strength now applies, so it edits the watermark
            // while that is shown and the text otherwise.
            textBox.setShowWatermark(watermark.isSelected());
            if (watermark.isSelected()) {
                // Convert the value from a 255 to 100 range.
                transparency.setText(Integer.toString(100 - ((textBox.getWatermarkStrength() * 100) / 255)));
            } else {
                // Convert the value from a 255 to 100 range.
                transparency.setText(Integer.toString(100 - ((textBox.getTextStrength() * 100) / 255)));
            }
            // Text colour and shadow are disabled while the watermark is on; changeShadow then
            // updates the shadow detail controls to match.
            textColor.setEnabled(!watermark.isSelected());
            textColorText.setEnabled(!watermark.isSelected());
            shadow.setEnabled(!watermark.isSelected());
            changeShadow();
        } else if (e.getSource() == shadow) { // Shadow
            // changeShadow must follow so the shadow detail controls match the new checkbox state.
            textBox.setShowShadow(shadow.isSelected());
            changeShadow();
        } else if (e.getSource() == shadowAngle) { // Shadow angle
            try {
                // On Enter the angle is stored unchanged; only keyReleased reduces values beyond
                // 360 degrees.
                int angle = Integer.parseInt(shadowAngle.getText());
                textBox.setShadowAngle(angle);
                shadowAngle.setText(Integer.toString(angle));
            } catch (NumberFormatException ex) {
                // Illegal entry, reset field
                shadowAngle.setText(Integer.toString(textBox.getShadowAngle()));
            }
        } else if (e.getSource() == shadowDistance) { // Shadow distance
            try {
                // On Enter any integer distance is stored, including negatives that keyReleased
                // would raise to 0.
                int distance = Integer.parseInt(shadowDistance.getText());
                textBox.setShadowDistance(distance);
                shadowDistance.setText(Integer.toString(distance));
            } catch (NumberFormatException ex) {
                // Illegal entry, reset field
                shadowDistance.setText(Integer.toString(textBox.getShadowDistance()));
            }
        } else if (e.getSource() == shadowStrength) { // Shadow strength
            try {
                // The UI shows percents, while the internal implementation uses values up to 255
                int strength = Integer.parseInt(shadowStrength.getText());
                if (strength < 0) strength = 0;
                if (strength > 100) strength = 100;
                // Integer division truncates: 50 percent gives 12750/100 = 127, and reading 127
                // back gives 12700/255 = 49.
                textBox.setShadowStrength(strength * 255 / 100);
                shadowStrength.setText(Integer.toString(strength));
            } catch (NumberFormatException ex) {
                // Illegal entry, reset field
                shadowStrength.setText(Integer.toString(textBox.getShadowStrength() * 100 / 255));
            }
        }
        // Runs after every event that passes the null check, including invalid entries and sources
        // that match no branch.
        textFilterPlugin.renderPreview();
    }

    /**
     * Enables or disables the shadow related controls based on other control selections.
     */
    protected void changeShadow() {
        // Shadow detail controls are enabled only when the watermark is off and the shadow is on.
        shadowAngle.setEnabled(!watermark.isSelected() && shadow.isSelected());
        shadowAngleText.setEnabled(!watermark.isSelected() && shadow.isSelected());
        shadowAngleUnitText.setEnabled(!watermark.isSelected() && shadow.isSelected());
        shadowDistance.setEnabled(!watermark.isSelected() && shadow.isSelected());
        shadowDistanceText.setEnabled(!watermark.isSelected() && shadow.isSelected());
        shadowDistanceUnitText.setEnabled(!watermark.isSelected() && shadow.isSelected());
        shadowStrength.setEnabled(!watermark.isSelected() && shadow.isSelected());
        shadowStrengthText.setEnabled(!watermark.isSelected() && shadow.isSelected());
        shadowStrengthUnitText.setEnabled(!watermark.isSelected() && shadow.isSelected());
        shadowColor.setEnabled(!watermark.isSelected() && shadow.isSelected());
        shadowColorText.setEnabled(!watermark.isSelected() && shadow.isSelected());
    }

    public TextBox getTextBox() {
        return textBox;
    }

    /**
     * Same as adjustResizableObject, but typed for TextBox callers.
     */
    public void adjustTextBox(TextBox textBox) {
        adjustResizableObject(textBox);
    }

    /**
     * Only swaps the box reference; the controls keep showing the old values until
     * adjustResizableObject runs.
     */
    public void setTextBox(TextBox textBox) {
        this.textBox = textBox;
    }

    @Override
    public void adjustResizableObject(ResizableObject resizableObject) {
        // A non-TextBox argument throws ClassCastException. The controls must already exist, so
        // addTextControls has to run first. textBox is assigned before the controls are set, so
        // any listener that fires while they are being loaded (JComboBox.setSelectedItem can fire
        // an action event) writes to the new box.
        textBox = (TextBox) resizableObject;
        fonts.setSelectedItem(textBox.getFont());
        textArea.setText(textBox.getText());
        textSizeField.setText(Integer.toString(textBox.getTextSize()));
        bold.setSelected(textBox.isBold());
        italic.setSelected(textBox.isItalic());
        textColor.setColor(textBox.getTextColor());
        // The field is filled from the strength of what is shown: the watermark or the text.
        transparency.setText(Integer.toString(100 - (((textBox.isShowWatermark() ? textBox.getWatermarkStrength() : textBox.getTextStrength()) * 100) / 255)));
        // The checkboxes are set before changeShadow, because it reads both of them.
        watermark.setSelected(textBox.isShowWatermark());
        shadow.setSelected(textBox.isShowShadow());
        // This loader disables only the shadow checkbox for the watermark; the text colour
        // controls keep their current enabled state.
        shadow.setEnabled(!watermark.isSelected());
        changeShadow();
        shadowAngle.setText(Integer.toString(textBox.getShadowAngle()));
        shadowDistance.setText(Integer.toString(textBox.getShadowDistance()));
        // Shadow strength shown as a truncated percentage: 128 becomes 12800/255 = 50.
        shadowStrength.setText(Integer.toString(textBox.getShadowStrength() * 100 / 255));
        shadowColor.setColor(textBox.getShadowColor());
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Nothing to update without a text box.
        if (textBox == null) return;

        // Colour edits update the box and render the preview with the new colour.
        if (evt.getSource() == textColor) {
            // Any property change event from a selector rewrites the box colour and triggers a
            // preview.
            textBox.setTextColor(textColor.getColor());
            textFilterPlugin.renderPreview();
        } else if (evt.getSource() == shadowColor) {
            textBox.setShadowColor(shadowColor.getColor());
            textFilterPlugin.renderPreview();
        }
    }

    @Override
    public void keyReleased(KeyEvent e) {
        // Unlike actionPerformed, there is no null check here, so a box must be attached before
        // keys are released in these fields. Each release copies the whole text area into the box.
        if (e.getSource() == textArea) {
            textBox.setText(textArea.getText());
            textFilterPlugin.renderPreview();
        } else if (e.getSource() == textSizeField) {
            try {
                int textSize = Integer.parseInt(textSizeField.getText());
                // Sizes below 1 become 1. The preview renders only when the size really changes,
                // so keys such as arrows cause no rendering.
                if (textSize < 1) textSize = 1;
                if (textSize != textBox.getTextSize()) {
                    textBox.setTextSize(textSize);
                    textFilterPlugin.renderPreview();
                    // This prevents the app from updating the text field if the value is the same.
                    // It creates funny results if the text field is always reset.
                    if (!Integer.toString(textSize).equals(textSizeField.getText())) {
                        // Example: with a box size of 12, typing "0" stores 1 and rewrites the
                        // field to "1". Typing "012" equals the stored size, so the field is left
                        // as typed.
                        textSizeField.setText(Integer.toString(textSize));
                    }
                }
            } catch (NumberFormatException ex) {
                // Only reset the text if the field is not empty.
                // You can't type in an empty field.
                if (!textSizeField.getText().isEmpty())
                    textSizeField.setText(Integer.toString(textBox.getTextSize()));
            }
        } else if (e.getSource() == transparency) {
            try {
                int textTransparency = Integer.parseInt(transparency.getText());
                if (textTransparency < 0) textTransparency = 0;
                if (textTransparency > 100) textTransparency = 100;
                // The engine has a int from 0-255 hardcoded for alpha, convert to a float value
                // between 0 - 100% and back
                if (watermark.isSelected()) {
                    // Compared in rounded percent: strength 171 gives round(100 - 67.06) = 33, so
                    // typing 33 changes nothing and skips the preview.
                    if (textTransparency != Math.round(100f - ((textBox.getWatermarkStrength() * 100) / 255f))) {
                        // Here the result is rounded, while actionPerformed truncates. For 50
                        // percent, this gives 255 - round(127.5) = 127, whereas Enter gives 255 -
                        // 127 = 128.
                        textBox.setWatermarkStrength(255 - Math.round((textTransparency * 255) / 100f));
                        textFilterPlugin.renderPreview();
                    }
                } else {
                    if (textTransparency != Math.round(100f - ((textBox.getTextStrength() * 100) / 255f))) {
                        textBox.setTextStrength(255 - Math.round((textTransparency * 255) / 100f));
                        textFilterPlugin.renderPreview();
                    }
                }
                // This prevents the app from updating the text field if the value is the same.
                // It creates funny results if the text field is always reset.
                if (!Integer.toString(textTransparency).equals(transparency.getText())) {
                    // Only a clamped or reformatted entry is rewritten, for example 150 becomes
                    // 100.
                    transparency.setText(Integer.toString(textTransparency));
                }
            } catch (NumberFormatException ex) {
                // Only reset the text if the field is not empty.
                // You can't type in an empty field.
                if (!transparency.getText().isEmpty()) {
                    if (watermark.isSelected()) {
                        // Convert the value to from a 255 to 100 range
                        transparency.setText(Integer.toString(100 - ((textBox.getWatermarkStrength() * 100) / 255)));
                    } else {
                        // Convert the value to from a 255 to 100 range
                        transparency.setText(Integer.toString(100 - ((textBox.getTextStrength() * 100) / 255)));
                    }
                }
            }
        } else if (e.getSource() == shadowAngle && !shadowAngle.getText().isEmpty()) {
            try {
                int angle = Integer.parseInt(shadowAngle.getText());
                // Java's remainder keeps the sign: 450 becomes 90 and -450 becomes -90, while 360
                // and -360 stay as typed.
                if (angle < -360 || angle > 360) angle = angle % 360;
                if (angle != textBox.getShadowAngle()) {
                    textBox.setShadowAngle(angle);
                    textFilterPlugin.renderPreview();
                    // This prevents the app from updating the text field if the value is the same.
                    // It creates funny results if the text field is always reset.
                    if (!Integer.toString(angle).equals(shadowAngle.getText())) {
                        shadowAngle.setText(Integer.toString(angle));
                    }
                }
            } catch (NumberFormatException ex) {
                // Only reset the text if the field is not empty.
                // You can't type in an empty field.
                if (!shadowAngle.getText().isEmpty())
                    shadowAngle.setText(Integer.toString(textBox.getShadowAngle()));
            }
        } else if (e.getSource() == shadowDistance && !shadowDistance.getText().isEmpty()) {
            try {
                int distance = Integer.parseInt(shadowDistance.getText());
                // Negative distances become 0; there is no upper bound.
                if (distance < 0) distance = 0;
                if (distance != textBox.getShadowDistance()) {
                    textBox.setShadowDistance(distance);
                    textFilterPlugin.renderPreview();
                    // This prevents the app from updating the text field if the value is the same.
                    // It creates funny results if the text field is always reset.
                    if (!Integer.toString(distance).equals(shadowDistance.getText())) {
                        shadowDistance.setText(Integer.toString(distance));
                    }
                }
            } catch (NumberFormatException ex) {
                // Only reset the text if the field is not empty.
                // You can't type in an empty field.
                if (!shadowDistance.getText().isEmpty())
                    shadowDistance.setText(Integer.toString(textBox.getShadowDistance()));
            }
        } else if (e.getSource() == shadowStrength && !shadowStrength.getText().isEmpty()) {
            try {
                int strength = Integer.parseInt(shadowStrength.getText());
                if (strength < 0) strength = 0;
                if (strength > 100) strength = 100;
                // The UI deals with values between 0-100%, the internal engine deals with values between 0 and 255
                if (strength != Math.round((textBox.getShadowStrength() * 100) / 255f)) {
                    // Rounds to the nearest step: 50 percent gives round(127.5) = 128.
                    textBox.setShadowStrength(Math.round((strength * 255) / 100f));
                    textFilterPlugin.renderPreview();
                    // This prevents the app from updating the text field if the value is the same.
                    // It creates funny results if the text field is always reset.
                    if (!Integer.toString(strength).equals(shadowStrength.getText())) {
                        shadowStrength.setText(Integer.toString(strength));
                    }
                }
            } catch (NumberFormatException ex) {
                // Only reset the text if the field is not empty.
                // You can't type in an empty field.
                if (!shadowStrength.getText().isEmpty())
                    shadowStrength.setText(Integer.toString(textBox.getShadowStrength() * 100 / 255));
            }
        }
    }

    /**
     * Only the font combo reference is dropped. adjustResizableObject uses fonts, so it must not
     * run after dispose.
     */
    public void dispose() {
        fonts = null;
    }

    /**
     * Returns the plugin whose preview the handlers re-render.
     */
    public TextFilterPlugin getTextPanel() {
        return textFilterPlugin;
    }

    /**
     * Later edits render through the plugin given here.
     */
    public void setTextPanel(TextFilterPlugin textFilterPlugin) {
        this.textFilterPlugin = textFilterPlugin;
    }

    public JTextArea getTextArea() {
        return textArea;
    }

    /**
     * Setters only replace the field. The new control gets no listeners and is not laid out, and
     * handlers compare event sources against these fields, so events from the control still on
     * screen stop matching.
     */
    public void setTextArea(JTextArea textArea) {
        this.textArea = textArea;
    }

    public JComboBox getFonts() {
        return fonts;
    }

    /**
     * The handlers match font events against this field, so a replacement combo must be wired and
     * laid out by the caller.
     */
    public void setFonts(JComboBox fonts) {
        this.fonts = fonts;
    }

    public JTextField getTextSizeField() {
        return textSizeField;
    }

    public void setTextSizeField(JTextField textSizeField) {
        this.textSizeField = textSizeField;
    }

    public JCheckBox getBold() {
        return bold;
    }

    /**
     * actionPerformed reads isSelected from whatever checkbox this field holds when the event
     * arrives.
     */
    public void setBold(JCheckBox bold) {
        this.bold = bold;
    }

    public JCheckBox getItalic() {
        return italic;
    }

    public void setItalic(JCheckBox italic) {
        this.italic = italic;
    }

    public JColorSelector getTextColor() {
        return textColor;
    }

    public void setTextColor(JColorSelector textColor) {
        this.textColor = textColor;
    }

    public JLabel getTextColorText() {
        return textColorText;
    }

    public void setTextColorText(JLabel textColorText) {
        this.textColorText = textColorText;
    }

    public JTextField getTransparency() {
        return transparency;
    }

    /**
     * Both the Enter and the live transparency handlers read and write the control held here.
     */
    public void setTransparency(JTextField transparency) {
        this.transparency = transparency;
    }

    public JCheckBox getWatermark() {
        return watermark;
    }

    /**
     * The state of the checkbox held here decides whether transparency edits go to the watermark
     * strength or to the text strength.
     */
    public void setWatermark(JCheckBox watermark) {
        this.watermark = watermark;
    }

    public JCheckBox getShadow() {
        return shadow;
    }

    /**
     * changeShadow reads this checkbox to enable or disable the shadow details.
     */
    public void setShadow(JCheckBox shadow) {
        this.shadow = shadow;
    }

    public JLabel getShadowAngleText() {
        return shadowAngleText;
    }

    public void setShadowAngleText(JLabel shadowAngleText) {
        this.shadowAngleText = shadowAngleText;
    }

    public JTextField getShadowAngle() {
        return shadowAngle;
    }

    /**
     * The live handler skips this field while its text is empty.
     */
    public void setShadowAngle(JTextField shadowAngle) {
        this.shadowAngle = shadowAngle;
    }

    public JLabel getShadowAngleUnitText() {
        return shadowAngleUnitText;
    }

    public void setShadowAngleUnitText(JLabel shadowAngleUnitText) {
        this.shadowAngleUnitText = shadowAngleUnitText;
    }

    public JLabel getShadowDistanceText() {
        return shadowDistanceText;
    }

    public void setShadowDistanceText(JLabel shadowDistanceText) {
        this.shadowDistanceText = shadowDistanceText;
    }

    public JTextField getShadowDistance() {
        return shadowDistance;
    }

    /**
     * Distance values from the control held here are stored in pixels, with no upper bound.
     */
    public void setShadowDistance(JTextField shadowDistance) {
        this.shadowDistance = shadowDistance;
    }

    public JLabel getShadowDistanceUnitText() {
        return shadowDistanceUnitText;
    }

    public void setShadowDistanceUnitText(JLabel shadowDistanceUnitText) {
        this.shadowDistanceUnitText = shadowDistanceUnitText;
    }

    public JLabel getShadowStrengthText() {
        return shadowStrengthText;
    }

    public void setShadowStrengthText(JLabel shadowStrengthText) {
        this.shadowStrengthText = shadowStrengthText;
    }

    public JTextField getShadowStrength() {
        return shadowStrength;
    }

    /**
     * Values in the control held here are percentages that are converted to 0–255 before storing.
     */
    public void setShadowStrength(JTextField shadowStrength) {
        this.shadowStrength = shadowStrength;
    }

    public JLabel getShadowStrengthUnitText() {
        return shadowStrengthUnitText;
    }

    public void setShadowStrengthUnitText(JLabel shadowStrengthUnitText) {
        this.shadowStrengthUnitText = shadowStrengthUnitText;
    }

    public JLabel getShadowColorText() {
        return shadowColorText;
    }

    public void setShadowColorText(JLabel shadowColorText) {
        this.shadowColorText = shadowColorText;
    }

    public JScrollPane getScrollText() {
        return scrollText;
    }

    /**
     * The scroll pane wraps the original text area; replacing either one does not rewrap the
     * other.
     */
    public void setScrollText(JScrollPane scrollText) {
        this.scrollText = scrollText;
    }

    public JColorSelector getShadowColor() {
        return shadowColor;
    }

    /**
     * propertyChange matches shadow colour events against this field.
     */
    public void setShadowColor(JColorSelector shadowColor) {
        this.shadowColor = shadowColor;
    }
}
