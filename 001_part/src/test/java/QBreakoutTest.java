/*
 * Drives the game's MIDlet in an emulated phone through activation, menu, game, high score, sound,
 * credits and exit. Phone.start clears the record stores, so each test begins not activated. Tests
 * that need the menu call MainMenu directly to get past the activation form. HTTP tests set the
 * proxy before the phone starts, so Highscore's requests reach a local server or a closed port.
 * The emulator's sms connection keeps each sent message in its sent list, which the activation
 * test reads.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.cldc.sms.Connection;

/** Q-Breakout 2.0 from its start; what lies behind the activation check starts at MainMenu() */
public class QBreakoutTest {

    /**
     * A fresh start shows the activation form, so the menu is opened by calling MainMenu on the
     * MIDlet.
     */
    static Phone menu() throws Exception {
        Phone phone = Phone.start();
        ((paddle) phone.midlet).MainMenu();
        return phone;
    }

    static int[] snapshot(paddlepanel canvas) {
        // getRGB with the canvas width as scan length gives one row-major array, so two snapshots
        // compare pixel for pixel.
        Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
        canvas.paint(image.getGraphics());
        int[] pixels = new int[canvas.getWidth() * canvas.getHeight()];
        image.getRGB(pixels, 0, canvas.getWidth(), 0, 0, canvas.getWidth(), canvas.getHeight());
        return pixels;
    }

    /** points the MIDlet's HTTP at this machine: the game's servers stand-in, or a closed port */
    static void proxy(int port) {
        // Tests call this before the phone starts, so the MIDlet's connections pick it up.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    static int closedPort() throws Exception {
        // Binding port 0 lets the system pick a free port; closing the socket leaves a port that
        // refuses connections.
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        return socket.getLocalPort();
    }

    @Test
    public void firstStartAsksActivationRefusesCodesAndSendsSms() throws Exception {
        Phone phone = Phone.start();
        Form activation = (Form) phone.current();
        assertEquals("Activation Required", activation.getTitle());
        // Activation makes the key 1000 plus a value from 0 to 8999, so it always has four digits.
        String key = ((StringItem) activation.get(1)).getText();
        assertTrue(key.matches("\\d{4}"));
        // submitCode expects key * 2 - 255, e.g. 1745 for key 1000; both an empty field and "1"
        // fail, so the form stays.
        phone.press("Submit Code");
        assertSame(activation, phone.current());
        ((TextField) activation.get(2)).setString("1");
        phone.press("Submit Code");
        assertSame(activation, phone.current());

        phone.press("Get Code");
        ChoiceGroup country = (ChoiceGroup) ((Form) phone.current()).get(0);
        // Index 3 is South Africa, whose short code in Activation is 31633.
        assertEquals("South Africa", country.getString(3));
        country.setSelectedIndex(3, true);
        phone.press("Get Code");
        assertSame(activation, phone.current());
        // sendCode sends from its own thread, so the test polls the sent list; the text is "QSTUFF
        // " plus the key.
        Phone.await("sms sent", () -> Connection.sent.size() == 1);
        assertArrayEquals(new String[] {"31633", "QSTUFF " + key}, Connection.sent.get(0));
        Phone.await("told on the form", () -> ((StringItem) activation.get(0)).getText().startsWith("Code has been sent"));

        // A restart keeps the stores, and record 1 still holds 0, so activation is asked again.
        assertEquals("Activation Required", Phone.restart().current().getTitle());
    }

    @Test
    public void menuHasItsIconsAndTicker() throws Exception {
        List menu = (List) menu().current();
        assertEquals(Arrays.asList("Breakout", "High Score", "Sound", "Credits", "Exit"),
                Arrays.asList(menu.getString(0), menu.getString(1), menu.getString(2), menu.getString(3), menu.getString(4)));
        for (int i = 0; i < 5; i++) {
            assertNotNull(menu.getImage(i));
        }
        assertEquals("Q-Breakout", menu.getTicker().getString());
    }

    @Test
    public void breakoutRaisesBestAndResumesAfterBack() throws Exception {
        final Phone phone = menu();
        final paddle midlet = (paddle) phone.midlet;
        phone.select(0);
        final paddlepanel game = (paddlepanel) phone.current();
        // hold right: the paddle leaves the ball, which is lost once it has broken a block
        phone.access().keyPressed(game.getKeyCode(Canvas.RIGHT));
        // getCurrentHighScore reads record 1 of the highscore store, so this waits until the game
        // has stored a best above 0.
        Phone.await("best raised", () -> midlet.highscore.getCurrentHighScore() > 0);
        phone.access().keyReleased(game.getKeyCode(Canvas.RIGHT));

        phone.press("Back");
        // Two snapshots taken 100 ms apart must match, showing that nothing moves while the game
        // is stopped.
        assertFalse(game.running);
        Thread.sleep(100);
        int[] paused = snapshot(game);
        Thread.sleep(100);
        assertArrayEquals(paused, snapshot(game));

        midlet.MainMenu();
        phone.select(0);
        // Selecting Breakout again must show the same canvas object, and its frame must change, so
        // the game resumes.
        assertSame(game, phone.current());
        Phone.await("game moves again", () -> !Arrays.equals(paused, snapshot(game)));
        phone.press("Back");
    }

    @Test
    public void highScoreAsksNameThenSubmitsAndRetrievesTopFive() throws Exception {
        proxy(GameServer.start(0).getAddress().getPort());
        Phone phone = menu();
        Highscore highscore = ((paddle) phone.midlet).highscore;
        // setScore(7) stores the single byte 7; with no stored name, the name form is expected
        // first.
        highscore.setScore(7);
        phone.select(1);
        Form nameForm = (Form) phone.current();
        ((TextField) nameForm.get(0)).setString("Ann");
        phone.press("Next");
        assertSame(highscore, phone.current());
        assertFalse(highscore.needsName);

        phone.press("Submit Score");
        // Submitting puts no heading before the server's answer, so message is the answer alone.
        assertEquals("Score submitted", highscore.message);
        phone.press("Change Player Name");
        ((TextField) ((Form) phone.current()).get(0)).setString("Bob");
        phone.press("Next");
        highscore.setScore(9);
        phone.press("Submit Score");
        phone.press("Retrieve Top Five");
        // ask prefixes "Top Five:\n"; the expected answer lists both names, the higher score
        // first.
        assertEquals("Top Five:\nBob 9\nAnn 7\n", highscore.message);
    }

    @Test
    public void highScoreTellsUnreachableServer() throws Exception {
        proxy(closedPort());
        Phone phone = menu();
        Highscore highscore = ((paddle) phone.midlet).highscore;
        phone.select(1);
        ((TextField) ((Form) phone.current()).get(0)).setString("Ann");
        phone.press("Next");
        phone.press("Retrieve Top Five");
        // The refused connection makes ask catch the failure and set this text.
        assertEquals("Could not reach the highscore server", highscore.message);
    }

    @Test
    public void soundChoiceIsSavedAndFollowedByTheGame() throws Exception {
        Phone phone = menu();
        paddle midlet = (paddle) phone.midlet;
        phone.select(2);
        ((ChoiceGroup) ((Form) phone.current()).get(0)).setSelectedIndex(1, true);
        phone.press("Save");
        assertEquals("Q-Breakout", phone.current().getTitle());
        phone.select(0);
        paddlepanel game = (paddlepanel) phone.current();
        assertEquals(0, game.soundEnabled);
        phone.press("Back");

        midlet.MainMenu();
        phone.select(2);
        ((ChoiceGroup) ((Form) phone.current()).get(0)).setSelectedIndex(0, true);
        phone.press("Save");
        phone.select(0);
        // The same canvas must follow the new choice, 1 for On, without a new game.
        assertEquals(1, game.soundEnabled);
        phone.press("Back");
    }

    @Test
    public void creditsAndBackBehindTheCheck() throws Exception {
        Phone phone = menu();
        phone.select(3);
        Form credits = (Form) phone.current();
        assertEquals("Q-Breakout Version 2.0", credits.getTitle());
        String text = ((TextField) credits.get(0)).getString();
        for (String part : new String[] {"Q-Breakout", "By Jordan Miles", "http://www.games.example", "2006"}) {
            assertTrue(text, text.contains(part));
        }
        phone.press("Back");
        // not activated: Back leads to the activation form, not the menu
        assertEquals("Activation Required", phone.current().getTitle());
    }

    @Test
    public void exitEndsTheMidlet() throws Exception {
        Phone phone = menu();
        phone.select(4);
        // After Exit the emulator no longer reports this MIDlet as current.
        assertNotSame(phone.midlet, MIDletBridge.getCurrentMIDlet());
    }
}
