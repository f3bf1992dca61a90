package com.elnetro.dunlopillo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Starts the backend stand-in (stubs/backend/server.js) once per JVM on a free port and points the
 * app at it through the backend.url and vimeo.url system properties.
 */
public final class StubServer {

    private StubServer() {
    }

    public static synchronized String start() throws IOException {
        String url = System.getProperty("backend.url");
        if (url != null) {
            return url;
        }
        Process process = new ProcessBuilder("node", "stubs/backend/server.js", "0").redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line = reader.readLine();
        if (line == null || !line.startsWith("listening on ")) {
            throw new IOException("stand-in did not start: " + line);
        }
        url = line.substring("listening on ".length()).trim();
        System.setProperty("backend.url", url);
        System.setProperty("vimeo.url", url + "/");
        return url;
    }
}
