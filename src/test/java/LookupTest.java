/*
 * Tests lookup by typing a word into the midlet's text field and polling the main form until the
 * lines after its first item match. Expected lines pair an English word with its Russian
 * translation, and "Not find it." and "empty" cover words without a match.
 */
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class LookupTest {
    BoD4 midlet;

    @Before
    public void start() throws Exception {
        midlet = Phone.start();
    }

    /** Types the word, then waits, ten seconds at most, for the main form to list the expected lines. */
    void lookUp(String word, String... expected) throws Exception {
        midlet.tf.setString(word);
        List<String> want = Arrays.asList(expected), shown = null;
        // The loop stops once shown equals want, or after 200 tries of 50 ms, ten seconds. Because
        // shown starts null, at least one read always runs.
        for (int i = 0; i < 200 && !want.equals(shown); i++) {
            Thread.sleep(50);
            shown = new ArrayList<String>();
            try {
                Form main = (Form) Phone.current(midlet);
                // Item 0 is the text field, so listed lines start at index 1, and each later item
                // is assumed to be a StringItem.
                for (int n = 1; n < main.size(); n++) shown.add(((StringItem) main.get(n)).getText());
            } catch (RuntimeException changedMeanwhile) {
                // The form can change while it is being read, for example an index going out of
                // range or a failed cast, so null forces a fresh read on the next pass.
                shown = null;
            }
        }
        // The word is passed as the message, so a failure names the lookup that failed.
        assertEquals(word, want, shown);
    }

    @Test
    public void twoLetterFileListsFourMatchesAtMostInCyrillic() throws Exception {
        // "ca" lists four entries, then "cat" narrows the list to one.
        lookUp("ca", "cab такси", "cabbage капуста", "cabin каюта", "cable кабель");
        lookUp("cat", "cat кошка");
    }

    @Test
    public void wordMissingFromItsFileShowsNotFindIt() throws Exception {
        lookUp("cax", "Not find it.");
    }

    @Test
    public void oneLetterFileServesWordsWithoutTwoLetterFile() throws Exception {
        lookUp("dog", "dog собака");
    }

    @Test
    public void wordWithNoFileShowsEmpty() throws Exception {
        lookUp("zebra", "empty");
    }

    @Test
    public void upperCaseInputFindsLowerCaseEntry() throws Exception {
        lookUp("CABIN", "cabin каюта");
    }

    @Test
    public void lookUpGoesOnAfterPauseAndResume() throws Exception {
        // Pauses and restarts through the emulator's own access object, then checks that lookup
        // still responds.
        MIDletBridge.getMIDletAccess(midlet).pauseApp();
        MIDletBridge.getMIDletAccess(midlet).startApp();
        lookUp("cake", "cake торт");
    }
}
