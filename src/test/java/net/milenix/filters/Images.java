package net.milenix.filters;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;

/** Test images and measures on them. */
public class Images {

    /** Left half red, right half blue, each with a pattern that differs from pixel to pixel. */
    public static BufferedImage sample(int w, int h) {
        BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Steps of 7 across and 13 down, modulo 32, make neighbouring pixels differ; 210 +
                // 31 keeps every channel below 256.
                int v = (x * 7 + y * 13) % 32;
                // The left w / 2 columns are red; at width 80 that is columns 0 to 39.
                bi.setRGB(x, y, x < w / 2 ? new Color(140 + v, 40 + v, 50 + v).getRGB() : new Color(60 + v, 150 + v, 210 + v).getRGB());
            }
        }
        return bi;
    }

    public static int channel(int rgb, int shift) {
        return (rgb >> shift) & 0xff;
    }

    /** The sum over all pixels of the differences to the right and lower neighbours: how sharp. */
    public static long sharpness(BufferedImage bi) {
        long sum = 0;
        // Stopping one short of each edge keeps the neighbours inside the image.
        for (int y = 0; y < bi.getHeight() - 1; y++) {
            for (int x = 0; x < bi.getWidth() - 1; x++) {
                // Only the lowest byte, the blue channel, is measured.
                int c = bi.getRGB(x, y) & 0xff;
                sum += Math.abs(c - (bi.getRGB(x + 1, y) & 0xff)) + Math.abs(c - (bi.getRGB(x, y + 1) & 0xff));
            }
        }
        return sum;
    }

    public static boolean same(BufferedImage a, BufferedImage b) {
        // Images of different sizes count as different.
        if (a.getWidth() != b.getWidth() || a.getHeight() != b.getHeight()) {
            return false;
        }
        for (int y = 0; y < a.getHeight(); y++) {
            for (int x = 0; x < a.getWidth(); x++) {
                if (a.getRGB(x, y) != b.getRGB(x, y)) {
                    return false;
                }
            }
        }
        return true;
    }

    /** The first component of the type inside the container, searched depth first. */
    public static <T> T child(Container container, Class<T> type) {
        for (Component c : container.getComponents()) {
            if (type.isInstance(c)) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T found = child((Container) c, type);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when no component of the type is found.
        return null;
    }
}
