package net.milenix.filters;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.prefs.Preferences;

import se.datadosen.milenix.Msg;

/**
 * A box with text drawn in it: in a font, size, style, alignment (0 left, 1 centre, 2 right),
 * colour and strength (0 to 255), optionally with a shadow, or as a watermark instead. The size
 * is the font size on a picture REFERENCE_HEIGHT pixels high, and sizes scale with the picture,
 * so the text covers the same share of it at any size. A new box starts from the defaults stored
 * by "Set as default".
 */
public class TextBox extends ResizableBox {

    private static final long serialVersionUID = -2520606294755409651L;

    public static final int REFERENCE_HEIGHT = 400;

    protected String text = Msg.getString(this, "filters.text.welcomeText");
    protected String font = Font.SANS_SERIF;
    protected int textSize = 24;
    protected boolean bold = false;
    protected boolean italic = false;
    protected int alignment = 0;
    protected Color textColor = Color.BLACK;
    protected int textStrength = 255;
    protected boolean showWatermark = false;
    protected int watermarkStrength = 128;
    // The colour of the watermark.
    protected Color color = Color.WHITE;
    protected boolean showShadow = false;
    protected int shadowAngle = 45;
    protected int shadowDistance = 5;
    protected int shadowStrength = 255;
    protected Color shadowColor = Color.GRAY;

    public TextBox() {
        loadDefaults();
    }

    public TextBox(int width, int height) {
        super(width, height);
        loadDefaults();
    }

    private void loadDefaults() {
        // Each key that is not stored keeps the field's initial value as its default.
        Preferences defaults = Preferences.userNodeForPackage(TextBox.class).node("textFilterDefaults");
        font = defaults.get("font", font);
        textSize = defaults.getInt("textSize", textSize);
        bold = defaults.getBoolean("bold", bold);
        italic = defaults.getBoolean("italic", italic);
        alignment = defaults.getInt("alignment", alignment);
        // Colours are stored as ARGB ints, and true keeps their alpha.
        textColor = new Color(defaults.getInt("textColor", textColor.getRGB()), true);
        textStrength = defaults.getInt("textStrength", textStrength);
        showWatermark = defaults.getBoolean("showWatermark", showWatermark);
        color = new Color(defaults.getInt("color", color.getRGB()), true);
        showShadow = defaults.getBoolean("showShadow", showShadow);
        shadowAngle = defaults.getInt("shadowAngle", shadowAngle);
        shadowDistance = defaults.getInt("shadowDistance", shadowDistance);
        shadowStrength = defaults.getInt("shadowStrength", shadowStrength);
        shadowColor = new Color(defaults.getInt("shadowColor", shadowColor.getRGB()), true);
    }

    /** How many pixels of this picture one pixel of the reference picture is. */
    private float scale() {
        // A picture 800 pixels high gives 2.0, so text size 24 draws at 48.
        return (float) height / REFERENCE_HEIGHT;
    }

    /** Sets the font, scaled to the picture, and the anti-aliasing of the text. */
    public void prepareTextDrawing(Graphics g, boolean antialias) {
        int style = (bold ? Font.BOLD : Font.PLAIN) | (italic ? Font.ITALIC : Font.PLAIN);
        // The size is held to at least 1 so a tiny picture still gets a valid font. At height 10,
        // 24 scales to 0.6 and rounds to 1; at height 5 it gives 0, which becomes 1.
        g.setFont(new Font(font, style, Math.max(1, Math.round(textSize * scale()))));
        ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                antialias ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
    }

    /** Draws the text, line by line from the top of the box, with the font that is set. */
    public void drawText(Graphics g) {
        // Nothing is drawn until the box is placed.
        if (initial) {
            return;
        }
        FontMetrics metrics = g.getFontMetrics();
        int left = toX(OutX1);
        // This is the baseline, so the first line's ascent starts at the top of the box.
        int y = toY(OutY1) + metrics.getAscent();
        // The shadow distance is in reference pixels, and y grows downwards. With angle 45,
        // distance 5 and scale 1, the offset is 3.54, rounded to 4 in x and in y.
        int shadowX = Math.round((float) Math.cos(Math.toRadians(shadowAngle)) * shadowDistance * scale());
        int shadowY = Math.round((float) Math.sin(Math.toRadians(shadowAngle)) * shadowDistance * scale());
        // A limit of -1 keeps trailing empty lines, so every newline moves the next line down.
        for (String line : text.split("\n", -1)) {
            int x = left + (toX(OutX2) - left - metrics.stringWidth(line)) * alignment / 2;
            if (showWatermark) {
                // A watermark replaces both the text colour and the shadow.
                g.setColor(withAlpha(color, watermarkStrength));
            } else {
                if (showShadow) {
                    g.setColor(withAlpha(shadowColor, shadowStrength));
                    // The shadow is drawn before the text, so the text lies on top of it.
                    g.drawString(line, x + shadowX, y + shadowY);
                }
                g.setColor(withAlpha(textColor, textStrength));
            }
            g.drawString(line, x, y);
            y += metrics.getHeight();
        }
    }

    private static Color withAlpha(Color c, int alpha) {
        // The colour's own alpha is replaced. Color takes only 0 to 255 and throws outside that
        // range.
        return new Color(c.getRed(), c.getGreen(), c.getBlue(), alpha);
    }

    /** Paints the text alone, as every box that is not selected. */
    @Override
    public void paint(Graphics g) {
        // An unselected box shows its text without an outline.
        prepareTextDrawing(g, true);
        drawText(g);
    }

    /** Paints the text, the box and, while the pointer is over it, its handles. */
    public void paintSelected(Graphics g) {
        paint(g);
        // The outline and handles come after the text, so they are painted over it.
        super.paint(g);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getFont() {
        return font;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    public int getAlignment() {
        return alignment;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public Color getTextColor() {
        return textColor;
    }

    public void setTextColor(Color textColor) {
        this.textColor = textColor;
    }

    public int getTextStrength() {
        return textStrength;
    }

    public void setTextStrength(int textStrength) {
        this.textStrength = textStrength;
    }

    public boolean isShowWatermark() {
        return showWatermark;
    }

    public void setShowWatermark(boolean showWatermark) {
        this.showWatermark = showWatermark;
    }

    public int getWatermarkStrength() {
        return watermarkStrength;
    }

    public void setWatermarkStrength(int watermarkStrength) {
        this.watermarkStrength = watermarkStrength;
    }

    public Color getColor() {
        return color;
    }

    public boolean isShowShadow() {
        return showShadow;
    }

    public void setShowShadow(boolean showShadow) {
        this.showShadow = showShadow;
    }

    public int getShadowAngle() {
        return shadowAngle;
    }

    public void setShadowAngle(int shadowAngle) {
        this.shadowAngle = shadowAngle;
    }

    public int getShadowDistance() {
        return shadowDistance;
    }

    public void setShadowDistance(int shadowDistance) {
        this.shadowDistance = shadowDistance;
    }

    public int getShadowStrength() {
        return shadowStrength;
    }

    public void setShadowStrength(int shadowStrength) {
        this.shadowStrength = shadowStrength;
    }

    public Color getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(Color shadowColor) {
        this.shadowColor = shadowColor;
    }
}
