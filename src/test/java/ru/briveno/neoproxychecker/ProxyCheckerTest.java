package ru.briveno.neoproxychecker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProxyCheckerTest {

    @TempDir
    Path dir;

    // Закрытый порт на loopback: мёртвый прокси
    private static int closedPort() throws Exception {
        // The socket closes on return, so the port was just free and nothing listens on it. A
        // connection to it should be refused, which makes it a dead proxy.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }

    @Test
    void mainSavesOnlyTheWorkingProxy() throws Exception {
        // The OS completes TCP connects into the backlog even though accept() is never called, so
        // this address counts as working.
        try (ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            String open = "127.0.0.1:" + server.getLocalPort();
            Path input = Files.write(dir.resolve("proxies.txt"), List.of(open, "127.0.0.1:" + closedPort()));
            Path output = dir.resolve("good.txt");
            // Answers must follow Main's prompt order: input path, output path, then 1000 and 0.
            String answers = input + "\n" + output + "\n1000\n0\n";

            InputStream stdin = System.in;
            System.setIn(new ByteArrayInputStream(answers.getBytes()));
            try {
                Main.main(new String[0]);
            } finally {
                // Restored in finally so a failing run does not leave later tests reading the fake
                // stdin.
                System.setIn(stdin);
            }
            assertEquals(List.of(open), Files.readAllLines(output));
        }
    }

    @Test
    void checkProxiesLabelsTypeByPort() {
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        System.setOut(new PrintStream(printed, true));
        try {
            // Port 8080 must be labelled HTTP and port 1 SOCKS.
            ProxyChecker.checkProxies(List.of("127.0.0.1:8080", "127.0.0.1:1"));
        } finally {
            System.setOut(stdout);
        }
        assertTrue(printed.toString().contains(" * (Checking) -> 127.0.0.1:8080 (HTTP) ("), printed.toString());
        assertTrue(printed.toString().contains(" * (Checking) -> 127.0.0.1:1 (SOCKS) ("), printed.toString());
    }

    @Test
    void fileErrorsAreReportedAndKeepTheOutput() throws Exception {
        Path output = Files.write(dir.resolve("good.txt"), List.of("127.0.0.1:8080"));
        String missing = dir.resolve("missing.txt").toString();
        assertThrows(UncheckedIOException.class, () -> ProxyChecker.run(missing, output.toString(), 1000, 0));
        // A failed input read must leave an existing output file unchanged.
        assertEquals(List.of("127.0.0.1:8080"), Files.readAllLines(output));

        String noDir = dir.resolve("missing/good.txt").toString();
        // A missing parent directory is not created and must raise an error.
        assertThrows(UncheckedIOException.class, () -> ProxyChecker.saveProxiesToFile(noDir, List.of("127.0.0.1:8080")));
    }
}
