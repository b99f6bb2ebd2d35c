/*
 * Drives CpsHelper's device, login, ad and remedyData calls against a local CpsServer reached
 * through cps.host, then inspects the requests the server logged. Reports are sent on background
 * threads, so every check goes through await, which polls. Saved requests are looked up in SPUtil
 * under the full endpoint url.
 */
package org.cocos2dx.javascript.cps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.sun.net.httpserver.HttpServer;

import cpsserver.CpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.cocos2dx.javascript.cps.utils.Util;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CpsHelperTest {

    /**
     * These are the fields every report is expected to carry, sign included. Ad reports add
     * adposition and adtype.
     */
    private static final String[] DEVICE_FIELDS = {"gid", "device", "channel", "os", "ts",
            "network_state", "device_ua", "imei", "device_uuid", "mac", "androiduniqueid", "sign"};
    /**
     * These full endpoint urls are also the SPUtil keys under which a failed request is expected
     * to be saved.
     */
    private static final String INSTALL = "https://cps.example/Device/install";
    private static final String LOGIN = "https://cps.example/Device/login_log";

    private CpsServer server;
    private Activity activity;

    @Before
    public void setUp() throws IOException {
        server = new CpsServer(0);
        System.setProperty("cps.host", server.host());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        System.clearProperty("cps.host");
        server.stop();
    }

    /**
     * Polls every 20 ms and fails after about 10 seconds. For example, a report that never arrives
     * fails with "timed out waiting for /Device/install".
     */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The fields of the request the server got on the path, its sign checked. */
    public static Map<String, Object> signedReport(CpsServer server, String path) {
        // Matching path plus "?" requires a query and keeps a longer path that starts the same way
        // from matching.
        await(path, () -> server.requests().stream().anyMatch(r -> r.startsWith(path + "?")));
        String request = server.requests().stream().filter(r -> r.startsWith(path + "?")).findFirst().get();
        Map<String, Object> fields = new HashMap<>();
        // Splitting at the first '=' only keeps any later '=' in the value. Decoding undoes
        // map2get's encoding, so click+2 turns back into "click 2".
        for (String pair : request.substring(path.length() + 1).split("&")) {
            String[] kv = pair.split("=", 2);
            fields.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        // The sign is taken out before recomputing, because it covers every other field but not
        // itself. It is then put back so callers see the full key set.
        Object sign = fields.remove("sign");
        assertEquals(Util.getSign(fields, "YOUR_TG_KEY"), sign);
        fields.put("sign", sign);
        return fields;
    }

    private static HashSet<String> fieldsWith(String... extra) {
        HashSet<String> fields = new HashSet<>(Arrays.asList(DEVICE_FIELDS));
        fields.addAll(Arrays.asList(extra));
        return fields;
    }

    @Test
    public void deviceReportsInstallThenResendsSavedRequests() {
        String click = "https://cps.example/device/addownclick";
        // A request saved earlier under the addownclick url, which device is expected to resend
        // unchanged and then remove.
        SPUtil.save(activity, click, "?gid=14&device=old");
        CpsHelper.getInstance().device(activity);

        Map<String, Object> fields = signedReport(server, "/Device/install");
        assertEquals(fieldsWith(), fields.keySet());
        assertEquals("14", fields.get("gid"));
        // "default" is expected because the test app declares no CHANNEL meta-data.
        assertEquals("default", fields.get("channel"));
        await("resend", () -> server.requests().contains("/device/addownclick?gid=14&device=old"));
        await("saved query removed", () -> SPUtil.get(activity, click, "").isEmpty());
    }

    @Test
    public void loginReportsLoginLog() {
        CpsHelper.getInstance().login(activity);

        assertEquals(fieldsWith(), signedReport(server, "/Device/login_log").keySet());
    }

    @Test
    public void adEventsReportTheirPosition() {
        CpsHelper.getInstance().adShow(activity, "show-1");
        CpsHelper.getInstance().adClick(activity, "click 2");
        CpsHelper.getInstance().adClickSuccess(activity, "success-3");

        // Each ad call is expected on its own path. "click 2" checks that a space survives
        // encoding and decoding.
        String[][] expected = {{"/device/adclick", "show-1"}, {"/device/addownclick", "click 2"},
                {"/device/adclicksuccess", "success-3"}};
        for (String[] report : expected) {
            Map<String, Object> fields = signedReport(server, report[0]);
            assertEquals(fieldsWith("adposition", "adtype"), fields.keySet());
            assertEquals(report[1], fields.get("adposition"));
        }
    }

    @Test
    public void failedRequestIsSavedUnderItsEndpoint() {
        // With the server stopped, fetch throws an IOException, and the login query is expected to
        // end up saved under the LOGIN url.
        server.stop();
        CpsHelper.getInstance().login(activity);

        await("saved query", () -> !SPUtil.get(activity, LOGIN, "").isEmpty());
        String query = SPUtil.get(activity, LOGIN, "");
        assertTrue(query, query.startsWith("?") && query.contains("gid=14") && query.contains("sign="));
    }

    @Test
    public void remedyDataKeepsQueryWhenReplyIsNotJson() throws IOException {
        // This server answers 200 with a body that is not JSON, so the request succeeds over HTTP
        // but the reply can't be parsed.
        HttpServer plain = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        plain.createContext("/", exchange -> {
            byte[] body = "not json".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        plain.start();
        System.setProperty("cps.host", "http://127.0.0.1:" + plain.getAddress().getPort());
        try {
            SPUtil.save(activity, INSTALL, "?gid=14");
            CpsHelper.getInstance().remedyData(activity);

            // The logged message is the endpoint url plus the saved query. The query is expected
            // to stay saved rather than be removed.
            await("error logged", () -> ShadowLog.getLogsForTag("CpsHelper").stream()
                    .anyMatch(log -> log.msg.equals(INSTALL + "?gid=14")));
            assertEquals("?gid=14", SPUtil.get(activity, INSTALL, ""));
        } finally {
            plain.stop(0);
        }
    }
}
