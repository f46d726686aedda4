/*
 * Renders the ad panel into an off-screen image and measures the box around every non-white pixel,
 * which must be centred and of the expected size. The first test sends HTTP to a local game server
 * and expects a full-width banner with the served URL. The second test uses a closed port and
 * expects the bundled logo and the vendor site. The third test checks that scale fills the new
 * size by sampling source pixels.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class AdSystemPanelTest {

    /** paints the panel and gives the box around what is not white: x, y, width, height */
    static int[] shownBox(adSystemPanel panel) {
        int w = panel.getWidth(), h = panel.getHeight();
        Image image = Image.createImage(w, h);
        panel.paint(image.getGraphics());
        int[] pixels = new int[w * h];
        image.getRGB(pixels, 0, w, 0, 0, w, h);
        // The edges start past the image so the first non-white pixel sets all four; an all-white
        // 176 wide image would give a width of -1 - 176 + 1 = -176.
        int left = w, top = h, right = -1, bottom = -1;
        for (int i = 0; i < pixels.length; i++) {
            // The alpha byte is masked off, so only the RGB value decides whether a pixel counts
            // as white.
            if ((pixels[i] & 0xFFFFFF) != 0xFFFFFF) {
                // Pixels are row-major: with w = 176, index 400 is column 400 % 176 = 48 and row
                // 400 / 176 = 2.
                left = Math.min(left, i % w);
                right = Math.max(right, i % w);
                top = Math.min(top, i / w);
                bottom = Math.max(bottom, i / w);
            }
        }
        return new int[] {left, top, right - left + 1, bottom - top + 1};
    }

    static void assertCentred(adSystemPanel panel, int width, int height) {
        int[] box = shownBox(panel);
        assertEquals(width, box[2]);
        assertEquals(height, box[3]);
        // Integer halves: a 208 high panel and a 44 high box give y = 104 - 22 = 82.
        assertEquals(panel.getWidth() / 2 - width / 2, box[0]);
        assertEquals(panel.getHeight() / 2 - height / 2, box[1]);
    }

    @Test
    public void showsTheServedAdForTheScreenAndKeepsItsUrl() throws Exception {
        QBreakoutTest.proxy(GameServer.start(0).getAddress().getPort());
        Phone.start();
        adSystemPanel panel = new adSystemPanel();
        assertEquals(176, panel.getWidth());
        // A full-width banner a quarter of the width high: 176 / 4 = 44 pixels.
        assertCentred(panel, 176, 176 / 4);
        assertEquals(GameServer.AD_URL, panel.getURL());
    }

    @Test
    public void withoutServerShowsTheLogoAndVendorSite() throws Exception {
        // Nothing listens on this port, so the ad request fails.
        QBreakoutTest.proxy(QBreakoutTest.closedPort());
        Phone.start();
        adSystemPanel panel = new adSystemPanel();
        Image logo = Image.createImage("/qstuff.png");
        assertCentred(panel, logo.getWidth(), logo.getHeight());
        assertEquals("http://mobile.vendor.example", panel.getURL());
    }

    @Test
    public void scaleResizesBySampling() throws Exception {
        Phone.start();
        // two columns: red left, blue right
        Image src = Image.createRGBImage(new int[] {0xFFFF0000, 0xFF0000FF, 0xFFFF0000, 0xFF0000FF}, 2, 2, true);
        Image scaled = adSystemPanel.scale(src, 6, 3);
        assertEquals(6, scaled.getWidth());
        assertEquals(3, scaled.getHeight());
        int[] pixels = new int[18];
        scaled.getRGB(pixels, 0, 6, 0, 0, 6, 3);
        // Red at column 2 and blue at column 3 fit sampling target column x from source column x *
        // 2 / 6; index 17 is row 2, column 5.
        assertEquals(0xFF0000, pixels[2] & 0xFFFFFF);
        assertEquals(0x0000FF, pixels[3] & 0xFFFFFF);
        assertEquals(0x0000FF, pixels[17] & 0xFFFFFF);
    }
}
