/*
 * Shows the calorie total with plus and minus buttons. Once the activity exists it loads the total
 * from KalDB into the ViewModel and wires the buttons; each click changes the total by one through
 * the ViewModel, which also stores it, then shows the result and plays a sound asset. At most one
 * MediaPlayer is held, released before replacement and on destroy.
 */
package de.bratano.kalorienzaehler.kalorienzaehler.ui.kalorienzaehler;

import android.arch.lifecycle.ViewModelProviders;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import de.bratano.kalorienzaehler.kalorienzaehler.KalorienZaehlerActivity;
import de.bratano.kalorienzaehler.kalorienzaehler.R;

import java.io.IOException;

public class KalorienZaehlerFragment extends Fragment {

    private KalorienZaehlerViewModel mViewModel;

    private EditText etKontostand;
    private Button btnAdd;
    private Button btnSub;
    private MediaPlayer mediaPlayer;

    public static KalorienZaehlerFragment newInstance() {
        return new KalorienZaehlerFragment();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kalorien_zaehler_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The ViewModel survives configuration changes, but initFromDB reloads the total each
        // time, so the stored value wins.
        mViewModel = ViewModelProviders.of(this).get(KalorienZaehlerViewModel.class);

        mViewModel.initFromDB(KalDB.getInstance());

        etKontostand = getView().findViewById(R.id.numKonto);
        btnAdd = getView().findViewById(R.id.btnAdd);
        btnSub = getView().findViewById(R.id.btnSub);

        etKontostand.setText(Integer.toString(mViewModel.getKontostand()));

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnAddClicked(view);
            }
        });

        btnSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnSubClicked(view);
            }
        });

    }

    /**
     * E.g. a total of 5 becomes 6, is stored and is shown as "6".
     */
    public void btnAddClicked(View v) {    //Inkrement
        Log.i("MAIN", "----- ADD CLICKED");
        this.etKontostand.setText(Integer.toString(mViewModel.incKontostand()));
        playAudio("ApplausBensheim3sek.mp3");
    }

    public void btnSubClicked(View v) { //Dekrement
        Log.i("MAIN", "----- SUB CLICKED");
        this.etKontostand.setText(Integer.toString(mViewModel.decKontostand()));
        playAudio("buuh2sec.mp3");
    }

    /**
     * Reads from the assets via the activity's static asset manager, so the activity must have run
     * onCreate first.
     */
    public void playAudio(String file) {
        try {
            AssetFileDescriptor afd = KalorienZaehlerActivity.assetMgr.openFd(file);
            // Releasing the previous player stops a sound still playing, so quick clicks don't
            // overlap.
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            // prepare is synchronous and runs on the UI thread before playback starts.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

}
