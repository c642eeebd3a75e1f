package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.TiledLayer;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The game kept in the record store "GameState" when the player exits or the phone ends it.
 */
public class SavedGameTest {

    private static byte[] stored() throws Exception {
        RecordStore store = RecordStore.openRecordStore("GameState", false);
        try {
            // The game is kept as the store's one record.
            return store.enumerateRecords(null, null, false).nextRecord();
        } finally {
            store.closeRecordStore();
        }
    }

    /** A game moved on to level 2, scored and with a life lost, and none saved yet; its state. */
    private static int[] play(PacmanMazeGame world) throws Exception {
        try {
            // A fresh store; having none there yet is fine.
            RecordStore.deleteRecordStore("GameState");
        } catch (RecordStoreNotFoundException none) {
        }
        world.reset();
        world.start();
        // A tick moves to level 2, then one food scores 5 and running right into a wall costs a
        // life.
        world.tick();
        Food food = (Food) Phone.get(world, "food");
        Phone.steer(world, food.posX, food.posY);
        for (int i = 0; i < 100 && Phone.state(world)[1] == 5; i++) {
            world.handleKey(GameCanvas.RIGHT_PRESSED);
        }
        int[] state = Phone.state(world);
        assertArrayEquals(new int[] {2, 4, 5}, java.util.Arrays.copyOf(state, 3));
        return state;
    }

    /** Started again, the game goes on with the saved state, on level 2's map. */
    private static void assertGoesOn(GameScreen before, int[] saved) throws Exception {
        GameScreen again = Phone.restart();
        // A new screen, so the state must come back from the store.
        assertNotSame(before, again);
        PacmanMazeGame world = GameScreen.getWorld(again);
        assertArrayEquals(saved, Phone.state(world));
        // a wall stands where level 1 has floor
        assertEquals(1, ((TiledLayer) Phone.get(world, "tileLayer")).getCell(6, 6));
    }

    @Test
    public void exitSavesTheGameAndTheNextStartGoesOnWithIt() throws Exception {
        GameScreen screen = Phone.home();
        PacmanMazeGame world = GameScreen.getWorld(screen);
        int[] saved = play(world);
        // Exit is the last item, one step up from none
        Phone.press(screen, GameCanvas.UP);
        Phone.press(screen, GameCanvas.FIRE);
        // What was stored is the world's state byte for byte.
        assertArrayEquals(world.saveState(), stored());
        assertGoesOn(screen, saved);
    }

    @Test
    public void thePhoneEndingTheGameSavesIt() throws Exception {
        GameScreen screen = Phone.home();
        PacmanMazeGame world = GameScreen.getWorld(screen);
        int[] saved = play(world);
        MIDletBridge.getMIDletAccess().destroyApp(true);
        assertArrayEquals(world.saveState(), stored());
        assertGoesOn(screen, saved);
    }

    @Test
    public void aTooShortRecordStartsANewGameAtLevelOne() throws Exception {
        // the phone ends the game, which saves it, and the record is then cut short
        Phone.home();
        MIDletBridge.getMIDletAccess().destroyApp(true);
        RecordStore store = RecordStore.openRecordStore("GameState", false);
        int id = store.enumerateRecords(null, null, false).nextRecordId();
        // Two ints only, level 3 and 2 lives, short of the four a state needs.
        store.setRecord(id, new byte[] {0, 0, 0, 3, 0, 0, 0, 2}, 0, 8);
        store.closeRecordStore();

        int[] state = Phone.state(GameScreen.getWorld(Phone.restart()));
        // The best score is not compared.
        assertArrayEquals(new int[] {1, 5, 0}, java.util.Arrays.copyOf(state, 3));
    }
}
