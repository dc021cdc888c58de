/*
 * Checks that JTreePath.addElement builds nodes under the tree's root and reuses a prefix that
 * already exists, and that hash gives the path's String.hashCode.
 */
package org.melrobex.mydesktop.explorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Test;

public class JTreePathTest {

	private static String children(DefaultMutableTreeNode node) {
		String names = "";
		for (int i = 0; i < node.getChildCount(); i++)
			names += node.getChildAt(i) + " ";
		return names.trim();
	}

	@Test
	public void addElementReusesPrefixesAndHashJoinsThePath() {
		DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
		JTree tree = new JTree(root);
		JPanel panel = new JPanel();
		// The tree is put in a panel because addElement changes the components of the tree's
		// parent.
		panel.add(tree);

		JTreePath.addElement(tree, "/a/b");
		JTreePath.addElement(tree, "/a/c");
		JTreePath.addElement(tree, "/x");

		assertEquals("a x", children(root));
		assertEquals("b c", children((DefaultMutableTreeNode) root.getChildAt(0)));
		// The panel starts with the tree alone and ends with four components, the last of them a
		// JTree over the same root.
		assertEquals(4, panel.getComponentCount());
		assertSame(root, ((JTree) panel.getComponent(3)).getModel().getRoot());
		assertEquals("/a/b".hashCode(), JTreePath.hash("/a/b"));
	}
}
