/*
 * Canvas that keeps up to ten components in one array and passes paint and key events to each
 * ListCanvas or BlankCanvas in it, in array order, while pointer presses go only to ListCanvas
 * entries. After each forwarded key or pointer event it asks for a repaint, and clear replaces the
 * array so that nothing is painted until components are added again.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class ContainerCanvas extends Canvas
{

    public ContainerCanvas()
    {
        components = new Object[10];
        componentCount = 0;
    }

    public final void addComponent(ListCanvas component)
    {
        // Components fill slots from zero in order; an eleventh add without clear throws
        // ArrayIndexOutOfBoundsException.
        components[componentCount++] = component;
    }

    public final void clear()
    {
        components = new Object[10];
        componentCount = 0;
    }

    protected void paint(Graphics g)
    {
        // Empty slots hold null, which fails both instanceof tests and is skipped.
        for(int i = 0; i < components.length; i++)
        {
            if(components[i] instanceof BlankCanvas)
            {
                ((BlankCanvas)components[i]).paint(g);
            }
            if(components[i] instanceof ListCanvas)
            {
                ((ListCanvas)components[i]).paint(g);
            }
        }

    }

    public void keyPressed(int keyCode)
    {
        for(int j = 0; j < components.length; j++)
        {
            if(components[j] instanceof BlankCanvas)
            {
                ((BlankCanvas)components[j]).keyPressed(keyCode);
            }
            if(components[j] instanceof ListCanvas)
            {
                ((ListCanvas)components[j]).keyPressed(keyCode);
            }
            repaint();
        }

    }

    public void pointerPressed(int x, int y)
    {
        for(int k = 0; k < components.length; k++)
        {
            if(components[k] instanceof ListCanvas)
            {
                ((ListCanvas)components[k]).pointerPressed(x, y);
            }
            repaint();
        }

    }

    private Object components[];
    private int componentCount;
}
