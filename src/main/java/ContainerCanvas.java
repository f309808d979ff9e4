import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Holds up to 10 children and forwards paint, key and pointer events to ListCanvas and BlankCanvas
 * children in slot order.
 */
public class ContainerCanvas extends Canvas
{

    public ContainerCanvas()
    {
        components = new Object[10];
        componentCount = 0;
    }

    public final void addComponent(ListCanvas listcanvas)
    {
        // At most 10 components can be added between clear() calls.
        components[componentCount++] = listcanvas;
    }

    public final void clear()
    {
        // A new array drops the previous children, so they are no longer painted or sent events.
        components = new Object[10];
        componentCount = 0;
    }

    protected void paint(Graphics g)
    {
        // All 10 slots are visited; empty slots are null and fail both instanceof checks.
        for(int i = 0; i < components.length; i++)
        {
            if(components[i] instanceof BlankCanvas)
            {
                BlankCanvas blankcanvas;
                (blankcanvas = (BlankCanvas)components[i]).paint(g);
            }
            if(components[i] instanceof ListCanvas)
            {
                ListCanvas listcanvas;
                (listcanvas = (ListCanvas)components[i]).paint(g);
            }
        }

    }

    public void keyPressed(int i)
    {
        for(int j = 0; j < components.length; j++)
        {
            if(components[j] instanceof BlankCanvas)
            {
                BlankCanvas blankcanvas;
                (blankcanvas = (BlankCanvas)components[j]).keyPressed(i);
            }
            if(components[j] instanceof ListCanvas)
            {
                ListCanvas listcanvas;
                (listcanvas = (ListCanvas)components[j]).keyPressed(i);
            }
            // A repaint is requested after forwarding so a changed selection is shown.
            repaint();
        }

    }

    public void pointerPressed(int i, int j)
    {
        for(int k = 0; k < components.length; k++)
        {
            if(components[k] instanceof ListCanvas)
            {
                ListCanvas listcanvas;
                (listcanvas = (ListCanvas)components[k]).pointerPressed(i, j);
            }
            repaint();
        }

    }

    private Object components[];
    private int componentCount;
}
