/*
 * Stand-in for outside code (se.datadosen), which no registry serves: only the members that this
 * project calls. Components flow left to right; the constraint "br" starts a new line, "p" a new
 * paragraph (a line with a larger gap above it), and "hfill" stretches a component over the width
 * left on its line. Constraints combine, as in "br hfill".
 */
package se.datadosen.component;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RiverLayout implements LayoutManager, Serializable {
    private static final long serialVersionUID = 1L;

    private final int hgap;
    private final int vgap;
    private final Map<Component, List<String>> constraints = new HashMap<>();

    public RiverLayout() {
        this(10, 5);
    }

    public RiverLayout(int hgap, int vgap) {
        this.hgap = hgap;
        this.vgap = vgap;
    }

    @Override
    public void addLayoutComponent(String name, Component comp) {
        // Only br, p and hfill have any effect in this stub; RiverLayout also honours further
        // constraint words such as tab, vfill and the alignment ones, which are stored here but
        // ignored.
        constraints.put(comp, Arrays.asList(name.trim().split("\\s+")));
    }

    @Override
    public void removeLayoutComponent(Component comp) {
        constraints.remove(comp);
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        return layout(parent, false);
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return layout(parent, false);
    }

    @Override
    public void layoutContainer(Container parent) {
        layout(parent, true);
    }

    private boolean has(Component c, String constraint) {
        return constraints.getOrDefault(c, List.of()).contains(constraint);
    }

    /** Measures the lines and, with place set, puts the components on them. */
    private Dimension layout(Container parent, boolean place) {
        synchronized (parent.getTreeLock()) {
            Insets insets = parent.getInsets();
            int width = 0;
            int y = insets.top + vgap;
            List<Component> line = new ArrayList<>();
            for (Component c : parent.getComponents()) {
                if (!c.isVisible()) {
                    continue;
                }
                boolean paragraph = has(c, "p");
                if (!line.isEmpty() && (paragraph || has(c, "br"))) {
                    Dimension size = placeLine(parent, line, y, place);
                    width = Math.max(width, size.width);
                    y += size.height + (paragraph ? 3 * vgap : vgap);
                    line.clear();
                }
                line.add(c);
            }
            Dimension size = placeLine(parent, line, y, place);
            width = Math.max(width, size.width);
            return new Dimension(width + insets.left + insets.right, y + size.height + vgap + insets.bottom);
        }
    }

    private Dimension placeLine(Container parent, List<Component> line, int y, boolean place) {
        Insets insets = parent.getInsets();
        int width = hgap;
        int height = 0;
        int fills = 0;
        for (Component c : line) {
            Dimension d = c.getPreferredSize();
            width += d.width + hgap;
            height = Math.max(height, d.height);
            fills += has(c, "hfill") ? 1 : 0;
        }
        if (place) {
            int extra = fills == 0 ? 0 : Math.max(0, parent.getWidth() - insets.left - insets.right - width) / fills;
            int x = insets.left + hgap;
            for (Component c : line) {
                Dimension d = c.getPreferredSize();
                int w = d.width + (has(c, "hfill") ? extra : 0);
                c.setBounds(x, y + (height - d.height) / 2, w, d.height);
                x += w + hgap;
            }
        }
        return new Dimension(width, height);
    }
}
