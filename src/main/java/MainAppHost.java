// MainApp interface - implemented by snowMidlet
public interface MainAppHost {
	void constructorMainApp(); // set up the display, load saved data, create main game screen

	/**
	 * In snowMidlet this uses the display and screen set up by constructorMainApp, which must run
	 * first.
	 */
	void startMainApp(); // activate the game screen as the current display

	void resumeMainApp(); // show the ad view again

}
