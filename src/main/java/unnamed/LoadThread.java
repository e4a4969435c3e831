package unnamed;

/**
 * Loads the game's data away from the frame loop: the fonts, levels and save first, then the
 * menu layouts, reporting its progress, and waits its delay before it ends.
 */
public class LoadThread extends Thread {

	/** What the loading screen shows: GameMidlet.SCREEN_LOGO draws the splash and its bar. */
	public int type;
	/** The command run when loading is over, with data. */
	public int command = -1;
	public int data = 0;
	public int progress = 0;
	private int delay;

	public LoadThread(int type, int delay) {
		this.type = type;
		this.delay = delay;
	}

	public void run() {
		GameMidlet.setLoadProgress(0);
		command = GameMidlet.loadLevels(0);
		GameMidlet.setLoadProgress(50);
		command = GameMidlet.loadLevels(1);
		GameMidlet.setLoadProgress(100);
		GameMidlet.sleep(delay);
		GameMidlet.active = true;
	}
}
