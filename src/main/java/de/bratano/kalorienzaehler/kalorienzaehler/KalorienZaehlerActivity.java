/*
 * Opens the shared database and shows the counter fragment; the static asset manager and KalDB
 * instance are set before the fragment reads them.
 */
package de.bratano.kalorienzaehler.kalorienzaehler;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import de.bratano.kalorienzaehler.kalorienzaehler.ui.kalorienzaehler.KalDB;
import de.bratano.kalorienzaehler.kalorienzaehler.ui.kalorienzaehler.KalorienZaehlerFragment;

public class KalorienZaehlerActivity extends AppCompatActivity {

    static public AssetManager assetMgr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        assetMgr = getAssets();

        KalDB.createInstance(this);

        setContentView(R.layout.kalorien_zaehler_activity);
        // On recreation the fragment manager restores the fragment, so adding another would stack
        // a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, KalorienZaehlerFragment.newInstance())
                    .commitNow();
        }
    }
}
