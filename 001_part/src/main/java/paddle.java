import QMobileEngine.Activation;
import QMobileEngine.Sound;
import QMobileEngine.SplashScreen;
import QMobileEngine.credits;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.Ticker;
import javax.microedition.midlet.MIDlet;

/**
 * This Class extends a Midlet
 *
 * This class and it's methods controls the menu and the starting fo the game
 */
public class paddle extends MIDlet implements CommandListener{
    
    
    private String title = "Q-Breakout";///title of the software
    private static Display display;///the screen displaying software
    private Form mainForm;/// form  is one of the screens in which possibly many Items are gathered for displaying. The Form represents the basic top-level interface.
    private Activation activation;
    private boolean activated = false;
    private Command backCommand;
    private Command gameBackCommand;
    private List menuList;
    private Ticker ticker;
    private paddlepanel gamePanel;
    ///loading icons
    private Image breakoutIcon;
    private Image highScoreIcon;
    private Image creditsIcon;
    private Image soundIcon;
    private Image offIcon;
    
    Highscore highscore;
    private  Sound sound;

    
    //paddle
    public paddle() {
        
    
       display = Display.getDisplay(this);
       backCommand = new Command("Back",Command.ITEM,2);///creates the back command
       // This also carries the label "Back", so it first takes the "Back" navigation branch below
       // and is then told apart by identity to stop the game.
       gameBackCommand = new Command("Back",Command.ITEM,2);///creates the back command of the game board
       try{
       breakoutIcon = Image.createImage("/Q-Breakout.png");
       highScoreIcon = Image.createImage("/high.png");
       creditsIcon = Image.createImage("/credits.png");
       soundIcon = Image.createImage("/speak.png");
       offIcon = Image.createImage("/off.png");
      
       }
       catch (Exception e){
            System.out.println(e);
            e.printStackTrace();
       }
    }

    /**
     * This method handles all the commands
     * @param c the command that was invoked
     * @param d the displayable the command came from
     *
     */
    public void commandAction(Command c, Displayable d) {
        String label = c.getLabel();
        
        /*These are the commands from the highscore class*/
        if(label == "Retrieve Top Five")
        {
            highscore.getTopFive();
        }
        if(label == "Submit Score")
        {
            highscore.submitScore();
        }
        if(label == "Next")
        {
            highscore.highscoreSubmitName();
            // The flag is cleared after the name is submitted and before the scores are rebuilt
            // and repainted.
            highscore.needsName = false;
            highscore.highscore();
            highscore.repaint();
        }
        if(label == "Change Player Name"){
            highscore.needsName = true;
            highscore.highscoreNameChange();
            highscore.nameForm.setCommandListener(this);
        }
         /*END highscore commandListener*/
        
        
        
        
        
        if(label == "Exit"){
            destroyApp(true);
        }
        
        if (label == "Back"){
            // Until activation succeeds, Back returns to the activation form instead of the menu.
            if(activated == false){
                display.setCurrent(mainForm);
            }else
            MainMenu();
        }
        if (label == "Submit Code"){
            if(activation.submitCode() == true){
                MainMenu();
                // Set only when submitCode reports success.
                activated = true;
            }
        }
        if (label == "Get Code"){
            // Get Code toggles. The first press shows the code form, the second sends the code and
            // returns to the activation form.
            if( activation.getCodeStatus == false){
                Form getcodeForm = activation.getCodeForm();
                getcodeForm.setCommandListener(this);
                display.setCurrent(getcodeForm);
                activation.getCodeStatus = true;
            }else{
                activation.sendCode();
                activation.getCodeStatus = false;
                display.setCurrent(mainForm);
            }
        }
            if (c == sound.Save){ //Save Sound The form
                sound.setSound(sound.cg.getSelectedIndex());
                MainMenu();
            }
        if(c == gameBackCommand){///this is the back command for exiting the game board
            // Ends the panel's run loop; the thread exits, and a later Play starts a new one.
            gamePanel.running = false;///game running set to false
            gamePanel.soundEnabled = 0;///sound enabled set to zero
        }
        //------------------------ Menu Actions ---------------------------//
        if(d.equals(menuList) && c == List.SELECT_COMMAND ){
          if( d.equals(menuList) ){
            
              
              //------------------------ Play Game ----------------------//
              final int menu_ItemIndex = ((List) d).getSelectedIndex();
              // Indices follow the append order in MainMenu: 0 Breakout, 1 High Score, 2 Sound, 3
              // Credits, 4 Exit.
              if ( menu_ItemIndex == 0){
                  // The panel is built once. Later plays reuse it with its board state, reapply
                  // the sound setting, and start a fresh thread.
                  if (gamePanel == null){
                      gamePanel = new paddlepanel(this);
                      gamePanel.soundEnabled = sound.getSoundStatus();
                      gamePanel.addCommand(gameBackCommand);
                      gamePanel.setCommandListener(this);
                      display.setCurrent(gamePanel);
                      new Thread( gamePanel ).start();
                  }else {
                      gamePanel.soundEnabled = sound.getSoundStatus();
                      gamePanel.running = true;
                      new Thread( gamePanel ).start();///the loop ended when the game was left
                      display.setCurrent(gamePanel);
                  }
              }
            if ( menu_ItemIndex == 1){
                //------------------------ High Score ----------------------//
             highscore.highscore();
             if(highscore.needsName == true)
             {   
                 highscore.highscoreNameChange();
                 highscore.nameForm.setCommandListener(this);
                 // Return so the high score screen is not shown over the pending name form.
                 return;
             }
                  
                 display.setCurrent(highscore);
             }
            
            if ( menu_ItemIndex == 2){
                //------------------------ Sound ---------------------------//
               display.setCurrent(sound.soundForm);
               
            }
           if ( menu_ItemIndex== 3){
                //------------------------ About ---------------------------//
                credits creditsScreen = new credits();
                Form aboutForm = creditsScreen.creditsView(title,"2.0","2006");
                aboutForm.setCommandListener(this);
                display.setCurrent(aboutForm);
            }
            if (menu_ItemIndex == 4){
                //------------------------ Exit Game -----------------------//
                destroyApp(true);
            }
          
      }
    }
}
    
    /**
     * Builds a new List on every call, so menuList always refers to the one commandAction compares
     * against.
     */
    public void MainMenu(){
        ticker = new Ticker("Q-Breakout");
        
        menuList = new List("Q-Breakout",List.IMPLICIT);//this list menu's options for this software including the exiting
        menuList.append("Breakout" , breakoutIcon);
        menuList.append("High Score" , highScoreIcon);
        menuList.append("Sound" , soundIcon);
        menuList.append("Credits" , creditsIcon);
        menuList.append("Exit" , offIcon);
        menuList.setTicker( ticker );
        menuList.setCommandListener(this);
        display.setCurrent(menuList);
    }
    
    public void startApp() {
        
       // show the splash screen for a moment
       SplashScreen splash = new SplashScreen();
        try {
            display.setCurrent(splash);
            // startApp blocks for 1.5 s while the splash is shown.
            Thread.sleep(1500); // screen waits for an fixed ammount of time
        } catch (Exception e) {
            System.out.println(e);
        }
        activation = new Activation(title);///Create a new activation form and give it a name
        activation.initRecordStore();    ///initialise the record store
        sound = new Sound(title);
        sound.soundForm.setCommandListener(this);///SOUND
        // True means no activation is needed and the menu is shown directly.
        activated = activation.needActivating();/// activation use the check status
        if(activated == false){
            mainForm = activation.activationForm();
            mainForm.setCommandListener(this);
            display.setCurrent(mainForm);
            try {
                // Focus moves to cf2 only on non-Nokia platforms. Any exception here, such as a
                // null property, is ignored.
                String check = System.getProperty("microedition.platform");
                if (!check.startsWith("Nokia")){
                    display.setCurrentItem(activation.cf2);
                }
            }catch(Exception e) {
            }
        }else MainMenu();
       // These command labels must match the strings tested in commandAction, and the shared
       // backCommand gives the "Back" behaviour.
       highscore = new Highscore(title,display);
       Command c = new Command("Retrieve Top Five" ,Command.ITEM,0);
       Command d = new Command("Submit Score" ,Command.ITEM,0);
       Command e = new Command("Change Player Name" ,Command.ITEM,0);
       highscore.addCommand(d);//adds the "submit score"
       highscore.addCommand(c);//adds the "retrieve top five"
       highscore.addCommand(e);//adds the "change player name"
       highscore.addCommand(backCommand);
       highscore.setCommandListener(this);
    }
    
    public void pauseApp() {
    }
    public void destroyApp(boolean unconditional) {
        // Ends the MIDlet without further cleanup.
        notifyDestroyed();
    }
    
}
