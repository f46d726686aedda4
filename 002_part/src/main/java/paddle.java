/*
 * Acts as the MIDlet entry point, gating the game menu behind a code-based activation kept in a
 * record store. The constructor seeds two stores: a high-score store, and an activation store
 * whose five records hold the activation flag at ID 2 and a random four-digit key at ID 5, one
 * digit per byte. startApp checks the flag and shows either the menu or an activation form.
 * commandAction routes every screen's commands: it checks a typed code against the key, sends the
 * key by SMS from a background thread, and opens the game canvas, high score or credits.
 */
import java.io.ByteArrayOutputStream;
import java.util.Random;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public class paddle extends MIDlet implements CommandListener{
    //Display class declaration
    Display display;
    /**
     * True while the country form from showGetCodeForm is showing, so the next 'Get Code' press
     * sends the SMS instead of reopening the form.
     */
    boolean codeMenuOpen=false;
    Command backCommand;
    Command submitCommand;
    Command exitCommand;
    RecordStore recordStore;
    List menuList;
    BreakoutCanvas gameCanvas;
    TextField codeField;
    StringBuffer highscoreText;
    Ticker ticker;
    /**
     * activated caches the last flag byte read by isActivated. activationCode holds the numeric
     * key that replies are checked against.
     */
    int activated=0;
    int activationCode=0;
    Random random;
    Form activationForm;
    String key;
    StringItem messageItem;
    ChoiceGroup countryChoice;
    /**
     * Filled by showGetCodeForm. sendCodeSms indexes it by the chosen item, so that form must have
     * been built first.
     */
    String[] countries=null;

    //Constructor
    public paddle() {
        display = Display.getDisplay(this);

        backCommand=new Command("Back",Command.ITEM,2);

        random = new Random();

        try{
            recordStore=RecordStore.openRecordStore("Q-highscore", true);
            
            //Store 0's for highscore
            byte[] b0={0};
            byte[] b1={0};
            // Records are added only to an empty store, so record 1 starts as a single zero byte,
            // which the game and showHighscore read as score 0.
            if(recordStore.getNumRecords()<1){
            	recordStore.addRecord(b0,0,b0.length);
            	recordStore.addRecord(b1,0,b1.length);
            }
        }catch(Exception e){}
        
        //Open records
        try{
            //Open or create
            recordStore=RecordStore.openRecordStore("Q-Paddle", true);

            //Store blanks
            byte[] b0={0};
            byte[] b1={1};
            byte[] b2={0};
            byte[] b3={0};
            // A fresh store gets five records with IDs 1 to 5, added in this order. ID 2 is the
            // flag read by isActivated, and ID 5 is the key read by startApp.
            if(recordStore.getNumRecords()<=4){

                //Generate activation code
                activationCode=this.randomInt(1000, 9999);
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                String gotoD=String.valueOf(activationCode);
                for(int i=0;i<gotoD.length();i++){
                    char[] d={gotoD.charAt(i)};
                    String z=new String(d);
                    os.write(Integer.parseInt(z));
                }
                byte[] b = os.toByteArray();

                recordStore.addRecord(b0,0,b0.length);

                //Activated
                recordStore.addRecord(b1,0,b1.length);

                recordStore.addRecord(b2,0,b2.length);
                recordStore.addRecord(b3,0,b3.length);
                //Store key generated
                recordStore.addRecord(b,0,b.length);
            }else{
                byte[] buff=recordStore.getRecord(3);
            }
        }catch(Exception e){
            System.out.println(e);  
        }
    }

    public void commandAction(Command c, Displayable s) {
        String command = c.getLabel();
        //Handle function of commands

        if(command=="Submit Code"){
            // The expected reply is twice the key minus 255, computed as a long. For key 4821 the
            // user must type 9387.
            long uKey=(activationCode*2L)-255;
            if(codeField.getString().compareTo(String.valueOf(uKey))==0){
                try{
                    RecordStore store=RecordStore.openRecordStore("Q-Paddle", true);
                    byte[] b2={1};
                    // Writing 1 into record 2 persists activation, so later launches go straight
                    // to the menu.
                    store.setRecord(2, b2, 0, b2.length);
                }catch(Exception e){System.out.println(e);}

                this.showMenu();
            }
        }
        if(command=="Exit")this.destroyApp(true);
        // The same label toggles between two steps: the first press shows the country form, and
        // the second sends the SMS and clears the flag.
        if(command=="Get Code"){
            if(!codeMenuOpen){
                this.showGetCodeForm();
                codeMenuOpen=true;
            }else{
                this.sendCodeSms();
                codeMenuOpen=false;
            }
        }
        // Back returns to the activation form until the flag is set, and to the menu after that.
        if(command.compareTo("Back")==0){
            if(!this.isActivated())
                display.setCurrent(activationForm);   
            else
                this.showMenu();
        }
        if(s.equals(menuList)&& c==List.SELECT_COMMAND) {
            if (s.equals(menuList)) {
                int menuIndex = ((List)s).getSelectedIndex();
                //Handle actions triggered by menu selection
                //Start New Game
                if (menuIndex == 0){
                    // A new canvas for each game gives a fresh score, level and wall. Its thread
                    // is started here because the canvas constructor only creates it.
                    gameCanvas = new BreakoutCanvas();
                    gameCanvas.addCommand(backCommand);
                    gameCanvas.setCommandListener(this);
                    gameCanvas.gameThread.start();
                    display.setCurrent(gameCanvas);
                    return;
                }

                //Show highscore
                if (menuIndex == 1){
                    gameCanvas = new BreakoutCanvas();
                    gameCanvas.addCommand(backCommand);
                    gameCanvas.setCommandListener(this);
                    this.showHighscore();
                    return;
                }

                //Show credits
                if (menuIndex == 2){
                    gameCanvas = new BreakoutCanvas();
                    gameCanvas.addCommand(backCommand);
                    gameCanvas.setCommandListener(this);
                    this.showCredits();
                    return;
                }

                //Exit
                if (menuIndex == 3){
                    // Ends the MIDlet through destroyApp, which calls notifyDestroyed.
                    this.destroyApp(true);  
                }
            }}
    }

    //Show menu 
    public final void showMenu(){
        ticker=new Ticker("Q-Breakout");
        // Item order fixes the indices 0 to 3 that commandAction tests for on selection.
        menuList = new List("Q-Breakout", List.IMPLICIT);
        menuList.append("Start Game", null);
        menuList.append("Highscore", null);
        menuList.append("Credits", null);
        menuList.append("Exit", null);
        menuList.setTicker(ticker);
        menuList.setCommandListener(this);
        display.setCurrent(menuList);
    }

    public void startApp() {
        //If not activated show activation form
        if(!this.isActivated()){
            StringBuffer recStr=null;
            try{ 

                // Rebuilds the key text from the digit bytes in record 5: {4,8,2,1} gives "4821".
                RecordStore r=RecordStore.openRecordStore("Q-Paddle", true); 
                byte[] buffer = r.getRecord(5);
                recStr = new StringBuffer(); 
                for (int i=0; i < buffer.length; i++) 
                    recStr.append( buffer[i]);

            }catch(Exception e){} 

            //Store key and create form
            activationCode=Integer.parseInt(recStr.toString());
            key=recStr.toString();
            String valueType="";
            // The platform name decides below whether focus is moved to the code field.
            valueType=System.getProperty("microedition.platform");
            activationForm=new Form("Activation Required");
            activationForm.setCommandListener(this);
            exitCommand=new Command("Exit",Command.ITEM,2);submitCommand=new Command("Submit Code",Command.ITEM,1);
            codeField=new TextField("Enter Received Code:", "", 100, TextField.NUMERIC);
            Command mCommand=new Command("Get Code",Command.ITEM,2);
            messageItem=new StringItem("","Select 'Get Code' from the menu or go to http://games.example/code.php to obtain an activation code.",StringItem.HYPERLINK);
            StringItem keyItem=new StringItem("Key:",recStr.toString(),StringItem.PLAIN);
            Font itemFont=Font.getFont(Font.FACE_SYSTEM, 0, Font.SIZE_SMALL);
            messageItem.setFont(itemFont);keyItem.setFont(itemFont);
            activationForm.append(messageItem);
            activationForm.append(keyItem);
            activationForm.append(codeField);
            activationForm.addCommand(submitCommand);
            activationForm.addCommand(mCommand);
            activationForm.addCommand(exitCommand);
            activationForm.setTicker(ticker);
            display.setCurrent(activationForm);
            // Focus moves to the code field unless the platform name starts with the checked
            // prefix. Any failure to set focus is ignored.
            try{if(!valueType.startsWith("Nokia"))display.setCurrentItem(codeField);}catch(Exception e){}
        }//If activated
        else{
            this.showMenu();  
        }
    }

    //Send sms to pay for access code
    public final void sendCodeSms(){
        // Opening the connection and sending can block or prompt the user, so this work runs on
        // its own thread rather than in the command callback.
        Runnable r = new Runnable(){
            public final void run(){
                try{
                    String sms="sms://89798"; 
                    messageItem.setText("Code has been sent please check your sms inbox.");

                    //Get country and send to correct sms short code
                    int countryNum=countryChoice.getSelectedIndex();
                    if(countries[countryNum].compareTo("United Kingdom")==0)
                        sms="sms://89798";
                    if(countries[countryNum].compareTo("United States")==0)
                        sms="sms://88990";
                    if(countries[countryNum].compareTo("Australia")==0)
                        sms="sms://19751975";
                    if(countries[countryNum].compareTo("South Africa")==0)
                        sms="sms://31633";

                    MessageConnection c = (MessageConnection) Connector.open(sms);
                    TextMessage t = (TextMessage) c.newMessage(MessageConnection.TEXT_MESSAGE);
                    // The message carries a fixed prefix followed by the stored key text.
                    t.setPayloadText("QSTUFF "+key);
                    System.out.println("QSTUFF "+key);
                    c.send(t);
                    display.setCurrent(activationForm);
                }
                catch(Exception e){System.out.println(e);messageItem.setText("Could not send text message please go to http://games.example to obtain activation code.");}
            }};

            //Start thread
            Thread c=new Thread(r);
            c.start();
            display.setCurrent(activationForm);
    }

    //Show form to get access code.
    public final void showGetCodeForm(){
        Form aForm=new Form("Activation Required:");
        aForm.setCommandListener(this);

        //Countries with sms codes available
        countries = new String[] {"United Kingdom", "United States", "Australia", "South Africa"};
        // A popup list whose item indices line up with the countries array that sendCodeSms reads.
        countryChoice=new ChoiceGroup("Country:",ChoiceGroup.POPUP,countries,null);

        //Add items to form
        StringItem getItem=new StringItem("","Select 'Get Code' from menu to retrieve the code. A warning may appear, just press 'ok' or 'accept' and activation code will sent instantly.");
        StringItem priceItem=new StringItem("","A maximum fee may apply depending on your country: US: $1.99US,UK: 1.50GBP,ZA: R10,AU: $5.00AU");
        Font priceFont=Font.getFont(Font.FACE_SYSTEM, 0, Font.SIZE_SMALL);
        priceItem.setFont(priceFont);
        aForm.append(countryChoice);
        aForm.append(getItem);
        aForm.append(priceItem);
        // This 'Get Code' command carries the same label, so commandAction's toggle turns the
        // second press into sending.
        aForm.addCommand(new Command("Get Code",Command.ITEM,1));
        aForm.addCommand(backCommand);
        display.setCurrent(aForm);
    }

    //Check if activated
    public final boolean isActivated(){
        try{ 
            RecordStore r=RecordStore.openRecordStore("Q-Paddle", true); 
            // Only the first byte of record 2 is read: 0 means not activated. If the read fails,
            // the earlier value of activated is kept.
            byte[] buffer = r.getRecord(2);
            activated=buffer[0];
        }catch(Exception e){System.out.println(e);e.printStackTrace();} 
        if(activated==0)
            return false;
        else
            return true;
    }

    //Show credits
    public final void showCredits(){
        Form aForm=new Form("Q-Breakout Version 2.0");
        aForm.setCommandListener(this);
        TextField creditText= new TextField("","Q-Breakout\nBy Jordan Miles\nWebsite: http://www.games.example\n\u00a9Jordan Miles 2006", 100, TextField.ANY);
        creditText.setInitialInputMode("UNEDITABLE");
        aForm.append(creditText);
        aForm.addCommand(backCommand);
        aForm.setTicker(ticker);
        display.setCurrent(aForm);
    }

    //Show highscore
    public final void showHighscore(){

        //Get highscore
        try { 

            RecordStore r=RecordStore.openRecordStore("Q-highscore", true); 
            byte[] buffer = r.getRecord(1);
            highscoreText = new StringBuffer(); 
            // Digits are stored one per byte, so appending the byte values rebuilds the score
            // text.
            for (int i=0; i < buffer.length; i++) 
                highscoreText.append( buffer[i]);

        }catch (Exception e) { 
            System.out.println(e);
        } 

        //Display highscore
        Form aForm=new Form("Highscore:");
        aForm.setCommandListener(this);
        // Shows the text rebuilt above, in a field set to an uneditable input mode.
        TextField highscoreField= new TextField("Highscore:", ""+highscoreText.toString(), 50, TextField.ANY);
        highscoreField.setInitialInputMode("UNEDITABLE");
        aForm.append(highscoreField);
        aForm.addCommand(backCommand);
        aForm.setTicker(ticker);
        display.setCurrent(aForm);
    }

    public void pauseApp() {}

    public void destroyApp(boolean unconditional) {
        // Tells the application manager the MIDlet has finished. No state is saved here.
        notifyDestroyed();
    }
    public final int randomInt(int min, int max) {
        // Same mapping as the canvas version: for (1000, 9999) the range is 9000, and the folded
        // remainder lands the result in 1000..9999.
        int range=(max-min)+1;
        int k=random.nextInt()%range;
        if(k<0)
            k=-(k);
        return(min+k);}
}
