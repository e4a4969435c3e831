package unnamed;

/**
 * The tutorial: a demonstration of the first level played by itself on SCREEN_GAME, with a help
 * scene over it at each step, until the picture is whole or the user ends it (command 5).
 */
public class Tutorial {

	/** The help scene of each step: moving, picking up, the last swap. */
	private static final int[] HELP_SCREENS = {5, 6, 7};

	public static void begin() {
		Board.selectedLevel = 0;
		GameMidlet.returnScreen = GameMidlet.SCREEN_GAME;
	}

	public static void end() {
		Board.demoRunning = false;
		GameMidlet.returnScreen = GameMidlet.SCREEN_MAP;
		GameMidlet.setScreen(-1);
	}

	/** Shows the help scene of step, -1 for none. */
	static void help(int step) {
		if (step >= 0) {
			GameMidlet.handleCommand(0x5000 | HELP_SCREENS[step], 0);
		}
	}
}
