package org.melrobex;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;

/**
 * Finds the components and windows that the tests act on, as a user would find them.
 */
public class SwingFinder {

	/** Every component of the type under root, the items of its menus included. */
	public static <T extends Component> List<T> findAll(Container root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// A JMenu keeps its items in its popup, which getMenuComponents returns and getComponents
		// does not.
		Component[] children = root instanceof JMenu ? ((JMenu) root).getMenuComponents() : root.getComponents();
		// The menu bar is searched first, so its items come before the rest of the frame's
		// components.
		if (root instanceof JFrame && ((JFrame) root).getJMenuBar() != null)
			found.addAll(findAll(((JFrame) root).getJMenuBar(), type));
		for (Component c : children) {
			if (type.isInstance(c))
				found.add(type.cast(c));
			if (c instanceof Container)
				found.addAll(findAll((Container) c, type));
		}
		return found;
	}

	/** The first component of the type under root that shows this text. */
	public static <T extends Component> T find(Container root, Class<T> type, String text) {
		// Only buttons and labels have text to match. Any other type compares against null and
		// never matches, and text itself must not be null.
		for (T c : findAll(root, type))
			if (text.equals(c instanceof AbstractButton ? ((AbstractButton) c).getText()
					: c instanceof JLabel ? ((JLabel) c).getText() : null))
				return c;
		throw new AssertionError("no " + type.getSimpleName() + " \"" + text + "\" in " + root);
	}

	/** Waits up to ten seconds for a showing frame or dialog with this title. */
	public static <T extends Window> T awaitWindow(Class<T> type, String title) throws InterruptedException {
		// 100 passes of 100 ms each. The sleep runs only after a pass finds nothing.
		for (int i = 0; i < 100; i++, Thread.sleep(100))
			for (Window w : Window.getWindows())
				if (w.isShowing() && type.isInstance(w) && title.equals(w instanceof JFrame ? ((JFrame) w).getTitle()
						: w instanceof JDialog ? ((JDialog) w).getTitle() : null))
					return type.cast(w);
		throw new AssertionError("no window \"" + title + "\"");
	}

	/** A mouse click on the component, as the explorer's tiles receive it. */
	public static void click(Component c) {
		// One click at (1, 1) with no modifiers. dispatchEvent runs the listeners on the calling
		// thread before it returns.
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false));
	}

	/** Runs the action on a thread of its own, so that a modal dialog that it opens blocks only that thread. */
	public static Thread inBackground(Runnable action) {
		// The thread is not joined here. Callers that need it to end keep the returned thread.
		Thread thread = new Thread(action);
		thread.start();
		return thread;
	}
}
