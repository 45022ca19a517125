import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the ad SDK's interstitial: it shows no ad and hands straight back to the MIDlet.
 * "start" builds and shows the game; "end" ends the MIDlet once the caller has returned.
 */
public class AdInterstitial {

	public AdInterstitial(final MIDlet midlet, Hashtable params) {
		if ("start".equals(params.get("showAt"))) {
			((MainAppHost) midlet).constructorMainApp();
			((MainAppHost) midlet).startMainApp();
		} else if ("end".equals(params.get("showAt"))) {
			Display.getDisplay(midlet).callSerially(new Runnable() {
				public void run() {
					midlet.notifyDestroyed();
				}
			});
		}
	}
}
