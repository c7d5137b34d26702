/*
 * Robolectric test of Glob's preference helpers and of MyApplication's instance. It reads keys
 * that were never set, expecting 1 from getPref and false from getBoolPref. It then writes new
 * values and reads them back. Finally it checks that MyApplication.getInstance is the very
 * Application object Robolectric created.
 */
package velvolix.addsong.photostatus.myphotosongstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import velvolix.addsong.photostatus.myphotosongstatus.appdata.utility.MyApplication;
import velvolix.addsong.photostatus.myphotosongstatus.splashexit.tokendata.Glob;

@RunWith(RobolectricTestRunner.class)
public class AppLibraryTest {
    @Test
    public void globPreferencesKeepValuesWithTheirDefaultsAndTheAppIsTheInstance() {
        Application app = RuntimeEnvironment.getApplication();
        // 1 is what getPref returns for an int key that was never stored.
        assertEquals(1, Glob.getPref(app, "count"));
        assertFalse(Glob.getBoolPref(app, "flag"));
        Glob.setPref(app, "count", 4);
        Glob.setBoolPref(app, "flag", true);
        assertEquals(4, Glob.getPref(app, "count"));
        assertTrue(Glob.getBoolPref(app, "flag"));
        // The instance is the running Application object itself, not a copy.
        assertSame(app, MyApplication.getInstance());
    }
}
