/*
 * Robolectric tests of the new-alarm form. A small ContentProvider registered under the media
 * authority answers the audio query with one track, so the song list holds the ringtone at
 * position 0 and that track at position 1. The tests fill the form, save, then read the stored row
 * by column index and the alarm from the shadow AlarmManager; the second test also goes through
 * the weekday picker and back.
 */
package bridetec.music.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

/** La nuova sveglia e i giorni di ripetizione con andata e ritorno da SettaSveglia. */
@RunWith(RobolectricTestRunner.class)
public class SettaSvegliaTest {

    /** Il media provider che Robolectric non ha: una canzone. */
    public static class Canzoni extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Answers every query with one row in the requested column order: id 42, title "Canzone"
         * and 187000 ms, which the form shows as 3:07.
         */
        @Override public Cursor query(Uri uri, String[] colonne, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(colonne);
            c.addRow(new Object[]{42, "Canzone", 187000});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void canzoni() {
        // "media" is the MediaStore authority, so queries on EXTERNAL_CONTENT_URI reach Canzoni.
        Robolectric.buildContentProvider(Canzoni.class).create("media");
    }

    private SettaSveglia apri(Intent intent) {
        return Robolectric.buildActivity(SettaSveglia.class, intent).setup().get();
    }

    private Intent prossima() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void salvaScriveLaRigaEProgrammaLAllarme() {
        SettaSveglia setta = apri(new Intent(RuntimeEnvironment.getApplication(), SettaSveglia.class));
        ListView canzoni = setta.findViewById(R.id.listaSong);
        assertEquals("3:07", ((TextView) canzoni.getAdapter().getView(1, null, canzoni).findViewById(R.id.durata)).getText().toString());
        ((DatePicker) setta.findViewById(R.id.dataSveglia)).updateDate(2027, Calendar.MARCH, 9);
        TimePicker orario = setta.findViewById(R.id.orario);
        orario.setCurrentHour(6);
        orario.setCurrentMinute(5);
        // Position 1 selects the track; position 0 would keep the ringtone.
        canzoni.performItemClick(null, 1, 1);
        Sveglie.conTesto(setta, "Salva").performClick();

        // The first row inserted is expected to get id 1.
        Cursor riga = Sveglie.riga(1);
        // Columns follow the stored order: 1 name, 2 stato, 3 date, 4 time, 5 weekdays, 6
        // vibration, 7 song id, 8 song title, 9 repeat flag; the name is empty because none was
        // typed, and with all weekday flags zero ripeti is 0.
        assertEquals("", riga.getString(1));
        assertEquals(1, riga.getInt(2));
        assertEquals("09/03/2027", riga.getString(3));
        assertEquals("06:05", riga.getString(4));
        assertEquals("0;0;0;0;0;0;0", riga.getString(5));
        assertEquals(0, riga.getInt(6));
        assertEquals(42, riga.getInt(7));
        assertEquals("Canzone", riga.getString(8));
        assertEquals(0, riga.getInt(9));

        ShadowAlarmManager.ScheduledAlarm allarme = shadowOf((AlarmManager) setta.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        Calendar atteso = Calendar.getInstance();
        atteso.set(2027, Calendar.MARCH, 9, 6, 5, 0);
        // Compared in seconds, since the saved Calendar keeps milliseconds from the current time.
        assertEquals(atteso.getTimeInMillis() / 1000, allarme.getTriggerAtMs() / 1000);
        // Request code 1 is the row id, and the broadcast goes to AlarmReceiver.
        assertEquals(1, shadowOf(allarme.operation).getRequestCode());
        assertEquals(AlarmReceiver.class.getName(), shadowOf(allarme.operation).getSavedIntent().getComponent().getClassName());
        assertTrue(setta.isFinishing());
    }

    @Test
    public void iValoriSopravvivonoAllaSceltaDeiGiorniCheVieneSalvata() {
        SettaSveglia setta = apri(new Intent(RuntimeEnvironment.getApplication(), SettaSveglia.class));
        ((EditText) setta.findViewById(R.id.nome)).setText("Palestra");
        ((DatePicker) setta.findViewById(R.id.dataSveglia)).updateDate(2027, Calendar.MARCH, 9);
        TimePicker orario = setta.findViewById(R.id.orario);
        orario.setCurrentHour(18);
        orario.setCurrentMinute(30);
        ((Switch) setta.findViewById(R.id.vibrazione)).setChecked(true);
        ((ListView) setta.findViewById(R.id.listaSong)).performItemClick(null, 1, 1);
        // Opening the picker finishes this form; its values travel in the intent.
        Sveglie.conTesto(setta, "Ripetizioni").performClick();
        assertTrue(setta.isFinishing());

        sceltaGiorniSettimanali scelta = Robolectric.buildActivity(sceltaGiorniSettimanali.class, prossima()).setup().get();
        ((CheckBox) scelta.findViewById(R.id.lunedi)).performClick();
        ((CheckBox) scelta.findViewById(R.id.giovedi)).performClick();
        // Back from the picker starts a new SettaSveglia with the earlier values plus Monday and
        // Thursday.
        scelta.onBackPressed();

        setta = apri(prossima());
        assertEquals("Palestra", ((EditText) setta.findViewById(R.id.nome)).getText().toString());
        Sveglie.conTesto(setta, "Salva").performClick();
        Cursor riga = Sveglie.riga(1);
        assertEquals("Palestra", riga.getString(1));
        assertEquals("09/03/2027", riga.getString(3));
        assertEquals("18:30", riga.getString(4));
        // Flags at indices 1 and 4 (Monday and Thursday) give this string and ripeti 1; vibration
        // and song 42 survived the round trip.
        assertEquals("0;1;0;0;1;0;0", riga.getString(5));
        assertEquals(1, riga.getInt(6));
        assertEquals(42, riga.getInt(7));
        assertEquals(1, riga.getInt(9));
    }
}
