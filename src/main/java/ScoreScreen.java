/*
 * Match score screen that first paints a scaled image, then lists match titles and, on OK, shows
 * the chosen match's details. Cricket.run fills titles and links before calling showList; OK or
 * Refresh starts run on a new thread, which builds the page address from links, parsePage pulls
 * strings from the fetched text into items, and showDetails joins them into lines for detailList.
 * state decides painting, and position is a text cursor shared with Cricket.run.
 */
import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScoreScreen extends ContainerCanvas
    implements Runnable, CommandListener
{

    public ScoreScreen()
    {
        loader = new HttpTextFetcher();
        okCommand = new Command("OK", 1, 1);
        backCommand = new Command("Back", 1, 1);
        exitCommand = new Command("Exit", 1, 3);
        refreshCommand = new Command("Refresh", 1, 0);
        items = new String[50];
        itemCount = 0;
        entryCount = 0;
        itemIndex = 0;
        state = 0;
        // The height leaves 20 pixels, matching the fixed top offset from which each ListCanvas
        // draws.
        matchList = new ListCanvas(0, 20, getWidth(), getHeight() - 20);
        detailList = new ListCanvas(0, 20, getWidth(), getHeight() - 20);
    }

    /**
     * Lists titles that have both a title and a link.
     */
    public final void showList(String as[])
    {
        // Back and Refresh belong to the detail view, so they are removed and OK is offered.
        removeCommand(backCommand);
        addCommand(okCommand);
        removeCommand(refreshCommand);
        position = 0;
        lines = new String[as.length];
        int i = -1;
        // titles and links are read at the same index, so links must be at least as long as as.
        // Titles A, null, C with links x, y, null list only A.
        for(int j = 0; j < as.length; j++)
            if(links[j] != null && as[j] != null)
            {
                position++;
                lines[++i] = as[j];
            }
        String as2[] = new String[i + 1];
        System.arraycopy(lines, 0, as2, 0, i + 1);
        position = lines.length;
        state = 1;
        matchList.setItems(as2);
        // Only matchList remains as a component, so it alone is painted and receives keys and
        // taps.
        clear();
        addComponent(matchList);
        repaint();
    }

    /**
     * Numeric entries are appended to the preceding text entry with two leading spaces, e.g.
     * "Runs", "45", "3" becomes "Runs  45  3". A line is stored when the next non-numeric entry
     * starts, and the last one when the entries end.
     */
    private void showDetails(String as[])
    {
        try
        {
            state = 2;
            removeCommand(okCommand);
            addCommand(refreshCommand);
            addCommand(backCommand);
            StringBuffer stringbuffer = new StringBuffer();
            lines = new String[as.length];
            int i = -1;
            for(int j = 0; j < lines.length; j++)
            {
                // null and empty entries are skipped, so they neither start a line nor join one.
                if(as[j] != null && !as[j].equals(""))
                    if(isNumeric(as[j]))
                    {
                        stringbuffer.append("  ").append(as[j]);
                    } else
                    {
                        if(stringbuffer.length() > 0)
                        {
                            lines[++i] = stringbuffer.toString();
                            stringbuffer.delete(0, stringbuffer.length());
                        }
                        stringbuffer.append(as[j]);
                    }
            }

            if(stringbuffer.length() > 0)
                lines[++i] = stringbuffer.toString();
            String as2[] = new String[i + 1];
            System.arraycopy(lines, 0, as2, 0, i + 1);
            clear();
            addComponent(detailList);
            // Selecting row 0 also sets scrollOffset to 0 through setSelectedIndex, so details
            // open at the top.
            detailList.setSelectedIndex(0);
            detailList.setItems(as2);
            repaint();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Fills items, which grows when full, with strings each taken from whichever marker occurs
     * first after position. i counts passes without a match, and parsing stops after 50.
     */
    private void parsePage(String s)
    {
        // state 4 marks parsing; paint treats it like any other non-zero state.
        state = 4;
        itemIndex = 0;
        items = new String[50];
        position = 0;
        int i = 0;
        String s1 = HttpTextFetcher.fetchContent(s, "abcdedsshuf", 1500L);
        // When there is no block_header, indexOf returns -1, which later indexOf calls treat as 0,
        // so the whole text is searched.
        position = s1.indexOf("block_header", 0);
        for(totalLength += s1.length(); position < s1.length() && i < 50;)
        {
            i++;
            // A pass stores at most one item.
            if(itemIndex == items.length)
                items = grow(items);
            int j = s1.indexOf("news_row", position);
            int k = s1.indexOf("block_sub_header", position);
            int i1 = s1.indexOf("playerstats", position);
            int j1 = s1.indexOf("data_row", position);
            // Both news_row variants contain news_row, so j is at or before either one, and j
            // equal to one of them means the nearest news_row is that variant.
            int k1 = s1.indexOf("news_row highlight", position);
            int l1 = s1.indexOf("news_row even", position);
            // A missing marker becomes the text's length so it loses every nearest-marker
            // comparison.
            if(j < 0)
                j = s1.length();
            if(k < 0)
                k = s1.length();
            if(i1 < 0)
                i1 = s1.length();
            if(j1 < 0)
                j1 = s1.length();
            if(k1 < 0)
                k1 = s1.length();
            if(l1 < 0)
                l1 = s1.length();
            // A plain news_row is taken only when it starts before both variants. Its text runs
            // from nine past the marker to one before the nearer of /div and <a.
            if(j < k && j < i1 && j < j1 && j < k1 && j < l1)
            {
                i = 0;
                int l;
                if((l = s1.indexOf("/div", j)) < 0)
                    l = s1.length();
                if(s1.indexOf("<a", j) >= 0 && s1.indexOf("<a", j) < l)
                    l = s1.indexOf("<a", j);
                String s2 = s1.substring(j + 9, l - 1);
                s2 = stripTags(s2);
                items[itemIndex++] = s2;
                position = j + 1;
            } else
            if(k < j && k < i1 && k < j1)
            {
                i = 0;
                int i2;
                if((i2 = s1.indexOf("/td", k)) < 0)
                    i2 = s1.length();
                if(s1.indexOf("/div", k) < i2)
                    i2 = s1.indexOf("/div", k);
                String s4 = s1.substring(k + 18, i2 - 1);
                items[itemIndex++] = s4;
                position = k + 1;
            } else
            if(i1 < j && i1 < k && i1 < j1)
            {
                // At index 0 nothing is stored and position stays put; the pass still counts
                // toward the limit.
                if(i1 > 0)
                {
                    i = 0;
                    String s3 = s1.substring(i1 + 12, s1.indexOf("/a", i1) - 1);
                    char ac[] = new char[s3.length()];
                    int j2 = 0;
                    // Only ASCII letters are kept, so "J. Smith" becomes "JSmith".
                    for(int k2 = 0; k2 < s3.length(); k2++)
                        if(s3.charAt(k2) >= 'a' && s3.charAt(k2) <= 'z' || s3.charAt(k2) >= 'A' && s3.charAt(k2) <= 'Z')
                            ac[j2++] = s3.charAt(k2);

                    StringBuffer stringbuffer1 = new StringBuffer();
                    for(int l2 = 0; l2 < j2; l2++)
                        stringbuffer1.append(ac[l2]);

                    s3 = stringbuffer1.toString();
                    items[itemIndex++] = s3;
                    position = i1 + 1;
                }
            } else
            if(j1 < j && j1 < k && j1 < i1)
            {
                i = 0;
                // The text from 8 past the marker up to the next '<' keeps only its digits: ">12
                // (3)" becomes "123".
                String s5 = s1.substring(j1 + 8, s1.indexOf("<", j1));
                s5 = extractDigits(s5);
                items[itemIndex++] = s5;
                position = j1 + 1;
            } else
            if(j < k && j < i1 && j < j1 && j == k1)
            {
                i = 0;
                int j3;
                if((j3 = s1.indexOf("/div", j)) < 0)
                    j3 = s1.length();
                if(s1.indexOf("<a", k1) >= 0 && s1.indexOf("<a", k1) < j3)
                    j3 = s1.indexOf("<a", k1);
                String s6 = s1.substring(k1 + 19, j3 - 1);
                s6 = stripTags(s6);
                items[itemIndex++] = s6;
                position = k1 + 1;
            } else
            if(j < k && j < i1 && j < j1 && j == l1)
            {
                i = 0;
                int k3;
                if((k3 = s1.indexOf("/div", j)) < 0)
                    k3 = s1.length();
                if(s1.indexOf("<a", l1) >= 0 && s1.indexOf("<a", l1) < k3)
                    k3 = s1.indexOf("<a", l1);
                String s7 = s1.substring(l1 + 14, k3 - 1);
                s7 = stripTags(s7);
                items[itemIndex++] = s7;
                position = l1 + 1;
            } else
            {
                position++;
            }
        }

    }

    /**
     * Only '>' characters are removed, so "a>b>" becomes "ab" while '<' and tag names stay.
     */
    private static String stripTags(String s)
    {
        char ac[] = new char[s.length()];
        int i = 0;
        for(int j = 0; j < s.length(); j++)
            if(s.charAt(j) != '>')
                ac[i++] = s.charAt(j);

        StringBuffer stringbuffer = new StringBuffer();
        for(int k = 0; k < i; k++)
            stringbuffer.append(ac[k]);

        s = stringbuffer.toString();
        return s;
    }

    /**
     * Keeps ASCII digits in order; text with no digits yields an empty string.
     */
    private static String extractDigits(String s)
    {
        char ac[] = new char[s.length()];
        int i = 0;
        for(int j = 0; j < s.length(); j++)
            if(s.charAt(j) >= '0' && s.charAt(j) <= '9')
                ac[i++] = s.charAt(j);

        StringBuffer stringbuffer = new StringBuffer();
        for(int k = 0; k < i; k++)
            stringbuffer.append(ac[k]);

        s = stringbuffer.toString();
        return s;
    }

    /**
     * A copy of array with twice its slots, for an array that is full.
     */
    static String[] grow(String array[])
    {
        // An empty array stays empty, since twice zero is zero.
        String grown[] = new String[array.length * 2];
        System.arraycopy(array, 0, grown, 0, array.length);
        return grown;
    }

    public final synchronized void run()
    {
        // The placeholder link "sf" is two characters, so no detail page is fetched for it, nor
        // before the list is read. Real links are relative paths appended to the host.
        if(links[0] != null && links[0].length() > 3)
        {
            // The selected row's index picks the link, and parsePage fills items before
            // showDetails reads them, all on this thread.
            String s = (new StringBuffer()).append("http://wap.cricbuzz.com").append(links[matchList.selectedIndex]).toString();
            parsePage(s);
            showDetails(items);
        }
    }

    public final void paint(Graphics g)
    {
        g.setColor(0xff80);
        g.fillRect(0, 0, getWidth(), getHeight());
        // state is 0 only from the constructor until showList runs.
        if(state == 0)
        {
            try
            {
                Image image = Image.createImage("/ConcetteCorporation.png");
                int i = getWidth();
                int j = getHeight();
                int k = i;
                Image image2;
                int l = (image2 = image).getWidth();
                int i1 = image2.getHeight();
                Image image3;
                Graphics graphics = (image3 = Image.createImage(k, j)).getGraphics();
                // Nearest-neighbour scaling: each target pixel gets a one-pixel clip and the image
                // is offset so that source pixel (k1*l/k, j1*i1/j) lands there. On a canvas 200
                // pixels wide, an image 100 wide is drawn at 25 for x 50, showing its pixel 25.
                for(int j1 = 0; j1 < j; j1++)
                {
                    for(int k1 = 0; k1 < k; k1++)
                    {
                        graphics.setClip(k1, j1, 1, 1);
                        graphics.drawImage(image2, k1 - (k1 * l) / k, j1 - (j1 * i1) / j, 20);
                    }

                }

                // createImage of a mutable image returns an immutable copy, which is drawn at the
                // top left.
                Image image4 = Image.createImage(image3);
                g.drawImage(image4, 0, 0, 0);
            }
            catch(IOException ioexception)
            {
                ioexception.printStackTrace();
            }
        } else
        {
            super.paint(g);
        }
    }

    public final void commandAction(Command command, Displayable displayable)
    {
        // OK and Refresh both re-run the fetch of the selected match on a new thread; run is
        // synchronized, so such fetches take turns.
        if(command.equals(okCommand))
        {
            new Thread(this).start();
        } else
        if(command.equals(exitCommand))
        {
            // The splash then shows its contact line, and SplashCanvas.run ends the MIDlet after
            // three seconds.
            Display.getDisplay(midlet).setCurrent(midlet.splashScreen);
            midlet.splashScreen.showSplash(true);
        } else
        if(command.equals(backCommand))
            showList(titles);
        else
        if(command.equals(refreshCommand))
        {
            new Thread(this).start();
        }
    }

    private static boolean isNumeric(String s)
    {
        // Any one-character string counts as numeric, so a lone letter is joined to the previous
        // line. An empty string also passes, but showDetails never passes one.
        if(s.length() == 1)
            return true;
        for(int i = 0; i < s.length(); i++)
            if(s.charAt(i) < '0' || s.charAt(i) > '9')
                return false;

        return true;
    }

    private HttpTextFetcher loader;
    Cricket midlet;
    Command okCommand;
    private Command backCommand;
    Command exitCommand;
    private Command refreshCommand;
    String titles[] = new String[10];
    String links[] = new String[10];
    private String items[];
    private String lines[];
    private int itemCount;
    int totalLength;
    int entryCount;
    private int itemIndex;
    /**
     * 0 before the list, 1 for the list, 2 for details and 4 while parsing; paint only tests it
     * against 0.
     */
    private byte state;
    String previousHeader;
    String currentHeader;
    /**
     * Cricket.run and parsePage each reset it before scanning, and showList overwrites it.
     */
    int position;
    ListCanvas matchList;
    ListCanvas detailList;

}
