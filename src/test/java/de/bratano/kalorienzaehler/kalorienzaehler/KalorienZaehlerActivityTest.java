/*
 * Robolectric tests drive KalorienZaehlerActivity by tapping its add and subtract buttons, then
 * check the total in the numKonto field, the value held by KalDB, the latest toast and the sound
 * that was started. The @Before hook makes every MediaPlayer source resolvable and gathers each
 * new player's shadow in players, which assertPlayed then inspects. Later tests close and reopen
 * the activity, or recreate it, to check that the total survives through the store.
 */
package de.bratano.kalorienzaehler.kalorienzaehler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.res.AssetFileDescriptor;
import android.widget.EditText;

import de.bratano.kalorienzaehler.kalorienzaehler.ui.kalorienzaehler.KalDB;
import de.bratano.kalorienzaehler.kalorienzaehler.ui.kalorienzaehler.KalorienZaehlerFragment;
import de.bratano.kalorienzaehler.kalorienzaehler.ui.kalorienzaehler.KalorienZaehlerViewModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class KalorienZaehlerActivityTest {

    /**
     * Filled by the create listener in creation order, so index 0 is the first player a tap made;
     * JUnit builds a new test instance per method, so each test starts with an empty list.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void giveSoundsToTheHost() {
        // Robolectric's MediaPlayer needs a MediaInfo for each source; an asset is known by its offset.
        DataSource.setFileDescriptorTransform((fd, offset) -> "offset " + offset);
        // Every source reports a 3000 ms length and prepares with no delay, so any asset can be
        // started.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    private static ActivityController<KalorienZaehlerActivity> start() {
        // setup() runs the activity through create, start, resume and making it visible, so the
        // buttons are laid out and clickable.
        return Robolectric.buildActivity(KalorienZaehlerActivity.class).setup();
    }

    private static String total(Activity activity) {
        return ((EditText) activity.findViewById(R.id.numKonto)).getText().toString();
    }

    private static KalorienZaehlerFragment fragment(KalorienZaehlerActivity activity) {
        return (KalorienZaehlerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Requires exactly one player so far, and that it was started with this asset rather than
     * merely created.
     */
    private void assertPlayed(String asset) throws Exception {
        assertEquals(1, players.size());
        AssetFileDescriptor afd = KalorienZaehlerActivity.assetMgr.openFd(asset);
        // The expected source is built from the asset's own descriptor, which the transform above
        // turns into its "offset N" key, matching what the player received.
        assertEquals(DataSource.toDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength()),
                players.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    }

    @Test
    public void startOnFreshStoreShowsZero() {
        Activity activity = start().get();
        assertEquals("0", total(activity));
        assertTrue(activity.findViewById(R.id.btnAdd).isShown());
        assertTrue(activity.findViewById(R.id.btnSub).isShown());
        assertEquals("Created new KalDB", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void plusRaisesStoresAndApplauds() throws Exception {
        ActivityController<KalorienZaehlerActivity> controller = start();
        Activity activity = controller.get();
        activity.findViewById(R.id.btnAdd).performClick();
        assertEquals("1", total(activity));
        assertEquals(1, KalDB.getInstance().getKalorienstand());
        assertPlayed("ApplausBensheim3sek.mp3");

        // Another tap releases the last player, and so does closing the screen.
        activity.findViewById(R.id.btnAdd).performClick();
        // The second tap created players.get(1) and released the first, which Robolectric reports
        // as END.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());
    }

    @Test
    public void minusGoesBelowZeroStoresAndBoos() throws Exception {
        Activity activity = start().get();
        activity.findViewById(R.id.btnSub).performClick();
        assertEquals("-1", total(activity));
        assertEquals(-1, KalDB.getInstance().getKalorienstand());
        assertPlayed("buuh2sec.mp3");
    }

    @Test
    public void totalIsKeptAcrossRestartAndRecreation() {
        ActivityController<KalorienZaehlerActivity> first = start();
        first.get().findViewById(R.id.btnAdd).performClick();
        first.get().findViewById(R.id.btnAdd).performClick();
        first.pause().stop().destroy();

        ActivityController<KalorienZaehlerActivity> again = start();
        assertEquals("2", total(again.get()));
        // A second start finds the row written before, so the toast names the existing store and
        // its version.
        assertEquals("Opened existing KalDB " + KalDB.getInstance().getVersion(), ShadowToast.getTextOfLatestToast());

        // The restored fragment stays, and with it its ViewModel.
        KalorienZaehlerViewModel model = ViewModelProviders.of(fragment(again.get())).get(KalorienZaehlerViewModel.class);
        again.recreate();
        // After recreation only one fragment is present, so the restored one was reused rather
        // than added again.
        assertEquals(1, again.get().getSupportFragmentManager().getFragments().size());
        assertSame(model, ViewModelProviders.of(fragment(again.get())).get(KalorienZaehlerViewModel.class));
        assertEquals("2", total(again.get()));
    }

    @Test
    public void storeWithoutExactlyOneRowStartsAnew() {
        ActivityController<KalorienZaehlerActivity> first = start();
        first.get().findViewById(R.id.btnAdd).performClick();
        // Emptying the table leaves zero rows, which the next start treats like a missing store:
        // total 0 and the "Created" toast.
        first.get().openOrCreateDatabase("KalDB", Activity.MODE_PRIVATE, null).execSQL("DELETE FROM haupttabelle");
        first.pause().stop().destroy();

        assertEquals("0", total(start().get()));
        assertEquals("Created new KalDB", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingSoundIsSkipped() {
        // No such asset exists, so no player is created and the list stays empty.
        fragment(start().get()).playAudio("fehlt.mp3");
        assertTrue(players.isEmpty());
    }
}
