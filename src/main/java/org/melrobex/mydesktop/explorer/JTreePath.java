package org.melrobex.mydesktop.explorer;

import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * In realtà come dice il nome non è un nodo di un JTree con un Path..
 */
public class JTreePath {

	/**
	 * Walks the tree one segment at a time. Existing children are matched by their full path
	 * string, and missing nodes are created.
	 */
	public static void addElement(JTree jt, String element) {
		String[] elementPath = splitPath(element);
		
		DefaultMutableTreeNode parent = (DefaultMutableTreeNode) jt.getModel().getRoot(), sub;
		for(int i = 0; i < elementPath.length; i++)
		{
			sub = getChild(parent, makePath(elementPath, 0, i + 1));
			if (sub != null)
				parent = sub;
			else {
				sub = new DefaultMutableTreeNode(elementPath[i]);
				parent.add(sub);
				parent = sub;
			}
		}

		Container parentContainer = jt.getParent();
		// Adds to jt's parent a new JTree built on the same root node.
		parentContainer.add(new JTree((DefaultMutableTreeNode)jt.getModel().getRoot()));
	}

	private static DefaultMutableTreeNode getChild(
			DefaultMutableTreeNode parent, String path) {
		int childrenCount = parent.getChildCount();
		for(int i = 0; i < childrenCount; i++)
			if (getPath(((DefaultMutableTreeNode)parent.getChildAt(i)).getPath()).equals(path))
				return (DefaultMutableTreeNode) parent.getChildAt(i);
		return null;
	}

	private static String[] splitPath(String element) {
		// The array holds one entry per '/': "/a/b" gives 2 entries. The first character is
		// assumed to be '/' and is dropped.
		String[] elementPath = new String[countChars(element, '/')];
		element = element.substring(1);
		for(int i = 0; i < elementPath.length - 1; i++) {
			elementPath[i] = element.substring(0, element.indexOf('/'));
			element = element.substring(element.indexOf('/') + 1);
		}
		elementPath[elementPath.length - 1] = element;
		return elementPath;
	}

	private static String getPath(TreeNode[] aPath) {
		TreeNode node = aPath[aPath.length - 1];
		List<Object> path = new ArrayList<Object>();
		if (node != null) {
			path.add(node);
			for (node = node.getParent(); node != null; node = node.getParent())
				path.add(0, node);
		}
		// The nodes below the root joined with '/', as makePath joins them: [root, a] gives "/a".
		String result = "";
		for (Object pathNode : path.subList(1, path.size()))
			result += "/" + pathNode;
		return result;
	}

	public static int hash(String element) {
		// With to = 0 there is no limit, so the whole joined path is hashed.
		return makePath(splitPath(element), 0, 0).hashCode();
	}

	/**
	 * Joins the entries from index "from" with '/', after a leading '/'. It stops at the last
	 * entry, before a null entry, or after index to - 1 when to > 0. For example, {"a", "b", "c"}
	 * with from = 0 and to = 2 gives "/a/b".
	 */
	private static String makePath(String[] path, int from, int to) { //li unisce con /
		String result = "/";	
		for(int i = from; i < path.length; i++)
		{
			result += path[i];
			if (i == path.length - 1 || path[i + 1] == null || (to > 0 && i >= to - 1))
				break;
			else
				result += "/";
		}
		return result;
	}

	private static int countChars(String string, char c) {
		int occ = 0;
		for(char ch : string.toCharArray())
			if (ch == c)
				occ++;
		return occ;
	}
}
