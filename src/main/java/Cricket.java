import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * MIDlet that shows a splash, then a match list built by scanning one fetched page for header and
 * link markers.
 */
public class Cricket extends MIDlet implements Runnable
{

    private ScoreScreen scoreScreen;
    public Command ok;
    Image logo;
    SplashCanvas splashScreen;

    public Cricket()
    {
        scoreScreen = new ScoreScreen();
        ok = new Command("Ok", 4, 0);
    }
    public void startApp()
    {
        try
        {
            // SplashCanvas.paint reads logo, so it must be loaded before the splash is made
            // current.
            logo = Image.createImage(getClass().getResourceAsStream("/Concette.png"));
            splashScreen = new SplashCanvas();
            // SplashCanvas uses this reference for logo and exitmid, so it is set before
            // setCurrent can trigger a paint.
            splashScreen.midlet = this;
            Display.getDisplay(this).setCurrent(splashScreen);
            splashScreen.showSplash(false);
            Thread.sleep(3000L);
            ScoreScreen scorescreen = scoreScreen;
            scorescreen.midlet = this;
            scorescreen.repaint();
            scorescreen.addCommand(scorescreen.okCommand);
            scorescreen.addCommand(scorescreen.exitCommand);
            scorescreen.matchList.setColors(0xff80, 0xff80, 0xff8000, 0, 0x5fff, 0xfff800);
            scorescreen.detailList.setColors(0xff80, 0xff80, 0xff8000, 0, 0x5fff, 0xfff800);
            scorescreen.setCommandListener(scorescreen);
            // The fetch and parse run on their own thread so startApp can return.
            new Thread(this).start();
        }
        catch(java.lang.Exception e)
        {
            e.printStackTrace();
        }
    }

    public void pauseApp()
    {
    }

    public void destroyApp(boolean flag)
    {
    }

    public void exitmid()
    {
        notifyDestroyed();
    }

    public void run()
    {
        Display.getDisplay(this).setCurrent(scoreScreen);
        try
        {
            Thread.sleep(2500L);
        }
        catch(InterruptedException e)
        {
            e.printStackTrace();
        }
        ScoreScreen scorescreen = scoreScreen;
        String s;
        // i and j carry the previous pass's link marker position and its following "/div" into the
        // next pass; -1 is no link.
        int i = -1; int j = 0;
        // An empty result leaves a two-character link; ScoreScreen.run only fetches when links[0]
        // is longer than 3.
        if((s = HttpTextFetcher.fetchContent("http://wap.cricbuzz.com/cricket-match", "janedoe", 1500L)).equals(""))
        {
            scorescreen.titles[0] = "Unable to Connect";
            scorescreen.links[0] = "sf";
        }
        scorescreen.position = 0;
        scorescreen.totalLength += s.length();
        int k = 0;
        // k counts passes without a new header; the scan stops after 50 such passes or past the
        // end of the text.
        do
        {
            if(scorescreen.position >= s.length() || k >= 50)
                break;
            k++;
            int l = s.indexOf("block_sub_header", scorescreen.position);
            int i1 = s.indexOf("/div", l);
            if(l > scorescreen.position)
            {
                k = 0;
                // l + 18 starts two characters after the 16-character marker; i1 - 1 stops one
                // character before "/div".
                scorescreen.currentHeader = s.substring(l + 18, i1 - 1);
                scorescreen.position = l + 1;
            }
            // An entry is stored once the next header lies beyond the last link marker, or no
            // header follows it, so each link is titled with the header seen before it.
            if((l > i || l == -1) && i != -1)
            {
                // entryCount indexes titles and links together; both grow when they are full.
                if(scorescreen.entryCount == scorescreen.titles.length)
                {
                    scorescreen.titles = ScoreScreen.grow(scorescreen.titles);
                    scorescreen.links = ScoreScreen.grow(scorescreen.links);
                }
                scorescreen.titles[scorescreen.entryCount++] = scorescreen.previousHeader;
                // The marker is 38 characters, so i + 39 skips it plus one more; j - 18 drops the
                // last 18 characters before "/div".
                scorescreen.links[scorescreen.entryCount - 1] = s.substring(i + 39, j - 18);
                scorescreen.position = i + 1;
            }
            i = s.indexOf("Commentary</a>&nbsp; | &nbsp; <a href=", scorescreen.position);
            j = s.indexOf("/div", i);
            // A next link before the current header stays under the header of the one stored.
            if(i > l)
                scorescreen.previousHeader = scorescreen.currentHeader;
        } while(true);
        // No entry was stored, so a placeholder title with a short link is shown.
        if(scorescreen.titles[0] == null)
        {
            scorescreen.titles[0] = "No Current matches";
            scorescreen.links[0] = "sf";
        }
        scorescreen.showList(scorescreen.titles);
    }

}
