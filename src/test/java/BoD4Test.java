/*
 * Tests BoD4's screens and commands through Phone, which starts the MIDlet once in the emulator
 * and shares it across tests. Each test reads the current screen, finds commands by label and
 * calls commandAction on the midlet directly, then checks the screen that follows.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class BoD4Test {
    BoD4 midlet;

    @Before
    public void start() throws Exception {
        midlet = Phone.start();
    }

    @Test
    public void startShowsTheMainForm() throws Exception {
        Form main = (Form) Phone.current(midlet);
        assertEquals("BODict", main.getTitle());
        assertTrue(main.get(0) instanceof TextField);
        // Phone.command throws an AssertionError for a missing label, so this loop checks that all
        // three commands exist.
        for (String label : new String[] {"Exit", "About", "Help"}) Phone.command(main, label);
        // Polls at most 100 times, 50 ms apart, about five seconds, so a startApp that never
        // returns fails the test.
        for (int i = 0; i < 100 && inStartApp(); i++) Thread.sleep(50);
        assertFalse("startApp returns", inStartApp());
    }

    static boolean inStartApp() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement call : stack) {
                // Scans every thread's stack, matching by class and method name only.
                if (call.getClassName().equals("BoD4") && call.getMethodName().equals("startApp")) return true;
            }
        }
        return false;
    }

    @Test
    public void aboutAndHelpShowTheirFormsAndMainReturns() throws Exception {
        Displayable main = Phone.current(midlet);
        for (String label : new String[] {"About", "Help"}) {
            midlet.commandAction(Phone.command(main, label), main);
            Displayable shown = Phone.shown(midlet, label);
            assertEquals(label, shown.getTitle());
            midlet.commandAction(Phone.command(shown, "Main"), shown);
            // assertSame shows the same main form object comes back, not a rebuilt one.
            assertSame(main, Phone.shown(midlet, "BODict"));
        }
    }

    @Test
    public void exitDestroysTheMidlet() throws Exception {
        Displayable main = Phone.current(midlet);
        midlet.commandAction(Phone.command(main, "Exit"), main);
        // A null context means the emulator has destroyed the midlet, so Phone.start launches a
        // new one for the next test.
        assertNull(MIDletBridge.getMIDletContext(midlet));
    }
}
