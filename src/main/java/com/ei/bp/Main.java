package com.ei.bp;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameScreen;

/**
 * The MIDlet: shows the one game screen, and saves the game when the phone ends it.
 */
public final class Main extends MIDlet
{
	private GameScreen screen;

	protected void startApp()
	{
		// startApp runs again after pauseApp, so the screen is made only once.
		if (screen == null) {
			screen = new GameScreen(this);
		}
		Display.getDisplay(this).setCurrent(screen);
	}

	protected void pauseApp()
	{
	}

	protected void destroyApp(boolean unconditional)
	{
		// The phone can end the MIDlet before startApp ever ran; then there is no screen and
		// nothing to save.
		if (screen != null) {
			screen.saveGame();
		}
	}
}
