/*
 * Reads and writes two records through DisplayUtil: record 1 holds three score ints, and record 3
 * holds a full snapshot of game state. The score getters load record 1 lazily on first use,
 * guarded by the static loaded flag. All values live in the static GameSettings and GameTimer
 * fields. saveOptions and loadOptions walk the same field sequence, so a field added to one must
 * go at the same spot in the other. I/O errors are printed and swallowed, and fields already read
 * before a failure keep their new values.
 */
package app.menu;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import unnamed.GameMidlet;

public final class SaveData {

    /**
     * Set only after all three scores are read successfully. resetScores leaves it set, so after a
     * reset the getters return the zeroed array without rereading.
     */
    private static boolean loaded = false;

    /** Check whether saved score data exists. */
    public static boolean hasSave() {
        return DisplayUtil.hasRecord(1);
    }

    /** Get the saved high score, loading from persistent storage if needed. */
    public static int getHighScore() {
        if (!loaded)
            loadScores();
        return GameSettings.scores[0];
    }

    /** Get the last recorded score. */
    public static int getLastScore() {
        if (!loaded)
            loadScores();
        return GameSettings.scores[1];
    }

    /** Get the best combo streak. */
    public static int getBestCombo() {
        if (!loaded)
            loadScores();
        return GameSettings.scores[2];
    }

    /** Reset all scores and delete the record store. */
    public static void resetScores() {
        // A fresh zeroed array replaces the scores in memory as well as removing record 1.
        GameSettings.scores = new int[3];
        DisplayUtil.deleteRecord(1);
    }

    /** Persist score data to the record store. */
    public static void saveScores() {
        DataOutputStream dos = DisplayUtil.openOutput(1);
        try {
            // Write order is index 0, 1, 2, matching the three reads in loadScores.
            dos.writeInt(GameSettings.scores[0]);
            dos.writeInt(GameSettings.scores[1]);
            dos.writeInt(GameSettings.scores[2]);
        } catch (IOException e) {
            e.printStackTrace();
            e.getMessage();
        } finally {
            // DisplayUtil closes its own output stream here, while the load paths close the
            // DataInputStream they were given.
            DisplayUtil.closeStream();
        }
    }

    /** Load score data from the record store. */
    public static void loadScores() {
        if (loaded)
            return;
        // With no record 1, the in-memory scores stay as they are and loaded stays false, so each
        // getter checks again next time.
        if (!DisplayUtil.hasRecord(1))
            return;
        DataInputStream dis = DisplayUtil.openInput(1);
        try {
            GameSettings.scores[0] = dis.readInt();
            GameSettings.scores[1] = dis.readInt();
            GameSettings.scores[2] = dis.readInt();
            loaded = true;
        } catch (IOException e) {
            e.printStackTrace();
            e.getMessage();
        } finally {
            try {
                dis.close();
            } catch (IOException ex) {
                ex.printStackTrace();
                ex.getMessage();
            }
        }
    }

    /** Check whether saved game options exist. */
    public static boolean hasOptions() {
        return DisplayUtil.hasRecord(3);
    }

    /** Reset all saved game options (does not clear scores). */
    public static void resetOptions() {
        DisplayUtil.deleteRecord(3);
    }

    /** Persist current game state, settings, and grid data. */
    public static void saveOptions() {
        DataOutputStream dos = DisplayUtil.openOutput(3);
        try {
            dos.writeInt(GameMidlet.saveVersion);
            // Narrowing casts keep only the low 8 bits, and readByte returns them sign-extended.
            // Values outside -128..127 therefore do not survive a round trip: 200 comes back as
            // -56.
            dos.writeByte((byte) GameSettings.mode);
            dos.writeLong(GameTimer.getElapsedMillis());
            dos.writeByte((byte) GameSettings.difficulty);
            dos.writeByte((byte) GameSettings.boardWidth);
            dos.writeByte((byte) GameSettings.boardHeight);
            dos.writeInt(GameSettings.timeLimit);
            dos.writeInt(GameSettings.moveCount);
            dos.writeByte((byte) GameSettings.speed);
            dos.writeByte(GameSettings.colorIndex);
            dos.writeInt(GameSettings.pointsA);
            dos.writeInt(GameSettings.pointsB);
            dos.writeByte((byte) GameSettings.cursorX);
            dos.writeByte((byte) GameSettings.cursorY);
            dos.writeInt(GameSettings.seed);

            // Unused boxed copies of the values
            new Integer(GameSettings.mode);
            new Integer(GameSettings.difficulty);
            new Integer(GameSettings.boardWidth);
            new Integer(GameSettings.boardHeight);
            new Integer(GameSettings.timeLimit);
            new Integer(GameSettings.moveCount);
            new Integer(GameSettings.speed);
            new Integer(GameSettings.colorIndex);
            new Integer(GameSettings.pointsA);
            new Integer(GameSettings.pointsB);
            new Integer(GameSettings.cursorX);
            new Integer(GameSettings.cursorY);
            new Integer(GameSettings.seed);
            new Integer(GameMidlet.saveVersion);

            int i;
            // cellCount cells are written, but loadOptions recomputes the count as boardWidth *
            // boardHeight + 1 instead of reading it, so the two must agree. An 8x6 board gives 49
            // bytes.
            for (i = 0; i < GameSettings.cellCount; i++)
                dos.writeByte(GameSettings.cells[i]);

            // The outer loop runs over the second index and the inner loop over the first, so
            // bytes go out as gridA[0][0], gridA[1][0] and so on. loadOptions reads them in the
            // same order.
            for (int x = 0; x < GameSettings.boardHeight; x++) {
                for (int y = 0; y < GameSettings.boardWidth; y++) {
                    dos.writeByte(GameSettings.gridA[y][x]);
                }
            }

            for (int x = 0; x < GameSettings.boardHeight; x++) {
                for (int y = 0; y < GameSettings.boardWidth; y++) {
                    dos.writeByte(GameSettings.gridB[y][x]);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            e.getMessage();
        } finally {
            DisplayUtil.closeStream();
        }
    }

    /** Load saved game options, settings, and grid data. */
    public static void loadOptions() {
        DataInputStream dis = DisplayUtil.openInput(3);
        try {
            // Unknown versions fall back to version 3
            GameMidlet.saveVersion = dis.readInt();
            if (GameMidlet.saveVersion != 3 && GameMidlet.saveVersion != 4) {
                GameMidlet.saveVersion = 3;
            }
            // Fields are read back in exactly the order saveOptions wrote them; a mismatch shifts
            // every later value.
            GameSettings.mode = dis.readByte();
            GameTimer.setElapsedMillis(dis.readLong());
            GameSettings.difficulty = dis.readByte();
            GameSettings.boardWidth = dis.readByte();
            GameSettings.boardHeight = dis.readByte();
            GameSettings.timeLimit = dis.readInt();
            GameSettings.moveCount = dis.readInt();
            GameSettings.speed = dis.readByte();
            GameSettings.colorIndex = dis.readByte();
            GameSettings.pointsA = dis.readInt();
            GameSettings.pointsB = dis.readInt();
            GameSettings.cursorX = dis.readByte();
            GameSettings.cursorY = dis.readByte();
            GameSettings.seed = dis.readInt();

            // Unused boxed copies of the values
            new Integer(GameSettings.timeLimit);
            new Integer(GameSettings.moveCount);
            new Integer(GameSettings.speed);
            new Integer(GameSettings.colorIndex);
            new Integer(GameSettings.pointsA);
            new Integer(GameSettings.pointsB);
            new Integer(GameSettings.cursorX);
            new Integer(GameSettings.cursorY);
            new Integer(GameSettings.seed);
            new Integer(GameMidlet.saveVersion);

            int i;
            // Arrays are reallocated from the loaded board size before reading, so the board
            // dimensions must come before the cell and grid bytes in the record.
            GameSettings.cellCount = GameSettings.boardWidth * GameSettings.boardHeight + 1;
            GameSettings.cells = new byte[GameSettings.cellCount];

            for (i = 0; i < GameSettings.cellCount; i++) {
                GameSettings.cells[i] = dis.readByte();
            }

            // The first dimension is boardWidth and the second boardHeight, matching how
            // saveOptions indexes them.
            GameSettings.gridA = new byte[GameSettings.boardWidth][GameSettings.boardHeight];
            for (int x = 0; x < GameSettings.boardHeight; x++) {
                for (int y = 0; y < GameSettings.boardWidth; y++) {
                    GameSettings.gridA[y][x] = dis.readByte();
                }
            }

            GameSettings.gridB = new byte[GameSettings.boardWidth][GameSettings.boardHeight];
            for (int x = 0; x < GameSettings.boardHeight; x++) {
                for (int y = 0; y < GameSettings.boardWidth; y++) {
                    GameSettings.gridB[y][x] = dis.readByte();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            e.getMessage();
        } finally {
            try {
                // The stream is closed even after a read failure.
                dis.close();
            } catch (IOException ex) {
                ex.printStackTrace();
                ex.getMessage();
            }
        }
    }
}
