import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the ad SDK's mid-game launcher: it shows no ad and gives the screen straight back
 * to the MIDlet.
 */
public class AdLauncher {

	public AdLauncher(MIDlet midlet, Hashtable config) {
		((MainAppHost) midlet).resumeMainApp();
	}
}
