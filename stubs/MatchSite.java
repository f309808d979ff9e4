/*
 * Stand-in for the match site that Cricket and ScoreScreen read (a server these machines can't
 * reach). It answers for any host, by the request's path: the match list at /cricket-match and
 * each match's page at /scorecard/N, both rendered on every request from a plain text data file
 * (see stubs/matches.txt). Each path asked for is printed on its own line.
 *
 * java stubs/MatchSite.java PORT DATA_FILE
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MatchSite
{

    public static void main(String args[]) throws IOException
    {
        Path data = Path.of(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> answer(exchange, data));
        server.start();
        System.out.println("listening on " + args[0]);
    }

    private static void answer(HttpExchange exchange, Path data) throws IOException
    {
        String path = exchange.getRequestURI().getPath();
        System.out.println(path);
        List<List<String>> matches = read(data);
        String page = null;
        if(path.equals("/cricket-match"))
        {
            page = listPage(matches);
        }
        else if(path.startsWith("/scorecard/"))
        {
            int n = Integer.parseInt("0" + path.substring(11).replaceAll("\\D", ""));
            if(n >= 1 && n <= matches.size())
                page = matchPage(matches.get(n - 1));
        }
        byte body[] = (page == null ? "Not found" : page).getBytes(StandardCharsets.ISO_8859_1);
        exchange.getResponseHeaders().set("Content-Type", page == null ? "text/plain" : "text/html");
        exchange.sendResponseHeaders(page == null ? 404 : 200, body.length);
        try(OutputStream out = exchange.getResponseBody())
        {
            out.write(body);
        }
    }

    /**
     * Each match is its lines from "match HEADING" up to the next match; line 0 is the heading.
     */
    private static List<List<String>> read(Path data) throws IOException
    {
        List<List<String>> matches = new ArrayList<>();
        for(String line : Files.readAllLines(data, StandardCharsets.ISO_8859_1))
        {
            line = line.trim();
            if(line.startsWith("match "))
                matches.add(new ArrayList<>());
            if(!line.isEmpty() && !line.startsWith("#") && !matches.isEmpty())
                matches.get(matches.size() - 1).add(line);
        }
        return matches;
    }

    /**
     * A heading, then the links row of each match under it; a match with the heading of the one
     * before it is listed under that heading.
     */
    private static String listPage(List<List<String>> matches)
    {
        StringBuilder page = new StringBuilder(head("Live scores"));
        for(int i = 0; i < matches.size(); i++)
        {
            if(i == 0 || !matches.get(i).get(0).equals(matches.get(i - 1).get(0)))
                page.append("<div class=\"block_sub_header\">").append(word(matches.get(i).get(0), 1)).append("</div>\n");
            page.append("<div class=\"list_row\"><a href=\"/commentary/").append(i + 1).append("\">Commentary</a>&nbsp; | &nbsp; <a href=\"/scorecard/")
                .append(i + 1).append("\">Scores</a><br/></div>\n");
        }
        return page.append(FOOTER).toString();
    }

    /**
     * Sections, player rows with one cell per number, and text rows in alternate shades; a
     * highlighted row closes the page.
     */
    private static String matchPage(List<String> match)
    {
        StringBuilder page = new StringBuilder(head(word(match.get(0), 1)));
        page.append("<div class=\"block_header\">").append(word(match.get(0), 1)).append("</div>\n");
        int shade = 0;
        for(int i = 1; i < match.size(); i++)
        {
            String kind = word(match.get(i), 0);
            String rest = word(match.get(i), 1);
            if(kind.equals("section"))
            {
                page.append("<div class=\"block_sub_header\">").append(rest).append("</div>\n");
            }
            else if(kind.equals("player"))
            {
                String cells[] = rest.split("\\s+");
                int n = 0;
                while(n < cells.length && !cells[n].matches("\\d+"))
                    n++;
                page.append("<div class=\"player_row\"><a href=\"/playerstats/").append(i).append("\">")
                    .append(String.join(" ", Arrays.copyOf(cells, n))).append("</a>");
                for(; n < cells.length; n++)
                    page.append("<span class=\"data_row\">").append(cells[n]).append("</span>");
                page.append("</div>\n");
            }
            else if(kind.equals("text"))
            {
                page.append("<div class=\"news_row").append(shade++ % 2 == 1 ? " even" : "").append("\">").append(rest).append("</div>\n");
            }
        }
        page.append("<div class=\"news_row highlight\">Refresh for the latest score</div>\n");
        return page.append(FOOTER).toString();
    }

    /**
     * A data line's first word (n = 0) or the rest of the line after it (n = 1).
     */
    private static String word(String line, int n)
    {
        String words[] = line.split("\\s+", 2);
        return n < words.length ? words[n] : "";
    }

    /**
     * A page head of 1500 characters, as long as the part that HttpTextFetcher skips.
     */
    private static String head(String title)
    {
        StringBuilder head = new StringBuilder("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n<html><head><title>")
            .append(title).append("</title>\n<!--");
        String end = "-->\n</head><body>\n";
        while(head.length() < 1500 - end.length())
            head.append(' ');
        return head.append(end).toString();
    }

    private static final String FOOTER = "</body></html>\n";
}
