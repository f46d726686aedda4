import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**This class draws the image and creates the various stages of the game*/
public class paddlepanel extends GameCanvas implements Runnable, PlayerListener {
    /**
     * Loop flag for run(). The owner clears it on leaving the game and sets it again before
     * restarting.
     */
    boolean running = true;
    private int paddleX = 0;
    private int paddleY = 0;
    private int ballDx, ballDy;
    private int ballX, ballY;
    private int boardX, boardY;
    private int score = 0;
    private Sprite paddleSprite;
    private Sprite ballSprite;
    private static Random random;
    private Image blockImage;
    /**
     * blockLimit grows 23, 39, 55, 71, 87 over levels 1 to 5, and slots 0..blockLimit are used
     * inclusively, so index 87 is the highest ever reached.
     */
    private Sprite[] blocks = new Sprite[97];
    private Image paddleImage;
    private Image ballImage;
    private Image emptyImage;
    Player player;
    InputStream stream;
    /**
     * An inclusive index, so level 1 has 24 blocks: three rows of 8.
     */
    private int blockLimit = 23;///limit to the number of blocks fro the game
    /**
     * The level ends when this exceeds blockLimit, that is, after every block has been hit.
     */
    private int blocksInLevel = 0;///number of blocks destroyed in the current level
    private String level = "1";
    private Image buffer = null;
    private paddle owner;
    int soundEnabled = 0;
    private Font font;///the font on the q-breakout game
    
    public paddlepanel(paddle father) {
        // Key events are suppressed, so keys are read only by polling getKeyStates in run().
        super(true);///suppress key events
        owner = father;
        if(!isDoubleBuffered())/// isDoubleBuffered returns true if double buffering is used to present the LCDUI to the display.
            /// otherwise an off-screen buffer is created
        {
            // An off-screen buffer exists only when the platform does not double-buffer.
            buffer = Image.createImage(getWidth(),getHeight());
        }
        // Centres the 176x176 board. On a 240-wide screen boardX = 120 - 88 = 32.
        boardX = (getWidth() / 2) - 88;
        boardY = (getHeight() / 2) - 88;
        font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,Font.SIZE_SMALL);/// the font for the game wth its style and face represented
        paddleX = 35 + boardX;
        paddleY = (boardY + 176) - 10;
        // The ball starts 14 px right of and 15 px above the paddle's reference point;
        // createBlocks uses the same offsets.
        ballX = paddleX + 14;
        ballY = paddleY - 15;
        try{
            ballImage = Image.createImage("/ball.png");
            paddleImage = Image.createImage("/paddle.png");
            emptyImage = Image.createImage(1,1);
        } catch (Exception e) {
            System.out.println(e);
            e.printStackTrace();
        }
        ballSprite = new Sprite(ballImage);
        paddleSprite = new Sprite(paddleImage);
        createBlocks();
        random = new Random();
    }
    
    
    //----------------------------------------------------------------------//
    //                           Main Game Loop                            //
    //----------------------------------------------------------------------//
    public void run() {
        int i;
        while (running){
            //move the paddle
            int state = getKeyStates();
                
            if ((state & GameCanvas.RIGHT_PRESSED)!= 0){/**if the key pressed is on the right side*/
                // Moves in 5 px steps while paddleX + 39 is left of the right border, so the
                // paddle can end up to 4 px past it. The left check behaves the same way.
                if ((paddleX + 39) < (boardX + 176)){
                    paddleX +=5;/**increment the positon of the bar*/
                }
            }
            if ((state & GameCanvas.LEFT_PRESSED)!= 0){/**if the key pressed is on the left side*/
                if (paddleX > boardX){
                    paddleX -= 5;/**decrement the positon of the bar*/
                }
            }
            
            repaint();/**redrawing the image on the personal digital assistant*/
            
            
            try{/**how the ball controls itself*/
            for (i = 0; i <= blockLimit; i++){
                if (ballSprite.collidesWith(blocks[i],false)){
                    if(soundEnabled == 1){ 
                        // code for sound
                        Runnable r = new Runnable() {
                            private final String sound = "/Sound_1.wav";
                            private final paddlepanel instance = paddlepanel.this;///the enclosing panel
                            
                            public void run() {
                                try {
                                    instance.closePlayer();
                                    instance.stream = this.getClass().getResourceAsStream(sound);
                                    instance.player = Manager.createPlayer(instance.stream, "audio/x-wav");
                                    instance.player.addPlayerListener(instance);
                                    instance.player.realize();
                                    instance.player.getControl("VideoControl");
                                    instance.player.prefetch();
                                    instance.player.start();
                                } catch (Throwable throwable) {
                                    instance.closeStream();
                                }
                            }
                        };
                        Thread t = new Thread(r);
                        t.start();
                    }/**END code for sound*/
                // A hit block becomes a 1x1 empty sprite at (1,1) so the ball stops colliding with
                // it. The ball is then always sent downward.
                blocks[i] = new Sprite(emptyImage);
                blocks[i].setRefPixelPosition(1,1);
                score++;
                ballDy = 4;
                ballDx = 1;
                blocksInLevel++;
                // After level 5, clearing the board rebuilds the same 88 blocks without raising
                // the level or blockLimit.
                if(blocksInLevel > blockLimit){
                    level = String.valueOf(Integer.parseInt(level) + 1);/**increments int*/
                    if(Integer.parseInt(level) > 5){/**converts String to Integer*/
                        level = String.valueOf(Integer.parseInt(level) - 1);
                        blocksInLevel = 0;
                        // createBlocks also puts the ball back above the paddle.
                        createBlocks();
                    }else{
                        
                    blockLimit = blockLimit + 16;
                    blocksInLevel = 0;
                    createBlocks();
                    }
                    }
                }
            }
          if (ballSprite.collidesWith(paddleSprite,false)){
                // A paddle bounce always goes up at 4 px per frame, with a random horizontal
                // direction of -1 or 1.
                int nbr = rand(0,1);
                if (nbr == 0){
                    ballDx = -1;
                }else{
                    ballDx = 1;
                }
                ballDy = -4;
            }
            // Reaching the bottom line at boardY + 165 ends the game. The score is saved only if
            // it beats the stored high score, then the board resets to level 1.
            if (ballY >= ((boardY + 176) - 11)){
                int topScore = owner.highscore.getCurrentHighScore();/**get the current high score*/
                if(topScore < score){/**if current score is bigger*/
                    owner.highscore.setScore(score);/**set current score to high score*/
                }
                createBlocks();/**recreate the blocks*/
                ballX = paddleX + 14;/**regulated position of the ball*/
                ballY = paddleY - 15;/**regulated position of the ball*/
                blocksInLevel = 0;/**set number of blocks destroyed to zero*/
                blockLimit = 23;/**set number of blocks allowed in the screen to 23*/
                level = "1";/**set number of levels to 1*/
                score = 0;/**set score to zero*/
                repaint();/**re-draw image with new conditions*/
            }
            // These checks are else-if, so only one wall applies per frame; the top bounce is
            // skipped in a frame where a side wall matches.
            if (ballX >= ((boardX + 176) - 9)){
                ballDx = -1;/**ball travl in the negative x-axis*/
            } else if (ballX <= (boardX + 9)){ 
                ballDx = 1;/**ball travel in the positive x-axis*/
            } else if (ballY <= (boardY +16)){
                ballDy = 4;/**ball travel in the positive y-axis*/
            }
            
            ballX += ballDx;
            ballY += ballDy;
            ballSprite.setRefPixelPosition(ballX,ballY);
            paddleSprite.setRefPixelPosition(paddleX, paddleY);
            repaint();
            try {
                Thread.sleep(10);
            }catch (InterruptedException interruptedexception){}
            }catch (Exception e){
                System.out.println(e);
            }
        }
    }
    
    //----------------------------------------------------------------------//
    //                             Creat Blocks                             //
    //----------------------------------------------------------------------//
    
    public void createBlocks(){
        ballX = paddleX + 14;
        ballY = paddleY - 15;
        // Rows hold 8 blocks 22 px apart (8 × 22 = 176, the board width), start 20 px below the
        // board top, and step 11 px down.
        int x = boardX + 2;
        int y = boardY + 20;
        int bcount = 0;
        int type = 1;
        String BLUE = "/blockB.png";
        String PINK = "/blockP.png";
        String GREEN = "/blockG.png";
        String YELLOW = "/blockY.png";
        int i = 0;
        for (i = 0; i <= blockLimit; i++){
            if (bcount >= 8){
                type++;
                y += 11;
                x = boardX + 2;
                bcount = 0;
                if (type >= 4){
                    type = 1;
                }
            }
            try{
                if (type == 1){
                    blockImage = Image.createImage(BLUE);
                }
                if (type == 2){
                    blockImage = Image.createImage(YELLOW);
                }
                if (type == 3){
                    blockImage = Image.createImage(GREEN);
                }
                if(type == 4)
                {
                    blockImage = Image.createImage(PINK);
                }
            }catch (Exception e){
                
            }
            blocks[i] = new Sprite(blockImage);
            blocks[i].setRefPixelPosition(x, y);
            x += 22;
            bcount++;
        }
    }
    public static int rand(int min, int max){
        // nextInt() % 2 gives -1, 0 or 1, so after the sign flip rand(0,1) returns 0 or 1.
        int nbr = random.nextInt() % (max -min + 1);
        if (nbr < 0){
            nbr = -nbr;
        }
        return nbr + min;
    }
    
    //----------------------------------------------------------------------//
    //                               Draw Image                             //
    //----------------------------------------------------------------------//
    
    public void paint(Graphics g){///PAINT METHOD than calls draws image
        update(g);
    }
    public void update(Graphics g){
        // When a buffer exists, everything is drawn into it and copied to the screen at the end.
        Graphics gc = buffer == null ? g : buffer.getGraphics();///draw into the buffer if there is one
        gc.setFont(font);///set's the the font
        gc.setColor(0,0,0);///black background
        gc.fillRect(0, 0, getWidth(), getHeight());/// clear the screen
        gc.fillRect(0, 0, getWidth(), getHeight());/// clear the screen
        gc.setColor(0,0,0);/// sets the the colour of the board
        gc.setColor(255,0,0);/// sets the the colour of the border
        gc.drawRect(boardX, boardY, 176, 176);
        gc.drawString("Level: " + level,boardX + 75,boardY,0);
        gc.drawString("Score: " + score,boardX,boardY,0);
        gc.drawLine(boardX, boardY + 15, boardX + 176, boardY + 15);
        //total width of board is 176
        //Total hight of boad is 176
        paddleSprite.paint(gc);
        ballSprite.paint(gc);
        // Only slots 0..blockLimit are drawn.
        for (int i = 0; i <= blockLimit; i++){
            blocks[i].paint(gc);}
        if(buffer != null){
         g.drawImage(buffer,0, 0,Graphics.TOP|Graphics.LEFT);
        }
    }
    
    //----------------------------------------------------------------------//
    //                         Sound Player Methods                         //
    //----------------------------------------------------------------------//
    public void playerUpdate(Player player, String event, Object eventData){
        // Releases the player and stream once a sound finishes.
        if (event == PlayerListener.END_OF_MEDIA) {
            try{
                closePlayer();
            } catch (MediaException e) {
            }
            closeStream();
        }
    }
    final void closePlayer() throws MediaException {
        if (player != null) {
            // The checks run in sequence, so a started player is stopped, deallocated and closed
            // in one call.
            if (player.getState() == Player.STARTED){player.stop();}
            if (player.getState() == Player.PREFETCHED){player.deallocate();}
            if (player.getState() == Player.REALIZED || player.getState() == Player.UNREALIZED){player.close();}
        }
        // Cleared even when no player exists; the stream is closed here too, so a following
        // closeStream only meets a null stream, and the exception is swallowed.
        player = null;
        try{
            stream.close();
            stream = null;
        } catch(Exception e) {
            }
    }
    final void closeStream(){
        try{
            player = null;
            stream.close();
            stream = null;
        } catch (Exception e){
            
        }
    }
}
