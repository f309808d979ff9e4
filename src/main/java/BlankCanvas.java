/*
 * Canvas whose paint draws only a zero-size black rectangle and whose key handler does nothing.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class BlankCanvas extends Canvas
{

    public BlankCanvas()
    {
    }

    protected final void paint(Graphics g)
    {
        g.setColor(0);
        g.drawRect(0, 0, 0, 0);
    }

    public final void keyPressed(int keyCode)
    {
    }
}
