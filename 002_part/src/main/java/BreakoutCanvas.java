/*
 * Runs a single-screen brick-breaking game on a GameCanvas. The constructor loads the images, lays
 * out the first wall of blocks, and creates the game thread without starting it. Each pass of run
 * polls keys through handleInput, tests the ball against every block and the paddle, moves the
 * ball and repaints. paint draws through drawScene, going through an off-screen image only when
 * the platform does not double-buffer. Positions, score, level and block counts are fields shared
 * by the loop, the layout routine and the painter. When the ball drops off the bottom, the score
 * is checked against record 1 of the high-score store and play restarts at level 1.
 */
import java.io.ByteArrayOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;

public final class BreakoutCanvas extends GameCanvas implements Runnable{

    //All variables for sprites,image and positions
    int paddleX=0,paddleY=0,ballDX,ballDY,ballX,ballY,screenWidth,score=0;
    Sprite paddleSprite,ballSprite;
    Thread gameThread;
    static Random random;
    Image blockImage;
    /**
     * Indices 0..blockCount hold live sprites. blockCount peaks at 87 (23 plus three 16-block
     * steps for levels 2 to 5), so 97 slots cover every level.
     */
    Sprite[] blocks=new Sprite[97];

    //Images for ball, paddle and blank blocks
    Image paddleImage;
    Image ballImage;
    Image blankImage;

    //Counting the amount of blocks and hits
    int blockCount=23, hitCount=0;
    /**
     * Kept as text for drawing and converted with parseInt whenever it is raised or capped.
     */
    String level="1";
    protected Image backBuffer;

    public BreakoutCanvas(){
        // Passing true suppresses ordinary key events for game keys, so movement comes only from
        // getKeyStates polling in handleInput.
        super(true);
        // backBuffer stays null on double-buffered platforms, and drawScene then paints straight
        // to the screen Graphics.
        if(!isDoubleBuffered()) {
            backBuffer = Image.createImage(this.getWidth(), this.getHeight());
        }
        //Position paddle, ball
        paddleX=15;
        paddleY=this.getHeight()-10;
        // The ball starts 14 pixels right of and 15 above the paddle's reference point.
        // layoutLevel and the loss reset use the same offsets.
        ballX=paddleX+14;
        ballY=paddleY-15;

        //Various globals
        screenWidth=this.getWidth();

        //Using Ball and paddle images as sprites
        try{
            ballImage=Image.createImage("/ball.png");
            paddleImage=Image.createImage("/paddle.png");
            // A 1x1 mutable image, used to replace blocks once they are hit.
            blankImage=Image.createImage(1,1);
        }catch(Exception e){
            System.out.println(e);
            e.printStackTrace();
        }

        ballSprite=new Sprite(ballImage);
        paddleSprite=new Sprite(paddleImage);
        layoutLevel();
        random=new Random();	
        // The thread is only created here, so the owner must call gameThread.start() for play to
        // begin.
        gameThread=new Thread(this);
    }

    public final void run(){
        Thread curThread=Thread.currentThread();
        // The loop runs while the gameThread field still refers to this running thread, so
        // assigning another value to the field ends play after the current frame.
        while(curThread==gameThread){
            this.handleInput();
            int j=0;
            try{
                // Inclusive bound, because every index from 0 to blockCount holds a live sprite.
                while(j<=blockCount){
                    //Check for collision
                    if(ballSprite.collidesWith(blocks[j], false)){
                        // A hit block is swapped for a blank 1x1 sprite parked at (1,1) rather
                        // than removed, which keeps every index valid for the paint loop.
                        blocks[j]=new Sprite(blankImage);
                        blocks[j].setRefPixelPosition(1, 1);
                        score+=1;

                        //Direction of ball
                        ballDY=4;ballDX=1;
                        hitCount+=1;

                        //Layout new level if all blocks gone
                        if(hitCount>blockCount){

                            //Next level
                            level=Integer.toString(Integer.parseInt(level)+1);

                            //Level is capped at 5, otherwise add another set of blocks
                            if(Integer.parseInt(level)>5)
                                level=Integer.toString(Integer.parseInt(level)-1);
                            else
                                blockCount+=16;

                            //Reset hitcount then layout level.
                            hitCount=0;
                            // Rebuilds every sprite from index 0 to the new blockCount and puts
                            // the ball back above the paddle.
                            layoutLevel();
                        }
                    }
                    j++;
                }

                //If ball collides with paddle bounce it back up in a random direction
                if(ballSprite.collidesWith(paddleSprite, false)){
                    // randomInt(0,1) yields 0 or 1, choosing a left or right step after the upward
                    // bounce.
                    int a=this.randomInt(0, 1);
                    if(a==0)
                        ballDX=-1;
                    else
                        ballDX=1;
                    ballDY=-4;	
                } 

                //Check if losing a live
                if(ballY>=this.getHeight()){
                	//Check highscore
                	try { 
                		RecordStore r=RecordStore.openRecordStore("Q-highscore", true); 
                		byte[] buffer = r.getRecord(1);
                		StringBuffer recStr = new StringBuffer(); 
                		// Each byte holds one decimal digit, so appending the byte values as
                		// numbers rebuilds the text: bytes {4,7} give "47". The store's initial
                		// single zero byte reads as 0.
                		for (int i=0; i < buffer.length; i++) 
                			recStr.append( buffer[i]);
                		
                		//If new highscore store it
                		if(score>Integer.parseInt(recStr.toString())){
                			String scoreText=String.valueOf(score);
                			System.out.println(scoreText);
                			ByteArrayOutputStream os = new ByteArrayOutputStream();
                			// Writes the score back one digit per byte to match the read above:
                			// 152 becomes bytes {1,5,2}.
                			for(int i=0;i<scoreText.length();i++){
                				char[] d={scoreText.charAt(i)};
                				String z=new String(d);
                				os.write(Integer.parseInt(z));
                			}
                			byte[] b = os.toByteArray();
                			r.setRecord(1, b, 0, b.length);
                		}
                	}catch (Exception e) { 
                		System.out.println(e);
                	}
                	
                	//Reset levels
                    this.layoutLevel();
                    ballX=paddleX+14;
                    ballY=paddleY-15;
                    hitCount=0;
                    blockCount=23;
                    level="1";
                    score=0;
                    this.repaint();
                }	

                //Handle which way the ball direction changes
                if (ballX>=this.getWidth()-9){
                    ballDX=-1;}	
                else if (ballX<=9){
                    ballDX=1;}
                else if (ballY<=16){
                    ballDY=4;}
                ballX+=ballDX;
                ballY+=ballDY;

                //Set ball position
                ballSprite.setRefPixelPosition(ballX,ballY);

                //Set paddle position
                paddleSprite.setRefPixelPosition(paddleX, paddleY);

                this.repaint();

                //Pause
                try{Thread.sleep(1);}catch(InterruptedException ie){}
            }catch(Exception e){System.out.println(e);}}}

    //Layout level
    private void layoutLevel(){
        ballX=paddleX+14;
        ballY=paddleY-15;
        // Blocks fill rows of eight, 22 pixels apart starting at x 5, with rows 11 pixels apart
        // starting at y 20. ycount cycles 1, 2, 3, so each new row takes the next of three images.
        // Example: index 8 starts the second row at (5,31).
        int xNew=5,yNew=20,xCount=0,ycount=1;
        String blockBImg="/blockB.png",blockPImg="/blockP.png",blockGImg="/blockG.png",blockYImg="/blockY.png";
        for(int i=0;i<=blockCount;i++){
            if(xCount>=8){
                xNew=5;
                xCount=0;
                ycount+=1;
                yNew+=11;
                if(ycount>=4){
                    ycount=1;
                }
            }

            // An image is loaded for every block. If loading fails, blockImage keeps whatever it
            // held before.
            try{
                if(ycount==1)
                    blockImage=Image.createImage(blockBImg);
                if(ycount==2)
                    blockImage=Image.createImage(blockYImg);
                if(ycount==3)
                    blockImage=Image.createImage(blockGImg);
                if(ycount==4)
                    blockImage=Image.createImage(blockPImg);
            }catch(Exception e){}
            blocks[i]=new Sprite(blockImage);
            blocks[i].setRefPixelPosition(xNew,yNew);
            xNew+=22;
            xCount+=1;
        }
    }

    //Handle input 
    private void handleInput(){

        int input = getKeyStates();

        //Move paddle to right
        if ((input & RIGHT_PRESSED) != 0){ 
            // The right move is refused once paddleX+39 reaches the screen width. On a 128-pixel
            // screen, steps of 5 from 15 stop at 90.
            if((paddleX+39)>=this.getWidth()){
                paddleX=paddleX;
            }
            else{
                paddleX+=5;
                paddleY=paddleY;
            }
        }

        //Move paddle to left
        if ((input & LEFT_PRESSED) != 0){ 
            // Steps of 5 from the start at 15 land exactly on 0, where the left move stops.
            if(paddleX<=0){
                paddleX=paddleX;
            }
            else{
                paddleX-=5;
                paddleY=paddleY;
            }}

        this.repaint();}

    private static int randomInt(int min,int max){
        int range=(max-min)+1;
        // Taking the absolute value of the remainder maps nextInt onto 0..range-1, so the result
        // falls in min..max inclusive.
        int k=random.nextInt()%range;
        if(k<0)
            k=-(k);
        return(min+k);}

    //Paint graphics to screen
    public final void paint(Graphics g){
    	this.drawScene(g);}
    
    private void drawScene(Graphics g){
    	// Draws into the back buffer when one exists; otherwise draws straight into the screen
    	// Graphics.
    	Graphics g2 = backBuffer==null? g : backBuffer.getGraphics();
    	
    	//Background
        g2.setColor(0);
        g2.fillRect(0,0,getWidth(),getHeight()); 
        
        //Background
        g2.fillRect(0,0,this.getWidth(),this.getHeight());
        g2.setColor(0);
        
        //Draw level and score
        g2.setColor(0xFF0000);
        // Status text sits in the strip above the divider line at y 15, which the ball's top
        // bounce keeps clear.
        g2.drawString("Level: "+level,0,   0, 0); 
        g2.drawString("Score: "+score,55,   0, 0); 
        
        //Draw line across screen
        g2.drawLine(0,15,screenWidth,15);
        
        //Paint paddle and ball sprites
        paddleSprite.paint(g2); 
        ballSprite.paint(g2);
        
        //Paint blocks
        for(int i=0;i<=blockCount;i++){
            blocks[i].paint(g2);
        }
        //flush
        if(backBuffer!=null){
        	// Copies the finished off-screen frame to the screen in one step.
        	g.drawImage(backBuffer,0,0,Graphics.TOP|Graphics.LEFT);
        }
    }
}
