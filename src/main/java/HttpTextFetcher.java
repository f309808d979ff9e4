import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class HttpTextFetcher
{

    public HttpTextFetcher()
    {
    }

    /**
     * obj is updated when the character count reaches a multiple of 200 and at end of stream, so
     * a tail shorter than 200 before an IOException is not returned.
     */
    public static String fetchContent(String url, String stopText, long skip)
    {
        String obj = "";
        try
        {
            HttpConnection connection = (HttpConnection)Connector.open(url);
            InputStream inputstream = connection.openInputStream();
            connection.getLength();
            StringBuffer stringbuffer = new StringBuffer();
            // The first skip bytes of the response are discarded before reading.
            inputstream.skip(skip);
            int i;
            // Every 200 characters the text read so far is kept; reading stops once it contains
            // stopText.
            do
                if((i = inputstream.read()) == -1)
                    break;
            while((stringbuffer.append((char)i)).length() % 200 != 0 || (obj = stringbuffer.toString()).indexOf(stopText) == -1);
            obj = stringbuffer.toString();
        }
        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
        }
        return obj;
    }
}
