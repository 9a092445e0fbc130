/*
 * Node of the project explorer tree that carries a label as its user object, the object it stands
 * for, its kind and an optional icon. Every insert re-sorts the children by label, so a child's
 * final place depends on its label, not on the index given.
 */
package de.tormetia.cache;

import java.util.Collections;
import java.util.Comparator;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

public class ProjectTreeNode extends DefaultMutableTreeNode {

    private static final long serialVersionUID = 1100008799803782845L;

    public enum ENodeType {ROOT, PROJECT, VIEW, MODEL, NODE}

    private Object content = null;
    private ENodeType nodeType = null;
    private ImageIcon customIcon = null;

    /**
     * Comparator used in insert() to sort the nodes in the project explorer
     * by their labels.
     *
     * @see DefaultMutableTreeNode#insert(MutableTreeNode, int)
     */
    private static final Comparator<TreeNode> PROJECT_TREE_NODE_COMPARATOR =
            new Comparator<TreeNode>() {

                @Override
                public int compare(TreeNode o1, TreeNode o2) {
                    // Case-sensitive String order, so "Zeta" sorts before "alpha".
                    return o1.toString().compareTo(o2.toString());
                }
            };

    public ProjectTreeNode(String name, Object content, ENodeType type, ImageIcon icon) {
        super(name);

        this.setContent(content);
        this.setNodeType(type);
        this.setCustomIcon(icon);
    }

    public String getLabel() {
        return this.getUserObject().toString();
    }

    public void setLabel(String label) {
        setUserObject(label);
    }

    @Override
    public void insert(MutableTreeNode newChild, int childIndex) {
        // After the insert at childIndex the whole child list is sorted, e.g. inserting "c" at 0
        // among "a" and "b" ends with "c" last.
        super.insert(newChild, childIndex);
        // keep the children sorted by label
        Collections.sort(this.children, PROJECT_TREE_NODE_COMPARATOR);
    }

    /**
     * Case-insensitive, unlike the comparator that insert uses for sorting.
     */
    public int compareTo(Object o) {
        return this.toString().compareToIgnoreCase(o.toString());
    }

    public void setContent(Object content) {
        this.content = content;
    }

    public Object getContent() {
        return content;
    }

    public ENodeType getNodeType() {
        return nodeType;
    }

    public void setNodeType(ENodeType nodeType) {
        this.nodeType = nodeType;
    }

    public ImageIcon getCustomIcon() {
        return customIcon;
    }

    public void setCustomIcon(ImageIcon customIcon) {
        this.customIcon = customIcon;
    }
}
