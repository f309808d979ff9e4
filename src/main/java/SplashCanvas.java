/*
 * Full-screen splash that paints midlet.logo scaled to the canvas with one line of text near the
 * bottom right. showSplash picks the line, repaints and starts a thread that waits three seconds
 * and, only for the contact line, ends the MIDlet. midlet must be set before the first paint.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashCanvas extends Canvas
    implements Runnable
{

    public SplashCanvas()
    {
        showContact = false;
    }

    protected final void paint(Graphics g)
    {
        g.setColor(0xffffff);
        g.fillRect(0, 0, getWidth(), getHeight());
        Image image = midlet.logo;
        int i = getWidth();
        int j = getHeight();
        int k = i;
        Image image1;
        int l = (image1 = image).getWidth();
        int i1 = image1.getHeight();
        Image image2;
        Graphics graphics = (image2 = Image.createImage(k, j)).getGraphics();
        // Same nearest-neighbour scaling as in ScoreScreen: one-pixel clips with the logo offset
        // per pixel.
        for(int j1 = 0; j1 < j; j1++)
        {
            for(int k1 = 0; k1 < k; k1++)
            {
                graphics.setClip(k1, j1, 1, 1);
                graphics.drawImage(image1, k1 - (k1 * l) / k, j1 - (j1 * i1) / j, 20);
            }

        }

        g.drawImage(Image.createImage(image2), 0, 0, 0);
        g.setColor(0);
        String s;
        if(showContact)
        {
            s = "Write to:- info@studio.example";
            // The shorter text is used when the longer one would not fit within five pixels of the
            // right edge.
            if(Font.getDefaultFont().stringWidth(s) > getWidth() - 5)
                s = "info@studio.example";
        } else
        {
            s = "Dreams-Ideas-Success";
        }
        // The text is right-aligned five pixels from the right edge and sits two font heights
        // above the bottom.
        g.drawString(s, (getWidth() - Font.getDefaultFont().stringWidth(s)) - 5, getHeight() - 2 * Font.getDefaultFont().getHeight(), 0);
    }

    public final void showSplash(boolean flag)
    {
        showContact = flag;
        repaint();
        new Thread(this).start();
    }

    public final void run()
    {
        try
        {
            // Each showSplash starts its own thread; only a thread started with the contact line
            // ends the MIDlet.
            Thread.sleep(3000L);
            if(showContact)
                midlet.exitmid();
        }
        catch(InterruptedException interruptedexception)
        {
            interruptedexception.printStackTrace();
        }
    }

    Cricket midlet;
    private boolean showContact;
}
