import java.awt.Color;
import java.util.StringTokenizer;

public class TreeColorInfo {
// This class contains color information.

public Color backgroundColor;
public Color lineColor;
public Color textColor;
public Color selectedColor;
public Color highlightColor;

public static Color parseColor( String colorString ) {
	int r,g,b;
	if( colorString.indexOf( ',' ) <= 0 ) {
		// Color is a packed hex string
		return new Color( Integer.parseInt( colorString, 16 ) );
	}

	// Color is an rgb triplet
	StringTokenizer clrToken = new StringTokenizer( colorString, "," );
	r = Integer.parseInt( clrToken.nextToken() );
	g = Integer.parseInt( clrToken.nextToken() );
	b = Integer.parseInt( clrToken.nextToken() );
	return new Color( r, g, b );
}
}
