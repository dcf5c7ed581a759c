/*
 * Serves a one-product registry from a MockWebServer on loopback and points MFDProductRegistry at
 * it through a system property, so the download at start fetches it. The test polls fresh registry
 * objects until one reports UPDATED_VERSION, then checks the request path and that a lookup by
 * model returns the served brand and version. Server and property are set once before the class's
 * tests and restored after them.
 */
package com.ixretra.link;

import static org.junit.Assert.assertEquals;

import com.ixretra.navicosdk.product.MFDProductRegistry;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** Job 11: the product registry downloaded at start is used from the next load on. */
public class ProductRegistryTest extends AppTest {
    private static final MockWebServer sServer = new MockWebServer();
    private static String sURL;

    @BeforeClass
    public static void serveARegistry() throws Exception {
        // Enqueued before start, so the first request made receives this body.
        sServer.enqueue(new MockResponse().setBody(
                "{\"MFDs\":[{\"Brand\":\"Mercury\",\"Models\":[\"VesselView 703\"],\"Version\":\"3.2\",\"AppVersion\":\"19.1\"}]}"));
        // Port 0 takes any free port; url() then yields the real one.
        sServer.start(InetAddress.getByName("127.0.0.1"), 0);
        sURL = System.getProperty(MFDProductRegistry.URL_PROPERTY);
        // Set before any test starts the app, so its download goes to this server.
        System.setProperty(MFDProductRegistry.URL_PROPERTY, sServer.url("/updates.json").toString());
    }

    @AfterClass
    public static void stopServing() throws Exception {
        System.setProperty(MFDProductRegistry.URL_PROPERTY, sURL);
        sServer.shutdown();
    }

    @Test
    public void theRegistryDownloadedAtStartIsUsedByTheNextLoad() throws Exception {
        // Each poll constructs a new registry, which is what loads it.
        waitFor("the registry downloaded", () -> new MFDProductRegistry(RuntimeEnvironment.getApplication()).getType()
                == MFDProductRegistry.Type.UPDATED_VERSION);
        // takeRequest returns the first request the server recorded.
        assertEquals("/updates.json", sServer.takeRequest().getPath());
        MFDProductRegistry registry = new MFDProductRegistry(RuntimeEnvironment.getApplication());
        assertEquals("Mercury", registry.getProductForModel("VesselView 703").getBrand());
        assertEquals("3.2", registry.getProductForModel("VesselView 703").getVersion());
    }
}
