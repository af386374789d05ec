package com.garvalin.edusensenote.testing;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/**
 * Runs stubs/server (node) on a free local port for the tests, once per test JVM, and sets the
 * system property edusense.stubs that the app reads. Call {@link #start()} before the app's classes
 * load (a @BeforeClass), since Constants reads the property once.
 */
public final class StubsServer {

    private static String base;

    private StubsServer() {
    }

    public static synchronized String start() throws Exception {
        if (base != null) {
            return base;
        }
        File dir = new File("stubs/server");
        if (!new File(dir, "node_modules").isDirectory()) {
            run(new ProcessBuilder("npm", "ci", "--no-audit", "--no-fund").directory(dir));
        }
        ProcessBuilder builder = new ProcessBuilder("node", "server.js", "--port", "0",
                "--data", "school.json", "--otp-seconds", System.getProperty("edusense.otpSeconds", "180"),
                "--exit-on-stdin-close", "--log", new File("target/stubs-server.log").getAbsolutePath())
                .directory(dir);
        if (XmppServer.dataDir() != null) {
            builder.command().add("--xmpp-data");
            builder.command().add(XmppServer.dataDir().getPath());
        }
        final Process process = builder.start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        String line = out.readLine();
        if (line == null || !line.startsWith("LISTENING ")) {
            throw new IllegalStateException("stubs server did not start: " + line + " (see target/stubs-server.log)");
        }
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        base = "http://127.0.0.1:" + line.substring("LISTENING ".length()).trim();
        System.setProperty("edusense.stubs", base);
        return base;
    }

    /** The OTP the server last issued for a phone number, as a person reads it from the log. */
    public static String lastOtp(String phone) throws Exception {
        return get("/otp/last?phone=" + phone);
    }

    /** Calls an ERP method as the app does (form field data=json) and returns the reply. */
    public static org.json.JSONObject erp(String method, org.json.JSONObject data) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(base
                + "/api/method/erpnext.edusense.MobileFunctions." + method).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.getOutputStream().write(("data=" + java.net.URLEncoder.encode(data.toString(), "UTF-8"))
                .getBytes(StandardCharsets.UTF_8));
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return new org.json.JSONObject(scanner.useDelimiter("\\A").next());
        } finally {
            connection.disconnect();
        }
    }

    public static String get(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").hasNext() ? scanner.next().trim() : "";
        } finally {
            connection.disconnect();
        }
    }

    private static void run(ProcessBuilder builder) throws Exception {
        Process process = builder.inheritIO().start();
        if (process.waitFor() != 0) {
            throw new IllegalStateException("failed: " + builder.command());
        }
    }
}
