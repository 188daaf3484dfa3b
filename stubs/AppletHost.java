/*
 * Stand-in for a browser's applet viewer, which Java 17 no longer has.
 * Arguments: the applet's class name, its width and height, then name=value
 * parameters. It makes the applet, hands it this host as its AppletStub and
 * AppletContext, puts it in a Frame of that size, calls init() and start(),
 * and stop() when the window is closed. There is no browser: showStatus and
 * showDocument print to standard output.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

public class AppletHost extends Frame implements AppletStub, AppletContext {
private Applet applet;
private Hashtable params = new Hashtable();
private URL base;

public static void main( String args[] ) throws Exception {
	AppletHost host = new AppletHost();
	host.applet = (Applet) Class.forName( args[ 0 ] ).getDeclaredConstructor().newInstance();
	for( int i = 3; i < args.length; i++ ) {
		int eq = args[ i ].indexOf( '=' );
		host.params.put( args[ i ].substring( 0, eq ).toLowerCase(), args[ i ].substring( eq + 1 ) );
	}
	host.base = new File( System.getProperty( "user.dir" ) ).toURI().toURL();
	host.applet.setStub( host );
	host.setTitle( args[ 0 ] );
	host.add( "Center", host.applet );
	host.appletResize( Integer.parseInt( args[ 1 ] ), Integer.parseInt( args[ 2 ] ) );
	// as a browser does, the applet is shown only once init() is done
	host.applet.hide();
	host.show();
	try {
		host.applet.init();
		host.applet.show();
		host.applet.start();
	} catch( RuntimeException e ) {
		// as the applet's own abort does: report and end, the window with it
		e.printStackTrace();
		System.exit( 1 );
	}
}

public boolean handleEvent( Event e ) {
	if( e.id == Event.WINDOW_DESTROY ) {
		applet.stop();
		dispose();
		System.exit( 0 );
	}
	return super.handleEvent( e );
}

// AppletStub
public boolean isActive() { return true; }
public URL getDocumentBase() { return base; }
public URL getCodeBase() { return base; }
public String getParameter( String name ) { return (String) params.get( name.toLowerCase() ); }
public AppletContext getAppletContext() { return this; }
public void appletResize( int width, int height ) {
	applet.setPreferredSize( new Dimension( width, height ) );
	pack();
}

// AppletContext
public Image getImage( URL url ) { return Toolkit.getDefaultToolkit().getImage( url ); }
public void showStatus( String status ) { System.out.println( "status: " + status ); }
public void showDocument( URL url, String target ) { System.out.println( "show " + url + " in " + target ); }
/**
 * Does nothing, unlike the two-argument form here and unlike a browser, which opens the document
 * in place of the page.
 */
public void showDocument( URL url ) {}
public AudioClip getAudioClip( URL url ) { return null; }
public Applet getApplet( String name ) { return null; }
public Enumeration getApplets() { return null; }
public void setStream( String key, InputStream stream ) {}
public InputStream getStream( String key ) { return null; }
public Iterator getStreamKeys() { return null; }
}
