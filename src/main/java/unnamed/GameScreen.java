package unnamed;

import com.ei.bp.Main;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * Canvas hosting the game world, the main, help and about menus and touch input; a tick timer
 * drives the game and a render timer draws, and both are cancelled whenever the canvas is hidden.
 */
public final class GameScreen extends GameCanvas
{
	/**
	 * Fallback key bits consulted by getKeyStates only when the real key states read zero;
	 * volatile because timer threads read it.
	 */
	private volatile int keyStates = 0;

	PacmanMazeGame world;
	private PointerHandler pointerHandler;
	private Main midlet;
	SplashMenu mainMenu;
	private HelpScreen optionsMenu;
	AboutScreen scoreMenu;
	private Timer tickTimer;
	private Timer renderTimer;
	private boolean inputLatched = false;

	/**
	 * Constructs this {@code GameScreen}.
	 */
	public GameScreen(Main midlet)
	{
		// false keeps key events delivered to keyPressed, which the menus and soft keys rely on.
		super(false);

		this.setFullScreenMode(true);

		this.midlet = midlet;
	}

	/**
	 * Called by the system to notify this {@code GameScreen} that it has
	 * potentially become visible.
	 */
	@Override
	protected final void showNotify()
	{
		if (mainMenu == null) {
			mainMenu = new SplashMenu(getWidth(), getHeight(), new SplashMenuListener(this));
		}

		// The world is built once and restored from the "GameState" store when a saved record
		// loads; an empty store, a failed load or any store error falls back to a fresh reset
		// world.
		if (world == null) {
			this.world = new PacmanMazeGame(getWidth(), getHeight());
			try {
				RecordStore rs = RecordStore.openRecordStore("GameState", true);
				// if not empty
				int size = rs.getNumRecords();

				if ((size != 0) && (world.loadState(rs.getRecord(findRecordId(rs))))) {
					world.start();
				} else {
					resetWorld();
				}

				rs.closeRecordStore();
			} catch (RecordStoreException ex) {
				resetWorld();
			}
		}

		if (this.optionsMenu == null) {
			this.optionsMenu = new HelpScreen(getWidth(), getHeight(),
					this.hasPointerEvents(), new HelpScreenListener(this));
		}

		if (scoreMenu == null) {
			scoreMenu = new AboutScreen(getWidth(), getHeight(), new AboutScreenListener(this));
		}

		if (pointerHandler == null) {
			pointerHandler = new PointerHandler(getWidth(), getHeight(), new PointerHandlerListener(this));
		}

		// Rendering restarts on every show, but ticking stays off until the main menu is hidden.
		startRendering();
		showMainMenu();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final void hideNotify()
	{
		// Both timers are cancelled so no task touches the canvas while it is hidden.
		stopRendering();
		stopTicking();
	}

	/**
	 * Updates the layout of the menus, the world and the pointer handler to
	 * the given size.
	 */
	protected final void updateLayout(int w, int h)
	{

		if ((mainMenu != null) && (mainMenu.splashWidth != w)) {
			if (optionsMenu.visible || scoreMenu.visible) {
				inputLatched = false;
			} else {
				inputLatched = false;
			}
		} else {
			inputLatched = false;
		}

		if (mainMenu != null) {
			mainMenu.layout(w, h);
		}

		if (optionsMenu != null) {
			optionsMenu.layout(w, h);
		}

		if (scoreMenu != null) {
			scoreMenu.layout(w, h);
		}

		if (this.world != null) {
			this.world.setScreenSize(w, h);
		}

		if (this.pointerHandler != null) {
			this.pointerHandler.layout(w, h);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final void keyPressed(int keyCode)
	{
		// Menus take key input in priority order, options over scores over main, so only the
		// topmost visible menu reacts.
		if (this.optionsMenu.visible) {
			switch (this.getGameAction(keyCode)) {
				case Canvas.UP:
					this.optionsMenu.selectPrevious();
					break;
				case Canvas.DOWN:
					this.optionsMenu.selectNext();
					break;
				case Canvas.FIRE:
					this.optionsMenu.activateCurrent();
					break;
				default:
					break;
			}
		} else if (this.scoreMenu.visible) {
			switch (this.getGameAction(keyCode)) {
				case Canvas.UP:
					this.scoreMenu.selectPrevious();
					break;
				case Canvas.DOWN:
					this.scoreMenu.selectNext();
					break;
				case Canvas.FIRE:
					this.scoreMenu.activateCurrent();
					break;
				default:
					break;
			}
		} else if (this.mainMenu.visible) {
			switch (this.getGameAction(keyCode)) {
				case Canvas.UP:
					this.mainMenu.selectPrevious();
					break;
				case Canvas.DOWN:
					this.mainMenu.selectNext();
					break;
				case Canvas.FIRE:
					this.mainMenu.activateCurrent();
					break;
				default:
					break;
			}
		}

		// soft keys
		switch (keyCode) {
			case -7:
				toggleMenu();
				break;
			case -6:
				restartGame();
				break;
			default:
				break;
		}
	}

	/* (non-Javadoc)
	 * @see javax.microedition.lcdui.Canvas#pointerPressed(int, int)
	 */
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final void pointerPressed(int x, int y)
	{
		if (this.optionsMenu.visible) {
			this.optionsMenu.handlePointerEvent(0, x, y);
		} else if (this.scoreMenu.visible) {
			this.scoreMenu.handlePointerEvent(0, x, y);

		} else if (this.mainMenu.visible) {
			this.mainMenu.handlePointerEvent(0, x, y);
		} else {
			// Only presses and releases reach the pointer handler during play; drags are ignored
			// outside the menus.
			this.pointerHandler.handlePress(x, y);
		}
	}

	/* (non-Javadoc)
	 * @see javax.microedition.lcdui.Canvas#pointerDragged(int, int)
	 */
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final void pointerDragged(int x, int y)
	{
		if (this.optionsMenu.visible) {
			this.optionsMenu.handlePointerEvent(1, x, y);
		} else if (this.scoreMenu.visible) {
			this.scoreMenu.handlePointerEvent(1, x, y);

		} else if (this.mainMenu.visible) {
			this.mainMenu.handlePointerEvent(1, x, y);
		}
	}

	/* (non-Javadoc)
	 * @see javax.microedition.lcdui.Canvas#pointerReleased(int, int)
	 */
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final void pointerReleased(int x, int y)
	{
		if (this.optionsMenu.visible) {
			this.optionsMenu.handlePointerEvent(2, x, y);
		} else if (this.scoreMenu.visible) {
			this.scoreMenu.handlePointerEvent(2, x, y);

		} else if (this.mainMenu.visible) {
			this.mainMenu.handlePointerEvent(2, x, y);
		} else {
			this.pointerHandler.handleRelease(x, y);
		}
	}

	/**
	 * Restarts the world to its original conditions.
	 */
	private void restartGame()
	{
		// Does nothing while the main menu is shown; otherwise both timers are stopped around one
		// world tick and then restarted.
		if (!this.mainMenu.visible) {
			if (this.world != null) {
				stopRendering();
				stopTicking();
				this.world.tick();
				startTicking();
				startRendering();
			}
		}
	}

	/**
	 * Toggles the menu. If the menu is visible it will also be hidden, otherwise
	 * it will be displayed.
	 */
	private void toggleMenu()
	{

		if (this.optionsMenu.visible) {
			hideOptions();
		} else if (this.scoreMenu.visible) {
			hideScores();
		} else if (this.mainMenu.visible) {
			hideMainMenu();

		} else {
			showMainMenu();
		}
	}

	/**
	 * Starts a repeating timer that renders the screen.
	 */
	private void startRendering()
	{
		// Cancels any earlier timer first, so repeated calls never leave two render timers
		// running.
		stopRendering();

		final Graphics graphics = getGraphics();
		this.renderTimer = new Timer();
		// Draws every 200 ms, while ticks run every 66 ms, so about three ticks happen per frame.
		this.renderTimer.schedule(new RenderTask(this, graphics), 0, 200);
	}

	/**
	 * Starts a repeating timer that ticks the game.
	 */
	private void startTicking()
	{
		stopTicking();

		this.tickTimer = new Timer();
		this.tickTimer.schedule(new KeyPollTask(this), 0, 66);
	}

	/**
	 * Returns the real key states, or else the stored ones; a stored FIRE_PRESSED
	 * is returned only once.
	 */
	public final int getKeyStates()
	{
		int keyStates;

		// Real key presses win and clear the stored bits; a stored FIRE_PRESSED is handed out once
		// and then cleared, other stored values stay until a real key is pressed.
		keyStates = super.getKeyStates();
		if (keyStates != 0) {
			this.keyStates = 0;
		} else {
			keyStates = this.keyStates;
			if (this.keyStates == FIRE_PRESSED) {
				this.keyStates = 0;
			}
		}

		return keyStates;
	}

	/**
	 * Stops the render timer.
	 */
	private void stopRendering()
	{
		if (this.renderTimer != null) {
			// A cancelled Timer cannot be scheduled again, so the start methods always create a
			// new one.
			this.renderTimer.cancel();
		}
	}

	/**
	 * Stops the tick timer.
	 */
	private void stopTicking()
	{
		if (this.tickTimer != null) {
			this.tickTimer.cancel();
		}
	}

	/**
	 * Displays the main menu.
	 */
	private void showMainMenu()
	{ 
		// Runs before the early return, so the flag is cleared even when the menu is already
		// showing.
		this.world.playing = false;

		if (this.mainMenu.visible) {
			return;
		}

		stopTicking();

		// Touch devices start with no item selected (-1); key devices start on the first item.
		final int selection = this.hasPointerEvents() ? -1 : 0;
		this.mainMenu.select(selection);
		this.mainMenu.visible = true;
	}

	/**
	 * Hides the main menu and starts ticking the world and accepting user
	 * input.
	 */
	public final void hideMainMenu()
	{ 
		this.world.playing = true;
		if (this.mainMenu.visible == false) {
			return;
		}

		this.mainMenu.visible = false;
		startTicking();
	}

	/**
	 * Displays the options menu.
	 */
	public final void showOptions()
	{
		// The options menu sits on top of the main menu, so the main menu is shown first and
		// ticking stops.
		showMainMenu();

		final int selection = this.hasPointerEvents() ? -1 : 0;
		this.optionsMenu.select(selection);
		this.optionsMenu.visible = true;
	}

	/**
	 * Hides the options menu.
	 */
	public final void hideOptions()
	{
		this.optionsMenu.visible = false;

	}

	/**
	 * Displays the Score menu.
	 */
	public final void showScores()
	{
		showMainMenu();

		final int selection = this.hasPointerEvents() ? -1 : 0;
		this.scoreMenu.select(selection);
		this.scoreMenu.visible = true;
	}

	/**
	 * Hides the Score menu.
	 */
	public final void hideScores()
	{
		this.scoreMenu.visible = false;

	}

	/**
	 * Resets the world to its original state and starts it.
	 */
	private void resetWorld()
	{
		// reset must come before start so the world begins from its initial state.
		this.world.reset();
		this.world.start();

	}

	/**
	 * Saves the {@link PacmanMazeGame} to the RMS.
	 */
	public final void saveGame()
	{
		if (this.world == null) {
			return;
		}

		try {
			// open data file
			RecordStore rs = RecordStore.openRecordStore("GameState", true);

			// empty and no records?
			if (rs.getNumRecords() == 0) {
				// setRecord needs an existing record ID, so an empty placeholder is added the
				// first time.
				rs.addRecord(null, 0, 0);
			}

			// store world
			final byte[] data = this.world.saveState();
			rs.setRecord(findRecordId(rs), data, 0, data.length);

			// close data file
			rs.closeRecordStore();

		} catch (RecordStoreNotOpenException ex) {
			System.out.println("- if the record store is not open");

		} catch (InvalidRecordIDException ex) {
			System.out.println("- if the recordId is invalid");

		} catch (RecordStoreException ex) {
			System.out.println("- if a general record store exception occurs");

		} catch (SecurityException ex) {
			System.out.println(
					"- if the MIDlet has read-only access to the RecordStore");

		} catch (Exception ex) {
			// For any other failure the whole store is deleted, so the next showNotify starts a
			// fresh world rather than loading broken data.
			try {
				RecordStore.deleteRecordStore("GameState");
				// deleted!
			} catch (RecordStoreException exx) {
				// no data file
			}
		}
	}

	/**
	 * Finds and returns the record identifier of the first record stored in the
	 * specified {@link RecordStore}.
	 * 
	 * @param rs
	 *                 the record store.
	 */
	private static int findRecordId(RecordStore rs) throws RecordStoreException
	{
		// Only the first record is used; the enumeration is destroyed in finally to free it even
		// when nextRecordId throws.
		final RecordEnumeration iter = rs.enumerateRecords(null, null, false);

		try {
			return iter.nextRecordId();

		} finally {
			iter.destroy();
		}
	}


	static int	sizeChangeCount;

	/**
	 * Called when the size of this canvas is changed; the layout is updated
	 * to the new size, except on the second notification.
	 * 
	 * @param w
	 *                 the new width.
	 * @param h
	 *                 the new height.
	 */
	@Override
	protected final void sizeChanged(int w, int h)
	{
		// The counter is static and never reset, so exactly the second notification in the process
		// is skipped; later ones relayout.
		if ((++sizeChangeCount) == 2)
			return;

		this.updateLayout(w, h);
	}

	static PacmanMazeGame getWorld(GameScreen screen)
	{
		return screen.world;
	}

	static HelpScreen getOptionsMenu(GameScreen screen)
	{
		return screen.optionsMenu;
	}

	static AboutScreen getScoreMenu(GameScreen screen)
	{
		return screen.scoreMenu;
	}

	static SplashMenu getMainMenu(GameScreen screen)
	{
		return screen.mainMenu;
	}

	/**
	 * Main menu: 0 resume, 1 new game, 2 help, 3 about, 4 exit.
	 */
	private static final class SplashMenuListener implements MenuListener
	{
		private final GameScreen screen;

		SplashMenuListener(GameScreen screen)
		{
			this.screen = screen;
		}

		public void itemSelected(int index)
		{
			switch (index) {
				case 0:
					screen.hideMainMenu();
					break;
				case 1:
					screen.resetWorld();
					screen.hideMainMenu();
					break;
				case 2:
					screen.showOptions();
					break;
				case 3:
					screen.showScores();
					break;
				case 4:
					screen.saveGame();
					screen.midlet.notifyDestroyed();
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Help screen: its one item, Back, hides it.
	 */
	private static final class HelpScreenListener implements MenuListener
	{
		private final GameScreen screen;

		HelpScreenListener(GameScreen screen)
		{
			this.screen = screen;
		}

		public void itemSelected(int index)
		{
			screen.hideOptions();
		}
	}

	/**
	 * About screen: its one item, Back, hides it.
	 */
	private static final class AboutScreenListener implements MenuListener
	{
		private final GameScreen screen;

		AboutScreenListener(GameScreen screen)
		{
			this.screen = screen;
		}

		public void itemSelected(int index)
		{
			screen.hideScores();
		}
	}

	/**
	 * Hands touches during play to the game: a swipe or tap as stored key bits, a soft key as
	 * keyPressed takes it.
	 */
	static final class PointerHandlerListener
	{
		private final GameScreen screen;

		PointerHandlerListener(GameScreen screen)
		{
			this.screen = screen;
		}

		void setKeyStates(int keyStates)
		{
			screen.keyStates = keyStates;
		}

		void softKeyPressed(int keyCode)
		{
			screen.keyPressed(keyCode);
		}
	}
}
