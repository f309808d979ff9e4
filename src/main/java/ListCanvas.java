/*
 * Scrolling text list painted from inside another canvas: setItems stores the strings and works
 * out how many rows fit, paint draws that many rows from scrollOffset, and keys or taps move
 * selectedIndex. Rows are one default-font height tall, start at x 0, y 20, and each text is cut
 * down with "..." to fit itemWidth. setItems must run before keyPressed, which reads items.length.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ListCanvas extends Canvas
{

    /**
     * Only the third and fourth arguments are kept, as row width and area height; the origin is
     * fixed.
     */
    public ListCanvas(int i, int j, int k, int l)
    {
        originX = 0;
        originY = 20;
        bgColor = 0xffffff;
        borderColor = 0;
        textColor = 0;
        selBorderColor = 0xff0000;
        selBgColor = 0xffff00;
        selTextColor = 255;
        selectedIndex = 0;
        itemWidth = k;
        areaHeight = l;
    }

    /**
     * Stores fixed values in the six colour fields that paint uses for normal and selected rows.
     */
    public final void setColors(int i, int j, int k, int l, int i1, int j1)
    {
        bgColor = 0xff80;
        borderColor = 0xff80;
        textColor = 0xff8000;
        selBorderColor = 0;
        selBgColor = 0x5fff;
        selTextColor = 0xfff800;
    }

    public final void paint(Graphics g)
    {
        g.setColor(65280);
        int i = originX;
        int j = originY;
        for(int k = 0; k < visibleRows; k++)
        {
            // Row k shows item k + scrollOffset, so scrolling shifts every row's text by the same
            // amount.
            if(k + scrollOffset == selectedIndex)
            {
                g.setColor(selBgColor);
                g.fillRect(i, j, itemWidth, Font.getDefaultFont().getHeight());
                g.setColor(selBorderColor);
                g.drawRect(i, j, itemWidth, Font.getDefaultFont().getHeight() - 1);
                g.setColor(selTextColor);
                g.drawString(truncate(items[k + scrollOffset]), i + 2, j, 0);
            } else
            {
                g.setColor(bgColor);
                g.fillRect(i, j, itemWidth, Font.getDefaultFont().getHeight());
                g.setColor(borderColor);
                g.drawRect(i, j, itemWidth, Font.getDefaultFont().getHeight() - 1);
                g.setColor(textColor);
                g.drawString(truncate(items[k + scrollOffset]), i + 2, j, 0);
            }
            j += Font.getDefaultFont().getHeight();
        }

    }

    public final void pointerPressed(int i, int j)
    {
        // The row index is the tap's distance below originY divided by the font height: with
        // height 16, a tap at y 53 gives (53 - 20) / 16 = 2, selecting scrollOffset + 2.
        if(j >= originY && j <= originY + visibleRows * Font.getDefaultFont().getHeight())
            setSelectedIndex(scrollOffset + (j - originY) / Font.getDefaultFont().getHeight());
    }

    public final void setItems(String as[])
    {
        items = as;
        // With an area height of 300 and a font height of 16, 18 rows fit; given only 5 items,
        // visibleRows drops to 5.
        visibleRows = areaHeight / Font.getDefaultFont().getHeight();
        if(visibleRows > items.length)
            visibleRows = items.length;
    }

    public final void keyPressed(int i)
    {
        int j;
        if((j = getGameAction(i)) == UP)
        {
            if(selectedIndex > 0)
                selectedIndex--;
        } else
        if(j == DOWN && selectedIndex < items.length - 1)
            selectedIndex++;
        // When the selection leaves the visible window by one row, the window moves one row to
        // follow it.
        if(selectedIndex > (scrollOffset + visibleRows) - 1)
            scrollOffset++;
        else
        if(selectedIndex < scrollOffset)
            scrollOffset--;
    }

    private String truncate(String s)
    {
        if(Font.getDefaultFont().stringWidth(s) > itemWidth)
        {
            // Five characters are cut at a time until the text plus "..." fits itemWidth, so the
            // result can be up to four characters shorter than needed.
            for(; Font.getDefaultFont().stringWidth(s) + Font.getDefaultFont().stringWidth("...") > itemWidth; s = s.substring(0, s.length() - 5));
            s = (new StringBuffer()).append(s).append("...").toString();
        }
        return s;
    }

    public final void setSelectedIndex(int i)
    {
        System.out.println((new StringBuffer()).append("focus").append(i).toString());
        selectedIndex = i;
        // A selection above the visible rows scrolls them up to it, as keyPressed does.
        if(selectedIndex < scrollOffset)
            scrollOffset = selectedIndex;
    }

    private int originX;
    private int originY;
    private int itemWidth;
    private int areaHeight;
    private int visibleRows;
    private int scrollOffset;
    private int bgColor;
    private int borderColor;
    private int textColor;
    private int selBorderColor;
    private int selBgColor;
    private int selTextColor;
    int selectedIndex;
    private String items[];
}
