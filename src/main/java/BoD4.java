/*
 * A dictionary lookup MIDlet shows a text field on a main form, with About and Help forms reached
 * through commands. A background thread polls the field, and once the text has at least two
 * characters and stays the same for one poll, findString runs. findString opens a resource file
 * named after the first two letters, or the first letter if that fails. It appends each line that
 * starts with the input, after mapping high character codes to Cyrillic. Reading stops at a line
 * containing "==", when the form is full, or when the user changes the text.
 */
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class BoD4 extends MIDlet implements Runnable, CommandListener {
    private Display display;
    private Form mainForm, aboutForm, helpForm;
    private String windowsLabel="BODict";
	/**
	 * Poll period of the search thread in milliseconds, which is also the idle time needed before
	 * a search starts.
	 */
	private int delay=1000;

    TextField tf = new TextField("", "", 15,TextField.ANY);
    InputStream is;
    Reader reader;
    /**
     * Set once the current text has been searched, so the same stable text is not searched again
     * on every poll; run clears it when the text changes.
     */
    boolean endTyping=false;


    private static final Command CMD_EXIT = new Command("Exit", Command.EXIT, 1);
    private static final Command CMD_ABOUT = new Command("About", Command.HELP, 1);
    private static final Command CMD_HELP = new Command("Help", Command.HELP, 1);
    private static final Command CMD_BACK = new Command("Main", Command.BACK, 1);

    protected void startApp() {
		// On resume after pauseApp the forms and the search thread are already there.
		if (mainForm != null) return;
		aboutForm = new Form("About");
	    aboutForm.append("Ivan Petrov (Sampletown). ivan.petrov@mail.example");
		aboutForm.addCommand(CMD_BACK);
		aboutForm.setCommandListener(this);

		helpForm = new Form("Help");
	    helpForm.append("Просто набирайте буквы одна за другой. Перевод появится после появления второго символа. Будут показаны первые 5 слов подходящие к шаблону. Однобуквенных слов (I,a) в словаре нет.");
		helpForm.addCommand(CMD_BACK);
		helpForm.setCommandListener(this);

	
        mainForm = new Form(windowsLabel);
		mainForm.append(tf) ;
	    mainForm.append("Ivan Petrov (Sampletown). ivan.petrov@mail.example");
        display = Display.getDisplay(this);
        mainForm.addCommand(CMD_EXIT);
        mainForm.addCommand(CMD_ABOUT);
		mainForm.addCommand(CMD_HELP);
        mainForm.setCommandListener(this);
        display.setCurrent(mainForm);
		// run() loops forever, so it gets a thread of its own and startApp returns.
		new Thread(this).start();
    }

    protected void destroyApp(boolean unconditional) {
        mainForm = null;
        notifyDestroyed();
    }

    protected void pauseApp() {
    }

    // Starts a search once the input has stayed unchanged for one delay period.
    public void run() {
		String input="";
		String lastInput="";
		while (true) {
		input=tf.getString();
		// Trace for typing "ca": a poll reads "ca" while lastInput is still "c", so nothing
		// happens; after the sleep lastInput becomes "ca", and the next poll matches and searches
		// "ca".
		if(!endTyping && input.equals(lastInput) && !lastInput.equals("") && input.length()>1) {
			endTyping=true;
			findString(input.toLowerCase());
			}
		  try {
			  Thread.sleep(delay);

		  }
		  catch (InterruptedException e) {}
    		lastInput=input;
			// Clearing only on a change made during the sleep lets the next stable text trigger a
			// new search.
			if(endTyping && !lastInput.equals(tf.getString())) endTyping=false;
		}
     }

    public void findString(String input)
    {
	  while (mainForm.size()>1) mainForm.delete(1) ;
	  mainForm.append("wait...") ;
	  // run only calls this with at least two characters, so the substring cannot fail.
	  String letters=input.substring(0,2);
	  boolean noFile1=false;
	  String s_File=null;
	  try {
			s_File=letters+".mdc";
			is=getClass().getResourceAsStream(s_File);
			reader = new InputStreamReader(is);
	  }
	  catch (Exception a) {
		noFile1=true;
		// fall back to the file named after the first letter only
	  	s_File=input.substring(0,1)+".mdc";
	  }
	  if (noFile1) {
		  try {
			is=getClass().getResourceAsStream(s_File);
			reader = new InputStreamReader(is);
			noFile1=false;
		  }
		  catch (Exception a) {
			mainForm.append("empty") ;
			noFile1=true;
		  }
		}
 		  try {
  		  	while (!noFile1){
   		  		// Abandons the scan as soon as the field no longer matches the text being
   		  		// searched.
   		  		if ( !( input.equals(tf.getString().toLowerCase() ) ) && tf.getString().length()>1)  {
					noFile1=true;
					break ;
				}
				s_File="";
				int cbuf = reader.read();
				// Builds one line character by character; the newline itself is not kept.
				while (cbuf!='\n'){
					s_File+=(char)cbuf;
					cbuf = reader.read();
				}
				// Only lines that begin with the input are shown.
				if ( s_File.indexOf(input)==0 ) {
					s_File=convertString(s_File);
					mainForm.append(s_File) ;
				}
				// a line containing "==" marks the end of the dictionary file
				if (s_File.indexOf("==")>-1) {
					// A size of 2 means only the text field and "wait..." are present, so nothing
					// matched.
					if(mainForm.size()==2) mainForm.append("Not find it.") ;
					noFile1=true;
					break;
				}
				// Stops once the form holds six items: the field, "wait..." and four result lines.
				if(mainForm.size()>5) {
					noFile1=true;
					break;
				}

			}
			}
		   catch (Exception a) {
		   }
		try {
			reader.close();
		}
		catch (Exception a) {
		}
		try {
			is.close();
		}
		catch (Exception a) {
		}
	  // Removes "wait..." at index 1, so any results follow the text field directly.
	  mainForm.delete(1) ;
	}

	String convertString(String in)
	{
		String out="";
		for(int cn=0; cn<in.length(); cn++) out+=convertChar(in.charAt(cn));
		return out;
	}

	// Maps single-byte codes from 192 upward onto the Cyrillic alphabet.
	String convertChar(int in)
	{
		String out=""+(char)in;
		int startUserFonts=192;
		String userFonts="АБВГДЕЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯабвгдежзийклмнопрстуфхцчшщъыьэюя";
		// The table has 64 letters, so codes 192 to 255 are mapped: 192 gives 'А' and 193 gives
		// 'Б'; all other codes pass through unchanged.
		if (in>=(startUserFonts) && in<(startUserFonts+userFonts.length()) ) {
			out=""+userFonts.charAt(in-startUserFonts);
		}
		return out;
	}

    public void commandAction(Command c, Item item) {
    }

    /**
     * Each command switches the current screen, and Back always returns to the main form.
     */
    public void commandAction(Command c, Displayable d) {
        if (c == CMD_EXIT) {
		 destroyApp(false);
			notifyDestroyed();
	    }
        if (c == CMD_ABOUT) {
	  	  	display.setCurrent(aboutForm);
		    }
        if (c == CMD_HELP) {
	  	  	display.setCurrent(helpForm);
		    }
		if (c == CMD_BACK) {
	  	  	display.setCurrent(mainForm);
		    }
        }
}
