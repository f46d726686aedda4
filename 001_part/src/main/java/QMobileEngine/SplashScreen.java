/*
 * Fills the canvas with white and, when the logo image loaded, draws it centred on the screen.
 */
package QMobileEngine;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * This class shows the vendor's logo while the software starts
 */
public class SplashScreen extends Canvas {
    
    private Image logoImage = null;
    
    public SplashScreen() {
        // If the image fails to load, logoImage stays null and paint draws only the white
        // background.
        try{ logoImage = Image.createImage("/qstuff.png"); }
        catch (Exception e){ System.out.println(e); }
    }
    
    public void paint(Graphics g){
        g.setColor(255,255,255);
        g.fillRect(0,0,getWidth(),getHeight());
        if(logoImage != null)
            g.drawImage(logoImage,getWidth()/2,getHeight()/2,Graphics.HCENTER|Graphics.VCENTER);
    }
}
