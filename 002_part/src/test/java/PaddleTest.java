/*
 * Tests another build of the game whose MIDlet opens straight on a four-entry menu and creates the
 * "Q-highscore" and "Q-Paddle" stores. Every test begins from empty stores through Phone.start.
 * The best score is read and written directly in the store as one digit per byte. The activation
 * test writes byte 0 into record 2 of "Q-Paddle" and restarts, after which the activation form is
 * expected.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.cldc.sms.Connection;

public class PaddleTest {

    /**
     * Opening with false requires the store to exist already, from an earlier start.
     */
    static int best() throws Exception {
        byte[] digits = RecordStore.openRecordStore("Q-highscore", false).getRecord(1);
        int best = 0;
        for (byte digit : digits) {
            // One decimal digit per byte, most significant first: {4, 2} gives 0 * 10 + 4 = 4,
            // then 4 * 10 + 2 = 42.
            best = best * 10 + digit;
        }
        return best;
    }

    @Test
    public void startCreatesStoresAndOpensMenu() throws Exception {
        Phone phone = Phone.start();
        List menu = (List) phone.current();
        assertEquals("Q-Breakout", menu.getTitle());
        assertEquals(Arrays.asList("Start Game", "Highscore", "Credits", "Exit"),
                Arrays.asList(menu.getString(0), menu.getString(1), menu.getString(2), menu.getString(3)));
        assertTrue(Arrays.asList(RecordStore.listRecordStores()).containsAll(Arrays.asList("Q-highscore", "Q-Paddle")));
    }

    @Test
    public void gameBreaksBlocksFollowsKeysAndStoresBest() throws Exception {
        final Phone phone = Phone.start();
        phone.select(0);
        final BreakoutCanvas game = (BreakoutCanvas) phone.current();
        // hold right: the paddle runs to the right edge and the ball, once it has broken a block, is lost
        phone.access().keyPressed(game.getKeyCode(Canvas.RIGHT));
        // Phone.await polls every 10 ms for up to ten seconds before failing.
        Phone.await("paddle at the right edge", () -> game.paddleX + 39 >= game.getWidth());
        Phone.await("a new best stored", () -> best() > 0);
        phone.access().keyReleased(game.getKeyCode(Canvas.RIGHT));
        // Taken after the right key is released, so the left key must move the paddle below this
        // edge position.
        final int right = game.paddleX;
        phone.access().keyPressed(game.getKeyCode(Canvas.LEFT));
        Phone.await("paddle moves left", () -> game.paddleX < right);
        phone.press("Back");
        assertEquals("Q-Breakout", phone.current().getTitle());
        game.gameThread = null; // its loop goes on after Back: end it before the next test's stores
    }

    @Test
    public void highscoreCreditsAndExit() throws Exception {
        Phone phone = Phone.start();
        // Writing {4, 2} before the screen opens means the first field must show the digits
        // joined, "42".
        RecordStore.openRecordStore("Q-highscore", false).setRecord(1, new byte[] {4, 2}, 0, 2);
        phone.select(1);
        assertEquals("42", ((TextField) ((Form) phone.current()).get(0)).getString());
        phone.press("Back");
        phone.select(2);
        Form credits = (Form) phone.current();
        assertEquals("Q-Breakout Version 2.0", credits.getTitle());
        assertTrue(((TextField) credits.get(0)).getString().contains("By Jordan Miles"));
        phone.press("Back");
        MIDlet midlet = phone.midlet;
        phone.select(3);
        // After Exit the emulator no longer reports the saved MIDlet as current.
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void notActivatedRefusesCodesAndSendsSmsForOne() throws Exception {
        Phone.start();
        // The store was made by the first start; setRecord changes record 2 only, and the restart
        // reads it back.
        RecordStore.openRecordStore("Q-Paddle", false).setRecord(2, new byte[] {0}, 0, 1);
        Phone phone = Phone.restart();
        Form activation = (Form) phone.current();
        assertEquals("Activation Required", activation.getTitle());
        String key = ((StringItem) activation.get(1)).getText();
        assertTrue(key.matches("\\d{4}"));
        // An empty field is refused and the activation form stays shown.
        phone.press("Submit Code");
        assertEquals(activation, phone.current());
        ((TextField) activation.get(2)).setString("1");
        phone.press("Submit Code");
        assertEquals(activation, phone.current());

        phone.press("Get Code");
        Form country = (Form) phone.current();
        ((ChoiceGroup) country.get(0)).setSelectedIndex(1, true);
        phone.press("Get Code");
        Phone.await("sms sent", () -> Connection.sent.size() == 1);
        // The second country is expected to send "QSTUFF " plus the key to 88990.
        assertEquals(Arrays.asList("88990", "QSTUFF " + key), Arrays.asList(Connection.sent.get(0)));
        assertEquals(activation, phone.current());

        // Back from the country form must return to the same activation form object.
        phone.press("Get Code");
        phone.press("Back");
        assertEquals(activation, phone.current());
    }
}
