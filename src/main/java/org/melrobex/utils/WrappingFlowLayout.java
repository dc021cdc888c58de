package org.melrobex.utils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.JViewport;

/**
 * FlowLayout whose preferred and minimum sizes cover every row that the components wrap onto in
 * the width really available: the viewport's when the target sits in a scroll pane, else the
 * target's own. FlowLayout's layoutContainer places the components.
 */
public class WrappingFlowLayout extends FlowLayout {

	private static final long serialVersionUID = 1L;

	public WrappingFlowLayout() {
		super();
	}

	@Override
	public Dimension preferredLayoutSize(Container target) {
		return layoutSize(target, true);
	}

	@Override
	public Dimension minimumLayoutSize(Container target) {
		return layoutSize(target, false);
	}

	private Dimension layoutSize(Container target, boolean preferred) {
		// Held while component sizes are read, as FlowLayout's own size methods do.
		synchronized (target.getTreeLock()) {
			int width = target.getWidth();
			// Inside a scroll pane, the target's width is whatever it was last given, so the rows
			// would never narrow with the window. The viewport's width is the one the user sees.
			if (target.getParent() instanceof JViewport)
				width = target.getParent().getWidth();
			// Not laid out yet: everything on one row, as FlowLayout does.
			if (width <= 0)
				width = Integer.MAX_VALUE;

			Insets insets = target.getInsets();
			// Example: a width of 450 with zero insets and the default hgap of 5 leaves rows of
			// 440.
			int maxRowWidth = width - insets.left - insets.right - getHgap() * 2;
			int layoutWidth = 0, layoutHeight = 0, rowWidth = 0, rowHeight = 0;

			for (Component c : target.getComponents()) {
				if (!c.isVisible())
					continue;
				Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
				// the same test as FlowLayout.layoutContainer, so the rows counted are the rows placed
				if (rowWidth > 0 && rowWidth + d.width > maxRowWidth) {
					// The test above needs a row that is not empty, so a component wider than
					// maxRowWidth still takes a row of its own.
					layoutWidth = Math.max(layoutWidth, rowWidth);
					layoutHeight += rowHeight + getVgap();
					rowWidth = 0;
					rowHeight = 0;
				}
				if (rowWidth > 0)
					rowWidth += getHgap();
				rowWidth += d.width;
				rowHeight = Math.max(rowHeight, d.height);
			}
			layoutWidth = Math.max(layoutWidth, rowWidth);
			layoutHeight += rowHeight;

			// Example: two rows 40 high with vgap 5 and zero insets give 40 + 5 + 40 + 2 * 5 = 95.
			return new Dimension(layoutWidth + insets.left + insets.right + getHgap() * 2,
					layoutHeight + insets.top + insets.bottom + getVgap() * 2);
		}
	}
}
