/*
 * Stand-in for outside code (se.datadosen), which no registry serves: only the members that this
 * project calls. No art exists, so every icon is a blank placeholder.
 */
package se.datadosen.milenix;

import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class Icons {
    public static Icon small(String name) {
        return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB), name);
    }
}
