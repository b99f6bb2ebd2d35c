/*
 * Launches AppActivity with cps.host pointed at a CpsServer on a free local port, waits for the
 * install and login reports with their signs checked, and prints every request received. The
 * property is cleared in tearDown, so later tests are not redirected.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;

import cpsserver.CpsServer;

import org.cocos2dx.javascript.cps.CpsHelperTest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: launches AppActivity with the CPS stand-in on 127.0.0.1 and prints its reports. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    private CpsServer server;

    @Before
    public void setUp() throws Exception {
        server = new CpsServer(0);
        System.setProperty("cps.host", server.host());
    }

    @After
    public void tearDown() {
        System.clearProperty("cps.host");
        server.stop();
    }

    @Test
    public void launchReportsInstallAndLogin() {
        Robolectric.buildActivity(AppActivity.class).setup();

        assertEquals("com.a7477.gamejdkb", RuntimeEnvironment.getApplication().getPackageName());
        // signedReport waits up to about 10 seconds for each path, so the two reports may arrive
        // in either order.
        CpsHelperTest.signedReport(server, "/Device/install");
        CpsHelperTest.signedReport(server, "/Device/login_log");
        for (String report : server.requests()) {
            System.out.println("CPS stand-in received: " + report);
        }
    }
}
