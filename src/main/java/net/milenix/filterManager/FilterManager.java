package net.milenix.filterManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.RenderingHints;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import net.milenix.filters.BasicFilter;
import net.milenix.filters.BlurFilterPlugin;
import net.milenix.filters.ColorAdjustmentFilterPlugin;
import net.milenix.filters.CroppingFilterPlugin;
import net.milenix.filters.FlipFilterPlugin;
import net.milenix.filters.GammaFilterPlugin;
import net.milenix.filters.GrayScaleFilterPlugin;
import net.milenix.filters.PixelateFilterPlugin;
import net.milenix.filters.RedEyeFilterPlugin;
import net.milenix.filters.RegionPixelateFilterPlugin;
import net.milenix.filters.StraightenFilterPlugin;
import net.milenix.filters.TextFilterPlugin;

import se.datadosen.milenix.Msg;
import se.datadosen.util.GraphicsUtilities;

/**
 * Shows an image, opens one filter on it, shows that filter's controls, passes it the mouse and
 * keys on the preview, and applies it to the full-size image, which is written to the output file.
 */
public class FilterManager extends JPanel {

    private static final long serialVersionUID = -1437263958398062186L;

    /**
     * Each entry fills one line of the chooser, in this order, and the chooser's index is read
     * back into this array. The first entry is opened as it is; every later pick makes a new
     * instance of the entry's class.
     */
    protected final BasicFilter[] filters = {
            new BlurFilterPlugin(),
            new GrayScaleFilterPlugin(),
            new PixelateFilterPlugin(),
            new FlipFilterPlugin(),
            new GammaFilterPlugin(),
            new RegionPixelateFilterPlugin(),
            new ColorAdjustmentFilterPlugin(),
            new StraightenFilterPlugin(),
            new CroppingFilterPlugin(),
            new RedEyeFilterPlugin(),
            new TextFilterPlugin(),
    };

    protected final BufferedImage fullImage;
    protected final BufferedImage preview;
    protected final File outputFile;
    protected BasicFilter filter;
    protected BufferedImage guiImage;

    protected final JLabel imageLabel = new JLabel();
    protected final JPanel controlsHolder = new JPanel(new BorderLayout());
    protected final JComboBox<String> chooser = new JComboBox<>();

    /**
     * @param image the full-size image
     * @param maxPreview the largest size of the preview; a larger image is scaled down to fit it
     * @param outputFile where Apply writes the result
     */
    public FilterManager(BufferedImage image, Dimension maxPreview, File outputFile) {
        super(new BorderLayout());
        this.fullImage = image;
        this.preview = scaleToFit(image, maxPreview);
        this.outputFile = outputFile;

        // The preview sits at 0,0 of the label, so event coordinates are preview pixels.
        imageLabel.setHorizontalAlignment(SwingConstants.LEFT);
        imageLabel.setVerticalAlignment(SwingConstants.TOP);
        // The label takes the focus when the pointer enters it, so the filter's key listener gets
        // keys without a click first.
        imageLabel.setFocusable(true);
        imageLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                imageLabel.requestFocusInWindow();
            }
        });

        // The chooser's listener is added only after this loop. Filling an empty combo box selects
        // its first item and fires an action, which would otherwise open a second filter during
        // construction.
        for (BasicFilter f : filters) {
            chooser.addItem(f.getName());
        }
        // Shows every filter at once, without a scroll bar.
        chooser.setMaximumRowCount(filters.length);
        // Each pick opens a new instance, since a closed filter is disposed and can't be opened again.
        chooser.addActionListener(e -> openFilter(newInstance(filters[chooser.getSelectedIndex()])));

        JButton apply = new JButton(Msg.get("ui.apply"));
        apply.addActionListener(e -> {
            try {
                apply();
            } catch (IOException | RuntimeException ex) {
                // A failed render or write is shown to the user rather than escaping the button's
                // event handler.
                JOptionPane.showMessageDialog(this, ex.toString());
            }
        });

        JPanel side = new JPanel();
        side.setLayout(new BoxLayout(side, BoxLayout.Y_AXIS));
        side.add(chooser);
        side.add(controlsHolder);
        side.add(apply);
        JPanel sideTop = new JPanel(new BorderLayout());
        sideTop.add(side, BorderLayout.NORTH);

        add(new JScrollPane(imageLabel), BorderLayout.CENTER);
        add(sideTop, BorderLayout.EAST);

        // No window holds the panel yet, so openFilter skips pack here; main packs the frame
        // afterwards.
        openFilter(filters[0]);
    }

    /** Closes the open filter, and opens the given one on the preview. */
    public void openFilter(BasicFilter newFilter) {
        // Null only on the first open.
        if (filter != null) {
            // The old filter's listeners are removed before dispose, so no event reaches a filter
            // without images.
            imageLabel.removeMouseListener(filter);
            imageLabel.removeMouseMotionListener(filter);
            imageLabel.removeKeyListener(filter);
            // Its controls go first: taking them off may still call on the filter.
            controlsHolder.removeAll();
            filter.dispose();
        }
        filter = newFilter;
        // The manager is set before setPreviewImage, because that renders and shows the result
        // through the manager.
        filter.setFilterManager(this);
        filter.init();
        filter.setPreviewImage(preview);

        // Asked once: some filters also put the focus on their controls when asked.
        JPanel controls = filter.getControls();
        if (controls != null) {
            controlsHolder.add(controls);
        }
        controlsHolder.revalidate();
        controlsHolder.repaint();
        // The window takes the size that the new controls need.
        Window window = SwingUtilities.getWindowAncestor(this);
        if (window != null) {
            window.pack();
        }

        // Listeners come last, so no mouse or key event reaches the filter before it has a
        // preview.
        imageLabel.addMouseListener(filter);
        imageLabel.addMouseMotionListener(filter);
        imageLabel.addKeyListener(filter);
    }

    /**
     * Renders the full-size image with the open filter and writes it to the output file, in the
     * format that its extension names. The preview is then set again, since rendering at full
     * size may leave a filter sized to the full image.
     */
    public BufferedImage apply() throws IOException {
        // A copy is rendered because renderImage may change its input; fullImage stays the
        // original for the next Apply.
        BufferedImage result = filter.renderImage(cloneBufferedImage(fullImage));
        String name = outputFile.getName();
        // The text after the last dot, e.g. "out.png" gives "png". A name without a dot is used
        // whole.
        String format = name.substring(name.lastIndexOf('.') + 1);
        // ImageIO.write returns false when no writer takes this format and image type.
        if (!ImageIO.write(result, format, outputFile)) {
            throw new IOException("No writer for " + format + " images of this kind: " + outputFile);
        }
        filter.setPreviewImage(preview);
        return result;
    }

    /** A new filter of the same class as the one given. */
    protected static BasicFilter newInstance(BasicFilter filter) {
        try {
            // Every filter class needs a no-argument constructor that can be reached here;
            // otherwise this throws IllegalStateException.
            return filter.getClass().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Shows the rendered preview. */
    public void setGUIImage(BufferedImage bi) {
        guiImage = bi;
        imageLabel.setIcon(new ImageIcon(bi));
        imageLabel.repaint();
    }

    public BufferedImage getGUIImage() {
        return guiImage;
    }

    /** A copy of the image, of the same kind. */
    public static BufferedImage cloneBufferedImage(BufferedImage bi) {
        BufferedImage copy = GraphicsUtilities.createEmptyImage(bi);
        // setData copies the pixels, so changes to the copy don't reach bi.
        copy.setData(bi.getRaster());
        return copy;
    }

    /** The image scaled down to fit the size given, or the image itself when it fits. */
    protected static BufferedImage scaleToFit(BufferedImage image, Dimension max) {
        // Never above 1, so small images are not enlarged. E.g. 4000x3000 into 1500x1000:
        // min(0.375, 0.333) gives 0.333, so the preview is 1333x1000.
        double scale = Math.min(1.0, Math.min(max.getWidth() / image.getWidth(), max.getHeight() / image.getHeight()));
        if (scale == 1.0) {
            return image;
        }
        BufferedImage scaled = GraphicsUtilities.createEmptyImage((int) (image.getWidth() * scale),
                (int) (image.getHeight() * scale), image);
        Graphics2D g = scaled.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(image, 0, 0, scaled.getWidth(), scaled.getHeight(), null);
        g.dispose();
        return scaled;
    }

    /**
     * Reads an image into packed int pixels, with an alpha channel only where the file has one,
     * so that every filter can work on it.
     */
    public static BufferedImage readImage(File file) throws IOException {
        BufferedImage read = ImageIO.read(file);
        if (read == null) {
            throw new IOException("Not an image: " + file);
        }
        // Every image is redrawn into a packed int type, whatever type the reader returned.
        BufferedImage image = new BufferedImage(read.getWidth(), read.getHeight(),
                read.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.drawImage(read, 0, 0, null);
        g.dispose();
        return image;
    }

    /** The start: {@code FilterManager image-file output-file}. */
    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("Usage: FilterManager image-file output-file");
            System.exit(2);
        }
        // The file is read before Swing starts; an unreadable file throws out of main before any
        // window opens.
        BufferedImage image = readImage(new File(args[0]));
        SwingUtilities.invokeLater(() -> {
            Dimension screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds().getSize();
            // Room is left for the controls beside the preview and for the window's frame.
            Dimension maxPreview = new Dimension(screen.width - 420, screen.height - 80);
            JFrame frame = new JFrame(Msg.get("ui.title") + " - " + args[0]);
            // Closing the window ends the program.
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.setContentPane(new FilterManager(image, maxPreview, new File(args[1])));
            frame.pack();
            frame.setVisible(true);
        });
    }
}
