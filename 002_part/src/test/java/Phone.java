import java.io.File;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts a part's MIDlet `paddle` in MicroEmulator and works its screen as a user would. */
public class Phone {
    final MIDlet midlet;

    /** a first start: the record stores of earlier starts are removed from the temporary home */
    static Phone start() {
        // Deletion is recursive and removes children first, because File.delete fails on a
        // directory that is not empty.
        delete(new File(System.getProperty("user.home"), ".microemulator"));
        return restart();
    }

    static Phone restart() {
        // "--rms file" keeps records in files, which is how restart() sees what an earlier start
        // wrote.
        Headless.main(new String[] {"--rms", "file", "--appclassloader", "system", "paddle"});
        return new Phone(MIDletBridge.getCurrentMIDlet());
    }

    Phone(MIDlet midlet) {
        this.midlet = midlet;
    }

    static void delete(File file) {
        File[] files = file.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            delete(files[i]);
        }
        file.delete();
    }

    /** the screen shown once the phone has handled what is queued */
    Displayable current() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // callSerially runs after the events already queued, so once it has run, earlier key
        // presses and commands are handled. After 5 s it reads the screen anyway.
        Display.getDisplay(midlet).callSerially(done::countDown);
        done.await(5, TimeUnit.SECONDS);
        return Display.getDisplay(midlet).getCurrent();
    }

    DisplayAccess access() {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    /** presses the command of that label on the current screen */
    void press(String label) throws Exception {
        Displayable screen = current();
        // getCommands is not public, so it is reached by reflection on the emulator's Displayable.
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        for (Object c : (Vector<?>) commands.invoke(screen)) {
            if (((Command) c).getLabel().equals(label)) {
                access().commandAction((Command) c, screen);
                return;
            }
        }
        // The first command with a matching label wins; with none, the test fails and names the
        // screen.
        throw new AssertionError("no command " + label + " on " + screen.getTitle());
    }

    /** chooses an entry of the current list */
    void select(int index) throws InterruptedException {
        List list = (List) current();
        list.setSelectedIndex(index, true);
        access().commandAction(List.SELECT_COMMAND, list);
    }

    /** waits up to ten seconds for a condition */
    static void await(String what, Callable<Boolean> condition) throws Exception {
        // 1000 rounds of 10 ms make about ten seconds. The last check after the loop lets a
        // condition that turns true at the end still pass.
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            Thread.sleep(10);
        }
        if (!condition.call()) {
            throw new AssertionError("timed out: " + what);
        }
    }
}
