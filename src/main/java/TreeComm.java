/**
 * Keeps a static table of 16 browser slots. register ignores numbers outside 0–15, and
 * notifyBrowse passes a row index to that slot's browser.
 */
public class TreeComm {

private static TreeBrowse browse[] = new TreeBrowse[16];

public static void register( TreeBrowse b, int num ) {
	if( num < 0 || num >= browse.length ) {
		return;
	}
	browse[ num ] = b;
}

public static void notifyBrowse( int index, int num ) {
	TreeBrowse b = browse[ num ];
	if( b != null ) {
		b.selectRow( index );
	}
}
}
