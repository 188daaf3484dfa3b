/*
 * Builds a window that keeps a history of tree nodes. addNode inserts each node at index 0 of both
 * a Vector and a parallel AWT List, so index 0 is always the newest. The next and previous
 * buttons, or a click in the list, move position and pass the node there to the browser's select.
 * position, nodeCount and both lists must stay in step, and the enabled state of each button
 * follows position.
 */
import java.awt.Button;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.List;
import java.util.Vector;

public class TreeControl extends Frame {
private TreeBrowse browser;
private final String labelFirst = xorDecode("");
private final String labelSecond = xorDecode("");
private Vector nodes;
private List nodeList;
private int position;
private int nodeCount;
private Button nextButton;
private Button prevButton;

public TreeControl( TreeBrowse browser ) {
	super();
	GridBagLayout layout;
	GridBagConstraints cons;

	this.browser = browser;
	nodes = new Vector();
	nodeList = new List();

	layout = new GridBagLayout();
	cons = new GridBagConstraints();
	setFont( new Font( xorDecode(""), Font.PLAIN, 14 ) );
	setLayout( layout );

	cons.fill = GridBagConstraints.BOTH;
	cons.weightx = 1.0;
	nextButton = createButton( xorDecode(""), layout, cons );
	cons.gridwidth = GridBagConstraints.REMAINDER;
	prevButton = createButton( xorDecode(""), layout, cons );
	cons.weighty = 1.0;
	layout.setConstraints( nodeList, cons );
	add( nodeList );
}

private Button createButton( String label, GridBagLayout lay, GridBagConstraints cons ) {
	Button but = new Button( label );
	but.disable();
	lay.setConstraints( but, cons );
	add( but );
	return but;
}

public void addNode( TreeNode node ) {

	// Entries before the current position are dropped first. For example, position 2 with 5 nodes
	// leaves 3, and the insert then makes 4.
	if( position > 0 ) {
		int i = 0;
		do {
			nodes.removeElementAt( 0 );
			nodeList.delItem( 0 );
			i++;
		} while ( i<position );
		nodeCount = nodeCount - position;
	}
	nodes.insertElementAt( node, 0 );
	nodeList.addItem( node.data.label, 0 );
	nodeCount++;
	position = 0;
	nodeList.select( position );
	// A single node has nowhere to step to, so both buttons keep their current state.
	if( nodeCount <= 1 )
		return;
	
	nextButton.enable();
	prevButton.disable();
}

/**
 * List clicks can jump to any row, so both buttons are set again from the clicked index rather
 * than stepped.
 */
private void selectIndex( int index ) {
	if( index == 0 ) {
		prevButton.disable();
	} else {
		prevButton.enable();
	}
	if( index == nodeCount-1 ) {
		nextButton.disable();
	} else {
		nextButton.enable();
	}
	position = index;
	browser.select( (TreeNode) nodes.elementAt( position ) );
}

private void next() {
	// No bounds check is made here, so position stays inside the Vector only because next is
	// disabled at the last index.
	if( ++position == nodeCount-1 ) {
		nextButton.disable();
	} else {
		nextButton.enable();
	}
	prevButton.enable();
	nodeList.select( position );
	browser.select( (TreeNode) nodes.elementAt( position ) );
}

private void previous() {
	// Likewise relies on previous being disabled at index 0.
	if( --position == 0 ) {
		prevButton.disable();
	} else {
		prevButton.enable();
	}
	nextButton.enable();
	nodeList.select( position );
	browser.select( (TreeNode) nodes.elementAt( position ) );
}

public boolean action( Event e, Object obj ) {

	if( e.target == nextButton ) {
		next();
	}

	if( e.target == prevButton ) {
		previous();
	}

	// Every action is reported as handled, including actions from the list.
	return true;
}

public synchronized boolean handleEvent( Event e ) {
	switch( e.id ) {
	case Event.WINDOW_DESTROY:
		hide();
	}

	// Any event aimed at the list while a row is selected moves position to that row.
	if( e.target instanceof List && nodeList.getSelectedIndex() >= 0 ) {
		selectIndex( nodeList.getSelectedIndex() );
	}

	return super.handleEvent( e );
}

// Decodes a string by XOR with a repeating five-value key.
private static String xorDecode(String s) {
    char arr[];
    int loop, pad;
    arr = s.toCharArray();
    loop = arr.length;
    int ch = 0;
    pad = 0;
    while (true) {
        switch (pad) {
        case 0 : arr[ch] ^= 48; break;
        case 1 : arr[ch] ^= 20; break;
        case 2 : arr[ch] ^= 85; break;
        case 3 : arr[ch] ^= 55; break;
        case 4 : arr[ch] ^= 46; break;
        }
        ch++;
        pad = (pad + 1) % 5;
        if (loop == ch) {
            break;
        }
    }
    return new String(arr);
}
}
