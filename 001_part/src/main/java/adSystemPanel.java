/*
 * Shows an advertisement image centred on a white canvas, falling back to a bundled logo and a
 * fixed link when the ad can't be downloaded. The constructor loads the logo, records the screen
 * size and then downloads the ad on the calling thread, so the size must be known first. getURL
 * returns the link taken from the ad response. scale is a standalone nearest-neighbour resize.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class adSystemPanel extends Canvas implements Runnable {
    
    private String url;
    private Image adImage = null;
    private int width;
    private int height;
    private Image logoImage = null;
    
    /** Creates a new instance of adSystemPanel */
    public adSystemPanel() {
        try{ logoImage = Image.createImage("/qstuff.png"); }
        catch (Exception e){ System.out.println(e); }
        width = getWidth();
        height = getHeight();
        // Runs before the fallback check, because a failed download leaves adImage null.
        downloadAdd();
        if(adImage == null){
            adImage = logoImage;
            url = "http://mobile.vendor.example";
        }
        repaint();
        Thread t = new Thread(this);
        t.start();
    }
    public void run(){
        try{
            Thread.sleep(10000);
        }
        catch(Exception e){ System.out.println(e); }
    }
    public void downloadAdd(){
        int w128,w176,w240,imageWidth;
        w128 = width - 128;
        w176 = width - 176;
        w240 = width - 240;
        // A candidate wider than the screen gets 500, so the smallest remaining difference picks
        // the widest candidate that fits. For width 200 the differences are 72, 24 and 500, so 176
        // is chosen. Below 128 all three are 500, no comparison holds, and 128 stays.
        if(w128 < 0){w128 = 500;}
        if(w176 < 0){w176 = 500;}
        if(w240 < 0){w240 = 500;}
        imageWidth = 128;
        if(w128 < w176 & w128 < w240){ imageWidth = 128; }
        if(w176 < w128 & w176 < w240){ imageWidth = 176; }
        if(w240 < w176 & w240 < w128){ imageWidth = 240; }
        String url = "http://203.0.113.10/adSystem/mobileAd.php?width=" + getWidth() + "&height=" + getHeight() + "&width2=" + imageWidth;
        HttpConnection c = null;
        InputStream is = null;
        int rc;
        try{
            c=(HttpConnection)Connector.open(url);
            // A non-200 status goes to the catch, leaving adImage null.
            if((rc = c.getResponseCode()) != HttpConnection.HTTP_OK){throw new IOException("HTTP response code: " + rc);}
            is = c.openInputStream();
            this.url = c.getHeaderField("Url");
            adImage = Image.createImage(is);
            is.close();
            c.close();
        }
        catch(Exception e){ System.out.println(e); }
    }
    public String getURL(){ return this.url; }
    public void paint(Graphics g){
        g.setColor(255,255,255);
        g.fillRect(0,0,width,height);
        // Anchor 0 means top-left, so subtracting half the image size centres it.
        g.drawImage(adImage,((width/2)-(adImage.getWidth()/2)),height/2-(adImage.getHeight()/2),0);
    }
    public static Image scale(Image src, int w, int h){
        long stage1 = System.currentTimeMillis();
        int[] inPixels = new int[src.getWidth()*src.getHeight()];
        src.getRGB(inPixels,0,src.getWidth(),0,0,src.getWidth(),src.getHeight());
        int[] outPixels = new int[w*h];
        int outOffset = 0;
        for (int y = 0; y < h; y++){
            // Nearest-neighbour mapping by integer division: source height 100 and h 50 map row 10
            // to row 20.
            int srcY = y * src.getHeight() / h;
            for (int x = 0; x < w; x++){
                outPixels[outOffset] = inPixels[(src.getWidth()*srcY)+(x*src.getWidth()/w)];
                outOffset++;
            }
        }
        Image result = Image.createRGBImage(outPixels,w,h,true);
        long stage2 = System.currentTimeMillis();
        // Milliseconds are divided by 1000, so any run under a second prints 0.
        System.out.println("Scaled "+src.getWidth()+"x"+src.getHeight()+" in "+((stage2-stage1)/1000)+" seconds");
        return result;
    }
}
