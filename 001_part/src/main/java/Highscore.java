import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

/**
 * This class shows the player's name and best score
 *
 * The record store keeps the best score (record 1, one digit a byte) and the player's name (record 2);
 * the game's highscore server keeps the scores submitted and answers the five best
 */
public class Highscore extends Canvas {
    
    boolean needsName = false;///true while there is no player name
    Form nameForm;///the form asking for the player name
    private TextField nameField;
    private String title;///title of the software
    private Display display;
    private String name = "";
    private int score = 0;
    String message = "";///the last answer from the server
    private static final String server = "http://www.games.example/highscore/";
    
    public Highscore(String title, Display display) {
        this.title = title;
        this.display = display;
    }
    
    /**
     * A store with fewer than two records gets the score record and then the name record, in that
     * order, so a new store holds the best score at record 1 and the name at record 2.
     */
    private RecordStore openStore() throws Exception {
        RecordStore store = RecordStore.openRecordStore(title + " Highscore", true);
        if(store.getNumRecords() < 2){
            byte[] b0 = {0};
            store.addRecord(b0, 0, b0.length);///best score
            store.addRecord(null, 0, 0);///player name
        }
        return store;
    }
    
    /**
     * Loads the player name and best score
     */
    public void highscore(){
        score = getCurrentHighScore();
        try{
            RecordStore store = openStore();
            byte[] buffer = store.getRecord(2);
            // The name record starts with no data, and getRecord gives null for such a record,
            // which reads as no name.
            name = buffer == null ? "" : new String(buffer, "UTF-8");
            store.closeRecordStore();
        }catch(Exception e){
            System.out.println(e);
        }
        // Also true when the store could not be read, since name then keeps its earlier value,
        // which starts empty.
        needsName = name.length() == 0;
    }
    
    /**
     * Shows the form asking for the player name
     */
    public void highscoreNameChange(){
        nameForm = new Form(title + " Player");
        nameField = new TextField("Player Name:", name, 20, TextField.ANY);
        nameForm.append(nameField);
        nameForm.addCommand(new Command("Next", Command.SCREEN, 1));
        display.setCurrent(nameForm);
    }
    
    /**
     * Keeps the name entered and shows the highscore again
     */
    public void highscoreSubmitName(){
        name = nameField.getString();
        try{
            RecordStore store = openStore();
            byte[] b = name.getBytes("UTF-8");
            store.setRecord(2, b, 0, b.length);
            store.closeRecordStore();
        }catch(Exception e){
            System.out.println(e);
        }
        display.setCurrent(this);
    }
    
    /**
     * @return the best score stored
     */
    public int getCurrentHighScore(){
        int best = 0;
        try{
            RecordStore store = openStore();
            byte[] buffer = store.getRecord(1);
            store.closeRecordStore();
            StringBuffer recStr = new StringBuffer();
            // Each byte is one decimal digit appended as its number: {4, 2} gives "42" and so 42.
            // An empty record gives "", parseInt throws, and the best stays 0.
            for (int i = 0; i < buffer.length; i++)
                recStr.append(buffer[i]);
            best = Integer.parseInt(recStr.toString());
        }catch(Exception e){
            System.out.println(e);
        }
        return best;
    }
    
    /**
     * Stores a new best score
     */
    public void setScore(int newScore){
        // One digit a byte, matching getCurrentHighScore: 105 gives {1, 0, 5}. The score is stored
        // as given, without any comparison with the stored best.
        String digits = String.valueOf(newScore);
        byte[] b = new byte[digits.length()];
        for (int i = 0; i < b.length; i++)
            b[i] = (byte) (digits.charAt(i) - '0');
        try{
            RecordStore store = openStore();
            store.setRecord(1, b, 0, b.length);
            store.closeRecordStore();
        }catch(Exception e){
            System.out.println(e);
        }
        score = newScore;
    }
    
    /**
     * Sends the player name and best score to the highscore server
     */
    public void submitScore(){
        // The body is the name and the score, each ended by a newline.
        ask("submit.php", name + "\n" + getCurrentHighScore() + "\n", "");
    }
    
    /**
     * Shows the five best scores of the highscore server
     */
    public void getTopFive(){
        // A null body sends no POST, so the request keeps the HttpConnection default of GET.
        ask("topfive.php", null, "Top Five:\n");
    }
    
    /**
     * Asks a page of the highscore server, posting the body when there is one, and shows the answer
     */
    private void ask(String page, String body, String heading){
        try{
            HttpConnection c = (HttpConnection) Connector.open(server + page);
            if(body != null){
                c.setRequestMethod(HttpConnection.POST);
                OutputStream os = c.openOutputStream();
                os.write(body.getBytes("UTF-8"));
                os.close();
            }
            // Asking for the response code sends the request. Any code but 200 ends up in the
            // catch below, like a failed connection.
            int rc = c.getResponseCode();
            if(rc != HttpConnection.HTTP_OK){ throw new IOException("HTTP response code: " + rc); }
            Reader in = new InputStreamReader(c.openInputStream(), "UTF-8");
            StringBuffer answer = new StringBuffer(heading);
            for (int ch = in.read(); ch != -1; ch = in.read())
                answer.append((char) ch);
            in.close();
            c.close();
            message = answer.toString();
        }catch(Exception e){
            System.out.println(e);
            message = "Could not reach the highscore server";
        }
        // The canvas is repainted on success and on failure, so the screen always shows the latest
        // message.
        repaint();
    }
    
    public void paint(Graphics g){
        g.setColor(255,255,255);
        g.fillRect(0,0,getWidth(),getHeight());
        g.setColor(0,0,0);
        int lineHeight = g.getFont().getHeight();
        String text = title + " High Score\nPlayer: " + name + "\nBest Score: " + score + "\n\n" + message;
        int y = 0;
        // The text is split at each '\n', with each piece one lineHeight lower. "\n\n" gives an
        // empty line that still moves y, and a trailing '\n' adds no line.
        for (int start = 0; start < text.length(); y += lineHeight){
            int end = text.indexOf('\n', start);
            if(end == -1)
                end = text.length();
            g.drawString(text.substring(start, end), 2, y, Graphics.TOP|Graphics.LEFT);
            start = end + 1;
        }
    }
}
