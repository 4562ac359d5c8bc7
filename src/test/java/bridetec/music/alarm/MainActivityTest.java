/*
 * Robolectric tests of the alarm list and the per-row switch. Rows are written through Sveglie,
 * MainActivity builds its list in onResume, and adapter views are inflated by hand to read their
 * text fields. Flipping a row's switch starts ActiveAlarm; the test creates that activity itself
 * so its scheduling runs, then checks the shadow AlarmManager and the stato column.
 */
package bridetec.music.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

/** La lista delle sveglie e lo switch di una sveglia. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Null for a hidden text view, GONE or INVISIBLE, so assertions can tell a hidden line from an
     * empty one.
     */
    private String testo(View riga, int id) {
        TextView t = riga.findViewById(id);
        return t.getVisibility() == View.VISIBLE ? t.getText().toString() : null;
    }

    @Test
    public void laListaMostraLeSveglieSalvateEIlPulsanteApreSettaSveglia() {
        // Weekday flags run Sunday to Saturday, so 0;1;1;1;1;1;0 is Monday to Friday, shown as
        // "Lavorativi".
        Sveglie.salva("Lavoro", "03/02/2027", "07:05", "0;1;1;1;1;1;0", 1, 0, 0);
        Sveglie.salva("", "04/02/2027", "10:30", "0;0;0;0;0;0;0", 0, 42, 0);
        Sveglie.salva("Spesa", "05/02/2027", "18:00", "1;0;1;0;0;0;1", 1, 42, 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView lista = main.findViewById(R.id.listaSveglie);
        ListAdapter adapter = lista.getAdapter();
        assertEquals(3, adapter.getCount());

        View riga = adapter.getView(0, null, lista);
        assertEquals("07:05", testo(riga, R.id.vistaOrario));
        assertEquals("03/02/2027", testo(riga, R.id.data));
        assertEquals("Lavoro", testo(riga, R.id.details));
        assertEquals("Suoneria predefinita", testo(riga, R.id.nomeSong));
        assertEquals("Lavorativi", testo(riga, R.id.ripeti));

        // una riga riusata per una sveglia senza nome e senza giorni nasconde le due righe di testo
        riga = adapter.getView(1, riga, lista);
        assertEquals("10:30", testo(riga, R.id.vistaOrario));
        assertNull(testo(riga, R.id.details));
        assertNull(testo(riga, R.id.ripeti));
        // 1;0;1;0;0;0;1 sets Sunday, Tuesday and Saturday, listed with Sunday last.
        assertEquals("Martedi, Sabato, Domenica", testo(adapter.getView(2, riga, lista), R.id.ripeti));

        Sveglie.conTesto(main, "Nuova sveglia").performClick();
        Intent nuova = shadowOf(main).getNextStartedActivity();
        assertEquals(SettaSveglia.class.getName(), nuova.getComponent().getClassName());
        // senza media provider resta in lista la sola suoneria dell'app
        SettaSveglia setta = Robolectric.buildActivity(SettaSveglia.class, nuova).setup().get();
        assertEquals(1, ((ListView) setta.findViewById(R.id.listaSong)).getCount());
    }

    @Test
    public void loSwitchProgrammaOCancellaLaSvegliaEScriveLoStato() {
        int id = Sveglie.salva("Lavoro", "03/02/2027", "07:05", "0;0;0;0;0;0;0", 0, 0, 0);
        // Stato is set to 0 first so the switch starts off and setChecked(true) is a real change.
        new bridetec.music.alarm.DB.DBAdapter(RuntimeEnvironment.getApplication()).updateStato(0, id);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView lista = main.findViewById(R.id.listaSveglie);
        View riga = lista.getAdapter().getView(0, null, lista);
        Switch stato = riga.findViewById(R.id.state);
        ShadowAlarmManager allarmi = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));

        stato.setChecked(true);
        Intent attiva = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Only create is run, enough for ActiveAlarm to act on the intent it was started with.
        Robolectric.buildActivity(ActiveAlarm.class, attiva).create();
        Calendar atteso = Calendar.getInstance();
        atteso.set(2027, Calendar.FEBRUARY, 3, 7, 5, 0);
        ShadowAlarmManager.ScheduledAlarm allarme = allarmi.peekNextScheduledAlarm();
        // Compared in seconds because the trigger may carry milliseconds; the request code must
        // equal the row id and column 2 (stato) must become 1.
        assertEquals(atteso.getTimeInMillis() / 1000, allarme.getTriggerAtMs() / 1000);
        assertEquals(id, shadowOf(allarme.operation).getRequestCode());
        assertEquals(1, Sveglie.riga(id).getInt(2));

        stato.setChecked(false);
        attiva = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(ActiveAlarm.class, attiva).create();
        // Switching off must leave nothing scheduled and write stato 0.
        assertNull(allarmi.peekNextScheduledAlarm());
        assertEquals(0, Sveglie.riga(id).getInt(2));
    }
}
