/*
 * Checks where SplashActivity routes. With no stored GPU renderer it goes to GpuCheck. Otherwise
 * it goes to XBoostMainActivity, showing the app open ad first unless IS_PURCHASED_PREF is set.
 * next() reads the class of the next started activity and assumes one was started; if none was, it
 * throws.
 */
package com.fentavio.xboost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.google.android.gms.ads.appopen.AppOpenAd;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

import prefs.Prefs;

@RunWith(RobolectricTestRunner.class)
public class SplashRoutingTest {

    @Before
    public void setUp() {
        Prefs.init(Host.app());
    }

    @After
    public void tearDown() {
        Host.stopAll();
    }

    static String next() {
        Intent intent = shadowOf(Host.app()).getNextStartedActivity();
        return intent.getComponent().getClassName();
    }

    @Test
    public void withoutARendererTheGpuCheckStoresGlStringsThenOpensMain() {
        // With no GPU_RENDERER stored, the splash finishes at once and opens GpuCheck.
        assertTrue(Host.start(SplashActivity.class, null).isFinishing());
        assertEquals(GpuCheck.class.getName(), next());
        GpuCheck check = Host.start(GpuCheck.class, null);
        assertEquals(XBoostMainActivity.class.getName(), next());
        // A dynamic proxy implements GL10. glGetString answers "gl" plus its argument and every
        // other call returns null, so each stored string shows which constant it came from.
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
                (proxy, method, args) -> method.getName().equals("glGetString") ? "gl" + args[0] : null);
        check.new GpuRenderer().onSurfaceCreated(gl, null);
        assertEquals("gl" + GL10.GL_RENDERER, Prefs.getString("GPU_RENDERER", null));
        assertEquals("gl" + GL10.GL_VENDOR, Prefs.getString("GPU_VENDOR", null));
        assertEquals("gl" + GL10.GL_VERSION, Prefs.getString("GPU_VERSION", null));
        assertEquals("gl" + GL10.GL_EXTENSIONS, Prefs.getString("GPU_EXTENSIONS", null));
    }

    static AppOpenAd loadAd() {
        // Storing a renderer first keeps the splash from routing to GpuCheck. settle lets the ad
        // load finish before the loaded ad is read.
        Prefs.putString("GPU_RENDERER", "gl");
        Host.app().appOpenAdManager.loadAd(Host.app());
        Host.settle();
        return Host.app().appOpenAdManager.appOpenAd;
    }

    @Test
    public void notPurchasedShowsTheAppOpenAdThenMain() {
        AppOpenAd loaded = loadAd();
        Host.start(SplashActivity.class, null);
        // Showing the ad is detected by the manager no longer holding the ad loaded above. A
        // purchase leaves that ad in place.
        assertNotSame(loaded, Host.app().appOpenAdManager.appOpenAd);
        assertEquals(XBoostMainActivity.class.getName(), next());
    }

    @Test
    public void purchasedGoesStraightToMain() {
        AppOpenAd loaded = loadAd();
        Prefs.preferences.edit().putBoolean("IS_PURCHASED_PREF", true).commit();
        Host.start(SplashActivity.class, null);
        assertSame(loaded, Host.app().appOpenAdManager.appOpenAd);
        assertEquals(XBoostMainActivity.class.getName(), next());
    }
}
