/*
 * Checks that TreeColorInfo.parseColor reads both a six-digit hex string and a comma-separated
 * red, green, blue triplet.
 */
import static org.junit.Assert.assertEquals;

import java.awt.Color;
import org.junit.Test;

public class TreeColorInfoTest {
	@Test
	public void parsesPackedHexAndRgbTriplets() {
		assertEquals( new Color( 255, 128, 0 ), TreeColorInfo.parseColor( "ff8000" ) );
		assertEquals( new Color( 10, 20, 30 ), TreeColorInfo.parseColor( "10,20,30" ) );
	}
}
