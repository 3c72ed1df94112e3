/*
 * Starts a separate JVM that answers book searches from a tab-separated file and points GetXML's
 * requests at it. start is synchronized and guarded by a flag, so only the first call does any
 * work. That call writes the data file, picks a port and launches the process. It then polls until
 * the port accepts a connection, and only then sets booksearch.url.
 */
package jp.co.brasarix.android.carrybooks_free;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Starts the book-search stand-in once per test JVM, as the README starts it, on a free loopback
 * port with a data file of the tests' own, and points booksearch.url at it.
 */
final class BookSearchProcess {
    static final String KOKORO = "9784101010014";
    static final String EHON = "9784061385542";
    /**
     * Read and written only inside start, under the class lock.
     */
    private static boolean started;

    static synchronized void start() throws Exception {
        if (!started) {
            File data = File.createTempFile("books", ".tsv");
            // One book per line, fields split by tabs, with empty fields kept as adjacent tabs.
            Files.write(data.toPath(), (KOKORO + "\tこころ\t\t新潮文庫\t夏目漱石\t新潮社\t文庫\t2004-03-01\t506\t\n"
                    + EHON + "\t星の王子さま\t子どもたちへ\t\t小島 & 俊明\t講談社\t絵本\t2000-11-20\t1650\t\n")
                    .getBytes(StandardCharsets.UTF_8));
            int port;
            // Port 0 asks the system for a free port; the socket is closed so the child process
            // can bind it.
            try (ServerSocket s = new ServerSocket(0)) {
                port = s.getLocalPort();
            }
            Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                    "stubs/booksearch/BookSearchStub.java", String.valueOf(port), data.getPath())
                    .inheritIO().start();
            // The child is destroyed when the test JVM exits.
            Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
            // Polls every 100 ms for up to 30 seconds while the child compiles and starts the
            // source file; past the deadline the last connection error is rethrown.
            long end = System.currentTimeMillis() + 30000;
            while (true) {
                try (Socket probe = new Socket("127.0.0.1", port)) {
                    break;
                } catch (Exception e) {
                    if (System.currentTimeMillis() > end) {
                        throw e;
                    }
                    Thread.sleep(100);
                }
            }
            // Set only after the server accepts connections; GetXML appends the URL-encoded ISBN
            // to this prefix.
            System.setProperty("booksearch.url", "http://127.0.0.1:" + port + "/search?format=xml&isbn=");
            started = true;
        }
    }
}
