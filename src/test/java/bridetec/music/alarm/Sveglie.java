package bridetec.music.alarm;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import bridetec.music.alarm.DB.DBAdapter;

import java.util.ArrayList;

/** Aiuti dei test: una riga di ListaSveglie scritta e letta con DBAdapter, una vista cercata per testo. */
class Sveglie {
    /**
     * Parameter order differs from column order: ripeti comes before idSong and vibrazione.
     * nameSong is derived from idSong.
     */
    static int salva(String dettagli, String data, String ora, String ggSettimanali, int ripeti, int idSong, int vibrazione) {
        ContentValues value = new ContentValues();
        value.put("dettagli", dettagli);
        // Every row is saved switched on.
        value.put("stato", 1);
        value.put("data", data);
        value.put("ora", ora);
        value.put("ggSettimanali", ggSettimanali);
        value.put("vibrazione", vibrazione);
        value.put("idSong", idSong);
        value.put("nameSong", idSong == 0 ? "Suoneria predefinita" : "Canzone");
        value.put("ripeti", ripeti);
        // Returns the new row id.
        return new DBAdapter(RuntimeEnvironment.getApplication()).insert(value).intValue();
    }

    /** La riga con quell'id, già sul primo record, o null se non c'è. */
    static Cursor riga(int id) {
        Cursor c = new DBAdapter(RuntimeEnvironment.getApplication()).interrogazioneID(id);
        return c.moveToFirst() ? c : null;
    }

    static View conTesto(Activity a, String testo) {
        ArrayList<View> trovate = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(trovate, testo, View.FIND_VIEWS_WITH_TEXT);
        // Returns the first view whose text contains testo, ignoring case. It throws if there is
        // none.
        return trovate.get(0);
    }
}
