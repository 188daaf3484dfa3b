/*
 * A TreeDisplay keeps track of the nodes currently displayed.
 * Specific nodes can be accessed by position using nodeAt().
 * load() extracts the visible nodes of a Tree into a
 * fixed-size array.
 */
class TreeDisplay {
private TreeNode nodes[];		// array of nodes
private int size;			// number of entries in table
private int index;			// fill pointer of table

public TreeDisplay( int numnodes ) {
	size = numnodes;
	nodes = new TreeNode[ size ];
}

public TreeNode nodeAt( int index ) {
	if( index >= size ) {
		return null;
	}
	return nodes[ index ];
}

public void load( Tree tree ) {

	int i = 0;
	TreeNode head1 = null;

	TreeNode root = tree.getRoot();

	if( root == null ) return;

	while( i<size ) {
		nodes[ i++ ] = null;
	}

	index = 0;

	if( root.right != null ) {
		head1 = root.right;
	} else {
		head1 = root.left;
	}
	collect( head1 );
}

/*
 * Collect nodes to fill the display table.
 * Order of traversal is "pre-order", but this has been
 * modified such that expanded nodes have their children
 * visited, but nodes that are not expanded do not have
 * their children visited.
 */
private void collect( TreeNode node ) {
	if( node == null ) return;
	nodes[ index++ ] = node;
	if( node.data.expanded ) collect( node.left );
	collect( node.right );
}
}
