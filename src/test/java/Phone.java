import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts BoD4 in MicroEmulator's Headless phone and reads what the phone holds. */
class Phone {
    private static BoD4 running;

    /** The running BoD4, started once: starting another would destroy it. */
    static synchronized BoD4 start() throws Exception {
        if (running != null && MIDletBridge.getMIDletContext(running) != null) return running;
        MIDlet before = MIDletBridge.getCurrentMIDlet();
        Thread phone = new Thread(() -> Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "BoD4"}));
        phone.setDaemon(true);
        phone.start();
        for (int i = 0; i < 200; i++) {
            MIDlet m = MIDletBridge.getCurrentMIDlet();
            // Display.getDisplay would make a Display of its own before startApp makes the MIDlet's
            if (m instanceof BoD4 && m != before && MIDletBridge.getMIDletAccess(m).getDisplayAccess() != null
                    && current(m) != null) return running = (BoD4) m;
            Thread.sleep(50);
        }
        throw new AssertionError("BoD4 did not start");
    }

    static Displayable current(MIDlet m) {
        return Display.getDisplay(m).getCurrent();
    }

    /** The current screen, once it has this title or after five seconds. */
    static Displayable shown(MIDlet m, String title) throws InterruptedException {
        for (int i = 0; i < 100 && !title.equals(current(m).getTitle()); i++) Thread.sleep(50);
        return current(m);
    }

    /** The command with this label, as the current screen holds it. */
    static Command command(Displayable d, String label) throws Exception {
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        for (Object c : (Vector<?>) commands.invoke(d)) {
            if (((Command) c).getLabel().equals(label)) return (Command) c;
        }
        throw new AssertionError(d.getTitle() + " has no command " + label);
    }
}
