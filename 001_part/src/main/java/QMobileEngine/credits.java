package QMobileEngine;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * This class makes the credits screen of a game
 */
public class credits {
    
    /**
     * @return a form with the title, version, author, website and year, and a Back command
     */
    public Form creditsView(String title, String version, String year){
        Form aForm = new Form(title + " Version " + version);
        TextField creditText = new TextField("", title + "\nBy Jordan Miles\nWebsite: http://www.games.example\n\u00a9Jordan Miles " + year, 100, TextField.ANY);
        creditText.setInitialInputMode("UNEDITABLE");
        aForm.append(creditText);
        aForm.addCommand(new Command("Back", Command.ITEM, 2));
        return aForm;
    }
}
