package com.garvalin.edusensenote.testing;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Runs Debian's prosody with stubs/xmpp/prosody.cfg.lua on a free local port, once per test JVM,
 * with a certificate made for the app's XMPP domain and trusted through the JVM's trust store
 * setting. Sets edusense.xmpp for the app. Start it before {@link StubsServer}, which then writes
 * each signed-in user's account into its data folder.
 */
public final class XmppServer {

    private static File dir;

    private XmppServer() {
    }

    public static synchronized void start() throws Exception {
        if (dir != null) {
            return;
        }
        File folder = new File("target/xmpp-" + ProcessHandle.current().pid()).getAbsoluteFile();
        new File(folder, "data").mkdirs();
        run(folder, "openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-days", "30",
                "-subj", "/CN=im.chat-service.example", "-addext", "subjectAltName=DNS:im.chat-service.example",
                "-keyout", "xmpp.key", "-out", "xmpp.crt");
        run(folder, "keytool", "-importcert", "-noprompt", "-alias", "xmpp", "-file", "xmpp.crt",
                "-keystore", "trust.jks", "-storepass", "changeit");
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        ProcessBuilder builder = new ProcessBuilder("prosody", "-F", "--config",
                new File("stubs/xmpp/prosody.cfg.lua").getAbsolutePath())
                .directory(folder).redirectErrorStream(true).redirectOutput(new File(folder, "out.log"));
        builder.environment().put("EDUSENSE_XMPP_DIR", folder.getPath());
        builder.environment().put("EDUSENSE_XMPP_PORT", String.valueOf(port));
        final Process process = builder.start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        for (int i = 0; ; i++) {
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                break;
            } catch (Exception e) {
                if (i > 100 || !process.isAlive()) {
                    throw new IllegalStateException("prosody did not start; see " + folder + "/out.log");
                }
                Thread.sleep(100);
            }
        }
        System.setProperty("javax.net.ssl.trustStore", new File(folder, "trust.jks").getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("edusense.xmpp", "127.0.0.1:" + port);
        dir = folder;
    }

    /** prosody's data folder, where the stubs server writes accounts; null when not started. */
    static File dataDir() {
        return dir == null ? null : new File(dir, "data");
    }

    private static void run(File folder, String... command) throws Exception {
        Process process = new ProcessBuilder(command).directory(folder).redirectErrorStream(true)
                .redirectOutput(new File(folder, command[0] + ".log")).start();
        if (process.waitFor() != 0) {
            throw new IllegalStateException("failed: " + String.join(" ", command));
        }
    }
}
