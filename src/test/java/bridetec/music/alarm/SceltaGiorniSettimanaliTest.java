/*
 * Robolectric tests of the weekday picker: seven checkboxes, a select-all switch kept in step with
 * them, and a return to SettaSveglia through the toolbar arrow or the back key that carries the
 * form extras and the chosen days.
 */
package bridetec.music.alarm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** I giorni di ripetizione: le sette caselle, il seleziona tutti e la freccia che torna a SettaSveglia. */
@RunWith(RobolectricTestRunner.class)
public class SceltaGiorniSettimanaliTest {

    @Test
    public void togliereUnGiornoLasciaGliAltriELaFrecciaRiportaTutto() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), sceltaGiorniSettimanali.class);
        intent.putExtra("nome", "Palestra");
        intent.putExtra("ripetizioni", new int[]{1, 1, 1, 1, 1, 1, 1});
        sceltaGiorniSettimanali scelta = Robolectric.buildActivity(sceltaGiorniSettimanali.class, intent).setup().get();
        CheckBox domenica = scelta.findViewById(R.id.domenica);
        CheckBox sabato = scelta.findViewById(R.id.sabato);
        Switch tutti = scelta.findViewById(R.id.select);
        assertTrue(domenica.getText().toString().endsWith("Domenica"));
        // All seven flags arrive set, so select-all opens on.
        assertTrue(tutti.isChecked());

        // Unchecking one day turns select-all off and leaves the other days checked.
        domenica.performClick();
        assertFalse(domenica.isChecked());
        assertTrue(sabato.isChecked());
        assertFalse(tutti.isChecked());

        // The first click on the switch checks every day and the second clears them all; then only
        // Saturday gets checked.
        tutti.performClick();
        assertTrue(domenica.isChecked());
        tutti.performClick();
        assertFalse(sabato.isChecked());
        sabato.performClick();

        Toolbar toolbar = scelta.findViewById(R.id.toolbarRipetizioni);
        // Clicks each ImageButton in the toolbar, where the navigation arrow sits.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        Intent ritorno = shadowOf(scelta).getNextStartedActivity();
        assertEquals(SettaSveglia.class.getName(), ritorno.getComponent().getClassName());
        assertEquals("Palestra", ritorno.getStringExtra("nome"));
        // Index 6 is Saturday, so only the last flag is 1; the name passes through unchanged.
        assertArrayEquals(new int[]{0, 0, 0, 0, 0, 0, 1}, ritorno.getIntArrayExtra("ripetizioni"));
        assertTrue(scelta.isFinishing());
    }

    @Test
    public void apertaSenzaExtraIlTastoIndietroTornaASettaSveglia() {
        // Without extras the picker still returns seven zero flags.
        sceltaGiorniSettimanali scelta = Robolectric.buildActivity(sceltaGiorniSettimanali.class).setup().get();
        scelta.onBackPressed();
        assertArrayEquals(new int[7], shadowOf(scelta).getNextStartedActivity().getIntArrayExtra("ripetizioni"));
    }
}
