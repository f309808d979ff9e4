import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.*;

/**
 * The jobs of the MIDlet, in their order, on one start of Cricket in MicroEmulator's headless
 * host, with the match site's stand-in (stubs/MatchSite.java) behind the JVM's proxy setting.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CricketTest
{

    @BeforeClass
    public static void startSiteAndMidlet() throws Exception
    {
        data = File.createTempFile("matches", ".txt");
        write("Gamma 19/0 (4 ov)");
        // Binding port 0 lets the system pick a free port; the socket is closed so the child
        // process can bind that port.
        ServerSocket socket = new ServerSocket(0);
        port = socket.getLocalPort();
        socket.close();
        site = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/MatchSite.java", "" + port, data.getPath())
            .redirectErrorStream(true).start();
        final BufferedReader out = new BufferedReader(new InputStreamReader(site.getInputStream()));
        // readLine blocks until the child prints its ready line, so the MIDlet cannot send a
        // request before the server listens.
        assertEquals("listening on " + port, out.readLine());
        // After the ready line, every line the child prints is a requested path; the loop ends
        // when the stream closes as the process stops.
        Thread reader = new Thread(() -> {
            try
            {
                for(String line; (line = out.readLine()) != null;)
                    paths.add(line);
            }
            catch(Exception e)
            {
            }
        });
        // A daemon thread does not keep the JVM alive after the tests finish.
        reader.setDaemon(true);
        reader.start();
        System.setProperty("java.awt.headless", "true");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + port);
        // Headless.main returns once startApp has, after the splash; the test watches the splash.
        new Thread(() -> Headless.main(new String[] {"--appclassloader", "system", "Cricket"})).start();
    }

    @AfterClass
    public static void stopSite()
    {
        site.destroy();
        data.delete();
    }

    @Test
    public void a_startShowsSplashThenScoreScreen() throws Exception
    {
        // midlet is still null here, so current() falls back to MIDletBridge; await retries until
        // the splash is the current Displayable.
        SplashCanvas splash = await(() -> current() instanceof SplashCanvas ? (SplashCanvas)current() : null);
        midlet = splash.midlet;
        assertNotNull(midlet.logo);
        screen = await(() -> current() instanceof ScoreScreen ? (ScoreScreen)current() : null);
        assertEquals("[OK, Exit]", labels());
        // A new mutable image starts white, so a white top-left pixel shows that paint left that
        // corner untouched; the mask drops the alpha byte.
        Image shot = Image.createImage(screen.getWidth(), screen.getHeight());
        screen.paint(shot.getGraphics());
        int pixel[] = new int[1];
        shot.getRGB(pixel, 0, 1, 0, 0, 1, 1);
        assertEquals("the blank image, not the background", 0xffffff, pixel[0] & 0xffffff);
    }

    @Test
    public void b_matchListPairsHeadingsWithLinks() throws Exception
    {
        // The cast of a null field gives null, so await keeps polling until the fetch has filled
        // the list.
        String items[] = await(() -> (String[])field(screen.matchList, "items"));
        assertArrayEquals(new String[] {"Alpha v Beta", "Gamma v Delta", "Echo v Foxtrot"}, items);
        assertEquals("/scorecard/2", screen.links[1]);
        assertEquals("[/cricket-match]", asked());
    }

    @Test
    public void c_keysAndTapMoveTheSelection()
    {
        // Starting on row 0 of three items, the presses reach 1, then 2, and the third stays on
        // the last row.
        int down = screen.getKeyCode(Canvas.DOWN);
        screen.keyPressed(down);
        screen.keyPressed(down);
        screen.keyPressed(down);
        assertEquals(2, screen.matchList.selectedIndex);
        screen.keyPressed(screen.getKeyCode(Canvas.UP));
        assertEquals(1, screen.matchList.selectedIndex);
        // y 21 lands in the first row, and one font height lower lands in the second.
        screen.pointerPressed(5, 21);
        assertEquals(0, screen.matchList.selectedIndex);
        screen.pointerPressed(5, 21 + Font.getDefaultFont().getHeight());
        assertEquals(1, screen.matchList.selectedIndex);
    }

    @Test
    public void d_okShowsTheSelectedMatch() throws Exception
    {
        // Clearing first makes asked report only the paths this test causes.
        paths.clear();
        press("OK");
        String rows[] = await(() -> (String[])field(screen.detailList, "items"));
        assertArrayEquals(new String[] {"Gamma innings", "Gale  12  9  1  0", "Dunn  7  15  0  0", "Gamma 19/0 (4 ov)", "Delta need 101",
            "Refresh for the latest score"}, rows);
        assertEquals("[Refresh, Back, Exit]", labels());
        assertEquals("[/scorecard/2]", asked());
    }

    @Test
    public void e_refreshFetchesThePageAgain() throws Exception
    {
        paths.clear();
        write("Gamma 25/0 (5 ov)");
        press("Refresh");
        // Row 3 is the score text row, after the section and two player rows.
        await(() -> ((String[])field(screen.detailList, "items"))[3].equals("Gamma 25/0 (5 ov)") ? "" : null);
        assertEquals("[/scorecard/2]", asked());
    }

    @Test
    public void f_backReturnsToTheList() throws Exception
    {
        press("Back");
        // Back is expected to leave the same state value that the placeholder test checks after
        // run.
        assertEquals(1, ((Byte)field(screen, "state")).intValue());
        assertEquals("[OK, Exit]", labels());
    }

    /**
     * NAME_ASCENDING runs this after f_backReturnsToTheList, because "b" sorts before "l".
     */
    @Test
    public void f_longPageShowsEveryRowThenAShorterOne() throws Exception
    {
        String text = "Gale drives through the covers for four";
        for(int n = 0; n < 4; n++)
            text += ", and again for four";
        // The section, 80 player rows, the text row and the highlight row give 83 items, so the
        // last player is at 80 and the text at 81.
        StringBuffer page = new StringBuffer("match Alpha v Beta\nmatch Gamma v Delta\nsection Gamma innings\n");
        for(int n = 0; n < 80; n++)
            page.append("player Gale " + n + " 9 1\n");
        save(page.append("text " + text + "\n").toString());
        // The selection is still 1 from the earlier tests, so this opens the second match.
        press("OK");
        String rows[] = await(() -> ((String[])field(screen.detailList, "items")).length == 83 ? (String[])field(screen.detailList, "items") : null);
        assertEquals("Gale  79  9  1", rows[80]);
        assertEquals(text, rows[81]);
        // Scrolling the long list down before returning lets the final paint run on a list that
        // shrank from 83 rows to 6.
        for(int n = 0; n < 40; n++)
            screen.keyPressed(screen.getKeyCode(Canvas.DOWN));
        press("Back");
        write("Gamma 19/0 (4 ov)");
        press("OK");
        await(() -> ((String[])field(screen.detailList, "items")).length == 6 ? "" : null);
        screen.paint(Image.createImage(screen.getWidth(), screen.getHeight()).getGraphics());
    }

    @Test
    public void g_exitShowsContactThenEnds() throws Exception
    {
        press("Exit");
        await(() -> current() == midlet.splashScreen ? "" : null);
        // After Exit, the splash is shown again with showContact set, and the MIDlet stays current
        // until it ends.
        assertEquals(Boolean.TRUE, field(midlet.splashScreen, "showContact"));
        assertSame(midlet, MIDletBridge.getCurrentMIDlet());
        await(() -> MIDletBridge.getCurrentMIDlet() != midlet ? "" : null);
    }

    @Test
    public void h_manyMatchesAreListedUnderTheirHeadings() throws Exception
    {
        String page = "match Cup\nmatch Cup\n";
        String titles[] = {"Cup", "Cup", "Game 3", "Game 4", "Game 5", "Game 6", "Game 7", "Game 8", "Game 9", "Game 10", "Game 11"};
        for(int n = 2; n < titles.length; n++)
            page += "match " + titles[n] + "\n";
        save(page);
        assertArrayEquals(titles, (String[])field(scan().matchList, "items"));
    }

    @Test
    public void h_pageWithoutMatchesListsPlaceholderThatOkSkips() throws Exception
    {
        // A page that only has a comment yields no matches, so the list page has no rows.
        save("# no match today\n");
        ScoreScreen empty = scan();
        assertEquals("No Current matches", empty.titles[0]);
        paths.clear();
        empty.run();
        assertEquals(1, ((Byte)field(empty, "state")).intValue());
        // paths is read directly because asked would wait for a path that never comes and then
        // time out.
        assertEquals("[]", paths.toString());
    }

    @Test
    public void i_siteStoppedListsUnableToConnect() throws Exception
    {
        // waitFor makes sure the port is closed before the new scan tries to connect.
        site.destroy();
        site.waitFor();
        assertEquals("Unable to Connect", scan().titles[0]);
    }

    @Test
    public void j_listKeysScrollPastVisibleRows() throws Exception
    {
        // The list is two rows high, so the third item can only be shown by scrolling.
        ListCanvas list = new ListCanvas(0, 20, 100, 2 * Font.getDefaultFont().getHeight());
        list.setItems(new String[] {"a", "b", "c"});
        int down = list.getKeyCode(Canvas.DOWN);
        list.keyPressed(down);
        list.keyPressed(down);
        // With the selection on index 2 and two visible rows, the first shown row is item 1.
        assertEquals(1, field(list, "scrollOffset"));
        // With an offset of 1, the first visible row is item 1.
        list.pointerPressed(5, 21);
        assertEquals(1, list.selectedIndex);
        list.keyPressed(list.getKeyCode(Canvas.UP));
        assertEquals(0, field(list, "scrollOffset"));
    }

    private static void write(String score) throws Exception
    {
        // Three matches, with Gamma v Delta second; its score row is the parameter, so refresh
        // tests can change one line.
        save("match Alpha v Beta\nsection Alpha innings\nplayer Ames 45 60 5 1\ntext Alpha 120/2\n"
            + "match Gamma v Delta\nsection Gamma innings\nplayer Gale 12 9 1 0\nplayer Dunn 7 15 0 0\ntext " + score
            + "\ntext Delta need 101\nmatch Echo v Foxtrot\ntext Starts at noon\n");
    }

    /**
     * Replaces the stand-in's data file, which it reads again on every request.
     */
    private static void save(String text) throws Exception
    {
        FileWriter writer = new FileWriter(data);
        writer.write(text);
        writer.close();
    }

    /**
     * A new Cricket's list scan, as the MIDlet runs it after the splash.
     */
    private static ScoreScreen scan() throws Exception
    {
        Cricket cricket = new Cricket();
        cricket.run();
        return (ScoreScreen)field(cricket, "scoreScreen");
    }

    /**
     * The paths asked of the stand-in since they were cleared, once it has printed one.
     */
    private static String asked() throws Exception
    {
        // Blocks until at least one path has been printed, then returns all of them in arrival
        // order.
        return await(() -> paths.isEmpty() ? null : paths.toString());
    }

    private static Displayable current()
    {
        // Display.getDisplay makes a Display when the MIDlet has none yet, so it waits for the
        // MIDlet's own.
        MIDlet running = midlet == null ? MIDletBridge.getCurrentMIDlet() : midlet;
        // Returns null until a Cricket MIDlet has display access, so Display.getDisplay is not
        // called too early.
        if(!(running instanceof Cricket) || MIDletBridge.getMIDletAccess(running).getDisplayAccess() == null)
            return null;
        return Display.getDisplay(running).getCurrent();
    }

    private static String labels() throws Exception
    {
        List<String> labels = new Vector<>();
        for(Command command : commands())
            labels.add(command.getLabel());
        return labels.toString();
    }

    /**
     * Picks a command by its label, as a user picks it on a soft key.
     */
    private static void press(String label) throws Exception
    {
        // commandAction runs on the test thread, once for each command with that label; an unknown
        // label does nothing.
        for(Command command : commands())
            if(command.getLabel().equals(label))
                screen.commandAction(command, screen);
    }

    @SuppressWarnings("unchecked")
    private static Vector<Command> commands() throws Exception
    {
        // getCommands is not public, so it is called by reflection; the result is copied into a
        // new Vector before the test iterates it.
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        return new Vector<>((Vector<Command>)commands.invoke(screen));
    }

    private static Object field(Object owner, String name) throws Exception
    {
        // getDeclaredField looks only at the object's own runtime class, not at its superclasses.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static <T> T await(Callable<T> condition) throws Exception
    {
        // An exception thrown by the condition ends the wait at once; only null results are
        // retried.
        for(long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50))
        {
            T value = condition.call();
            if(value != null)
                return value;
        }
        throw new AssertionError("timed out");
    }

    private static File data;
    private static int port;
    private static Process site;
    /**
     * Written by the reader thread and read by the tests, so it uses a thread-safe list.
     */
    private static List<String> paths = new CopyOnWriteArrayList<>();
    /**
     * Set by the first test and used by every later test that needs the running MIDlet or its
     * screen.
     */
    private static Cricket midlet;
    private static ScoreScreen screen;
}
