/*
 * Stand-in for the online book-search service that GetXML asks, which can't be reached here.
 * Run: java stubs/booksearch/BookSearchStub.java PORT DATAFILE
 * It binds 127.0.0.1:PORT and answers GET requests whose query has isbn=X from DATAFILE, a
 * tab-separated UTF-8 file with one book a line: isbn, title, subTitle, seriesName, author,
 * publisherName, size, salesDate, itemPrice, smallImageUrl. A known ISBN gets a BooksBookSearch
 * document with one Item, an unknown one a document without it, a request without isbn 400.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Answers book-search requests from a local tab-separated file so that GetXML can be run without
 * the online service. It reads only the isbn query parameter and answers under any path;
 * applicationId and format are ignored, although the public book-search service rejects a request
 * without a valid applicationId.
 */
public class BookSearchStub {
    private static final String[] COLUMNS = {"isbn", "title", "subTitle", "seriesName", "author",
            "publisherName", "size", "salesDate", "itemPrice", "smallImageUrl"};
    private static final String[] ITEM_ORDER = {"title", "subTitle", "seriesName", "author",
            "publisherName", "size", "isbn", "salesDate", "itemPrice", "smallImageUrl"};

    public static void main(String[] args) throws IOException {
        Map<String, Map<String, String>> books = new HashMap<>();
        for (String line : Files.readAllLines(Path.of(args[1]), StandardCharsets.UTF_8)) {
            if (line.isBlank()) {
                continue;
            }
            String[] fields = Arrays.copyOf(line.split("\t", -1), COLUMNS.length);
            Map<String, String> book = new HashMap<>();
            for (int i = 0; i < COLUMNS.length; i++) {
                book.put(COLUMNS[i], fields[i] == null ? "" : fields[i]);
            }
            books.put(book.get("isbn"), book);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> answer(exchange, books));
        server.start();
        System.out.println("book search stand-in listening on port " + server.getAddress().getPort());
    }

    private static void answer(HttpExchange exchange, Map<String, Map<String, String>> books) throws IOException {
        String isbn = null;
        String query = exchange.getRequestURI().getRawQuery();
        for (String param : query == null ? new String[0] : query.split("&")) {
            if (param.startsWith("isbn=")) {
                isbn = URLDecoder.decode(param.substring(5), StandardCharsets.UTF_8);
            }
        }
        int status = 200;
        StringBuilder body = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        Map<String, String> book = isbn == null ? null : books.get(isbn);
        if (isbn == null) {
            status = 400;
            body.append("<error>isbn is required</error>\n");
        } else if (book == null) {
            body.append("<response><count>0</count></response>\n");
        } else {
            body.append("<BooksBookSearch><count>1</count><Items><Item>");
            for (String name : ITEM_ORDER) {
                body.append('<').append(name).append('>').append(escape(book.get(name)))
                        .append("</").append(name).append('>');
            }
            body.append("</Item></Items></BooksBookSearch>\n");
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/xml; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }
}
