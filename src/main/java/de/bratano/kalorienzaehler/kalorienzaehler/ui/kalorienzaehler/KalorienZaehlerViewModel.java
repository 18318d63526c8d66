/*
 * Keeps the total in memory and writes every change to KalDB; initFromDB must run before any
 * setter, since db is null until then.
 */
package de.bratano.kalorienzaehler.kalorienzaehler.ui.kalorienzaehler;

import android.arch.lifecycle.ViewModel;

public class KalorienZaehlerViewModel extends ViewModel {

    private KalDB db;

    private int kontostand = 0;

    public void initFromDB(KalDB k) {
        db = k;
        kontostand = db.getKalorienstand();
    }

    public int getKontostand() {
        return kontostand;
    }

    public void setKontostand(int k) {
        kontostand = k;
        db.setKalorienstand(k);
    }

    public int incKontostand() {
        setKontostand(kontostand + 1);
        return kontostand;
    }

    public int decKontostand() {
        // No lower bound: 0 becomes -1.
        setKontostand(kontostand - 1);
        return kontostand;
    }
}
