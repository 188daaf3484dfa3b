/**
 * Builds a binary tree under a root node created with its own data. It finds a node by preorder
 * position, tracked in static fields shared by all instances. It also sets marked flags along a
 * node's chain of parents.
 */
public class Tree {
public TreeNode root;
private static int targetIndex;
private static int visitCount;
private static TreeNode foundNode;

public Tree() {
	root = new TreeNode();
	root.data = new TreeNodeData();
}

public TreeNode getRoot() {
	return root;
}

public boolean hasChild() {
	if( root.right == null ) {
		return false;
	}
	else {
		return true;
	}
}

public TreeNode findNode( int index ) {
	targetIndex = index;
	// Starting at -1 lets the root use up the first count, so index 0 is the next node visited,
	// root.left if present, else root.right.
	visitCount = -1;
	foundNode = null;
	search( root );
	return foundNode;
}

private void search( TreeNode node ) {

	if( node == null ) return;

	if( visitCount ++ == targetIndex ) {
		foundNode = node;
		return;
	}
	search( node.left );
	search( node.right );

}

public void markPath( TreeNode tail1, TreeNode tail2 ) {

	TreeNode record;

	if( tail1 != null ) {
		record = tail1.parent;
		// Both climbs stop at the first ancestor with depth 0, so that ancestor keeps its mark.
		while ( record.data.depth>0 ) {
			record.data.marked = false;
			record = record.parent;
		}
	}

	if( tail2 == null ) return;

	record = tail2.parent;
	while ( record.data.depth>0 ) {
		if( record.left == tail2 ) {
			record.data.marked = true;
		}
		tail2 = record;
		record = record.parent;
	}

}

}
