package app.menu;

/**
 * The values that SaveData keeps in its records: the scores (record 1) and a game in progress
 * (record 3).
 */
public final class GameSettings {

    public static int[] scores = new int[3];
    public static int mode;
    public static int difficulty;
    public static int boardWidth;
    public static int boardHeight;
    public static int timeLimit;
    public static int moveCount;
    public static int speed;
    public static int colorIndex;
    public static int pointsA;
    public static int pointsB;
    public static int cursorX;
    public static int cursorY;
    public static int seed;
    public static int cellCount;
    public static byte[] cells = new byte[0];
    public static byte[][] gridA = new byte[0][0];
    public static byte[][] gridB = new byte[0][0];
}
