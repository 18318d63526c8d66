package de.bratano.kalorienzaehler.kalorienzaehler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KalorienZaehlerActivityTest {

    private static ActivityController<KalorienZaehlerActivity> start() {
        return Robolectric.buildActivity(KalorienZaehlerActivity.class).setup();
    }

    private static String total(Activity activity) {
        return ((EditText) activity.findViewById(R.id.numKonto)).getText().toString();
    }

    @Test
    public void startOnFreshStoreShowsZero() {
        Activity activity = start().get();
        assertEquals("0", total(activity));
        assertTrue(activity.findViewById(R.id.btnAdd).isShown());
        assertTrue(activity.findViewById(R.id.btnSub).isShown());
        assertEquals("Created new KalDB", ShadowToast.getTextOfLatestToast());
    }
}
