/**
 * Binary tree node. Each add method replaces that child with a new node holding the data, with
 * parent set to this node.
 */
class TreeNode {
public TreeNodeData data;

public TreeNode	left;
public TreeNode	right;
public TreeNode	parent;

public static boolean flag;

TreeNode addLeft( TreeNodeData nodedata ) {
	left = new TreeNode();
	left.data = nodedata;
	left.parent = this;
	return left;
}

TreeNode addRight( TreeNodeData nodedata ) {
	right = new TreeNode();
	right.data = nodedata;
	right.parent = this;
	return right;
}

}
