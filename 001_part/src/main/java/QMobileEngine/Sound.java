package QMobileEngine;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;

/**
 * This class keeps whether the game plays its sounds, and the form to choose it
 */
public class Sound {
    
    public Form soundForm;///the form to switch the sound on or off
    public ChoiceGroup cg;///On or Off
    public Command Save;///saves the choice
    private int soundStatus = 1;///1 when on, 0 when off
    
    public Sound(String title) {
        soundForm = new Form(title + " Sound");
        cg = new ChoiceGroup("Sound:", ChoiceGroup.EXCLUSIVE, new String[] {"On", "Off"}, null);
        Save = new Command("Save", Command.SCREEN, 1);
        soundForm.append(cg);
        soundForm.addCommand(Save);
    }
    
    /**
     * @param index the choice, 0 for on and 1 for off
     */
    public void setSound(int index){
        if(index == 0)
            soundStatus = 1;
        else
            soundStatus = 0;
    }
    
    public int getSoundStatus(){
        return soundStatus;
    }
}
