/*
 * Builds one small tree in fields, which JUnit rebuilds for each test, then checks the numbering
 * from Tree.findNode, the marks left by Tree.markPath and the rows a TreeDisplay gives through
 * nodeAt.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// Trees joined as TreeBrowse.loadTree joins them: a first child by addLeft,
// a next sibling by addRight, expanded up to an expand level of 1.
public class TreeTest {
	Tree tree = new Tree();
	TreeNode top = tree.getRoot().addRight( data( 0 ) );
	TreeNode a = top.addLeft( data( 1 ) );
	TreeNode a1 = a.addLeft( data( 2 ) );
	TreeNode a2 = a1.addRight( data( 2 ) );
	TreeNode a2x = a2.addLeft( data( 3 ) );
	TreeNode b = a.addRight( data( 1 ) );
	TreeNode b1 = b.addLeft( data( 2 ) );

	static TreeNodeData data( int depth ) {
		TreeNodeData d = new TreeNodeData();
		d.depth = depth;
		// Only depths 0 and 1 are expanded, so children of a2, such as a2x, stay hidden when
		// displayed.
		d.expanded = depth <= 1;
		return d;
	}

	static TreeNode[] rows( TreeDisplay display ) {
		java.util.List<TreeNode> rows = new java.util.ArrayList<>();
		// Asks for rows 0, 1, 2 and onward until nodeAt first returns null.
		for( TreeNode n; ( n = display.nodeAt( rows.size() ) ) != null; )
			rows.add( n );
		return rows.toArray( new TreeNode[ 0 ] );
	}

	@Test
	public void findNodeCountsInFileOrder() {
		TreeNode order[] = { top, a, a1, a2, a2x, b, b1 };
		for( int i = 0; i < order.length; i++ )
			assertSame( order[ i ], tree.findNode( i ) );
		assertNull( tree.findNode( order.length ) );
	}

	@Test
	public void markPathMarksOnlyTheParentsOfTheSelection() {
		tree.markPath( null, a2x );
		assertTrue( a.data.marked && a2.data.marked );
		// a1 is a2's sibling, so it is off the path; top, though above a, stays unmarked.
		assertFalse( a1.data.marked || top.data.marked );

		tree.markPath( a2x, b1 );
		// Moving the selection from a2x to b1 clears the old path's marks before b is marked.
		assertFalse( a.data.marked || a1.data.marked || a2.data.marked );
		assertTrue( b.data.marked );
	}

	@Test
	public void displayListsVisibleRowsFromTheTopNode() {
		TreeDisplay display = new TreeDisplay( 7 );
		display.load( tree );
		// a2x is left out because its parent a2, at depth 2, is collapsed.
		assertArrayEquals( new TreeNode[] { top, a, a1, a2, b, b1 }, rows( display ) );
		assertNull( display.nodeAt( 7 ) );

		a.data.expanded = false;
		display.load( tree );
		// Collapsing a hides a1 and a2, so b follows a directly.
		assertArrayEquals( new TreeNode[] { top, a, b, b1 }, rows( display ) );
	}

	@Test
	public void displayStartsFromTheRootsLeftWithoutATopNode() {
		Tree flat = new Tree();
		TreeNode x = flat.getRoot().addLeft( data( 1 ) );
		TreeNode y = x.addRight( data( 1 ) );
		TreeDisplay display = new TreeDisplay( 2 );
		// The root has only a left child here, and the rows begin with it.
		display.load( flat );
		assertArrayEquals( new TreeNode[] { x, y }, rows( display ) );
	}
}
