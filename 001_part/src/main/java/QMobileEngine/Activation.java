package QMobileEngine;

import java.util.Random;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * This class keeps the activation of a game
 *
 * The record store of the title holds the activated state (record 1) and the key (record 2)
 */
public class Activation {
    
    public TextField cf2;///the field the received code is entered in
    public boolean getCodeStatus = false;///true while the country form is open
    private String title;///title of the software, the name of its record store
    private String key;///the key the activation code is made from
    private StringItem messageItem;
    private ChoiceGroup countryChoice;
    ///countries with sms short codes available
    private String[] countries = {"United Kingdom", "United States", "Australia", "South Africa"};
    private String[] shortCodes = {"89798", "88990", "19751975", "31633"};
    
    public Activation(String title) {
        this.title = title;
    }
    
    /**
     * Opens the record store; the first start makes the key and stores the state not activated
     */
    public void initRecordStore(){
        try{
            RecordStore store = RecordStore.openRecordStore(title, true);
            if(store.getNumRecords() < 2){
                Random random = new Random();
                int k = random.nextInt() % 9000;
                if(k < 0)
                    k = -(k);
                byte[] b0 = {0};
                byte[] b1 = String.valueOf(1000 + k).getBytes();
                store.addRecord(b0, 0, b0.length);///not activated
                store.addRecord(b1, 0, b1.length);///key generated
            }
            key = new String(store.getRecord(2));
            store.closeRecordStore();
        }catch(Exception e){
            System.out.println(e);
        }
    }
    
    /**
     * @return true when the game is activated
     */
    public boolean needActivating(){
        try{
            RecordStore store = RecordStore.openRecordStore(title, true);
            byte[] buffer = store.getRecord(1);
            store.closeRecordStore();
            return buffer[0] != 0;
        }catch(Exception e){
            System.out.println(e);
        }
        return false;
    }
    
    /**
     * @return the form that asks for the activation code
     */
    public Form activationForm(){
        Form activationForm = new Form("Activation Required");
        cf2 = new TextField("Enter Received Code:", "", 100, TextField.NUMERIC);
        messageItem = new StringItem("","Select 'Get Code' from the menu or go to http://games.example/code.php to obtain an activation code.",StringItem.HYPERLINK);
        StringItem keyItem = new StringItem("Key:", key, StringItem.PLAIN);
        Font itemFont = Font.getFont(Font.FACE_SYSTEM, 0, Font.SIZE_SMALL);
        messageItem.setFont(itemFont);
        keyItem.setFont(itemFont);
        activationForm.append(messageItem);
        activationForm.append(keyItem);
        activationForm.append(cf2);
        activationForm.addCommand(new Command("Submit Code", Command.ITEM, 1));
        activationForm.addCommand(new Command("Get Code", Command.ITEM, 2));
        activationForm.addCommand(new Command("Exit", Command.ITEM, 2));
        return activationForm;
    }
    
    /**
     * Checks the code entered and stores the activated state when it is right
     * @return true when the code is right
     */
    public boolean submitCode(){
        long uKey = (Integer.parseInt(key) * 2L) - 255;
        if(cf2.getString().compareTo(String.valueOf(uKey)) != 0){
            return false;
        }
        try{
            RecordStore store = RecordStore.openRecordStore(title, true);
            byte[] b1 = {1};
            store.setRecord(1, b1, 0, b1.length);
            store.closeRecordStore();
        }catch(Exception e){
            System.out.println(e);
        }
        return true;
    }
    
    /**
     * @return the form to choose the country the code is bought in
     */
    public Form getCodeForm(){
        Form aForm = new Form("Activation Required:");
        countryChoice = new ChoiceGroup("Country:", ChoiceGroup.POPUP, countries, null);
        StringItem getItem = new StringItem("","Select 'Get Code' from menu to retrieve the code. A warning may appear, just press 'ok' or 'accept' and activation code will sent instantly.");
        StringItem priceItem = new StringItem("","A maximum fee may apply depending on your country: US: $1.99US,UK: 1.50GBP,ZA: R10,AU: $5.00AU");
        priceItem.setFont(Font.getFont(Font.FACE_SYSTEM, 0, Font.SIZE_SMALL));
        aForm.append(countryChoice);
        aForm.append(getItem);
        aForm.append(priceItem);
        aForm.addCommand(new Command("Get Code", Command.ITEM, 1));
        aForm.addCommand(new Command("Back", Command.ITEM, 2));
        return aForm;
    }
    
    /**
     * Sends the key by sms to the short code of the country chosen, to pay for the activation code
     */
    public void sendCode(){
        final String sms = "sms://" + shortCodes[countryChoice.getSelectedIndex()];
        Runnable r = new Runnable(){
            public void run(){
                try{
                    MessageConnection c = (MessageConnection) Connector.open(sms);
                    TextMessage t = (TextMessage) c.newMessage(MessageConnection.TEXT_MESSAGE);
                    t.setPayloadText("QSTUFF " + key);
                    c.send(t);
                    c.close();
                    messageItem.setText("Code has been sent please check your sms inbox.");
                }catch(Exception e){
                    System.out.println(e);
                    messageItem.setText("Could not send text message please go to http://games.example to obtain activation code.");
                }
            }
        };
        new Thread(r).start();
    }
}
