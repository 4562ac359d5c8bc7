/*
 * Prints rather than checks: opens MainActivity under Robolectric and prints the visible view
 * tree, one line per view with its class name and, for text views, their text.
 */
package bridetec.music.alarm;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * L'avvio dell'app (fuori dai test): Robolectric apre MainActivity e qui si stampa cosa mostra lo
 * schermo. mvn test -Dtest=Avvio
 */
@RunWith(RobolectricTestRunner.class)
public class Avvio {
    @Test
    public void avvia() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        stampa(main.findViewById(android.R.id.content), "");
    }

    /**
     * Recursive; a view that is not VISIBLE is skipped together with its whole subtree, and each
     * level adds two spaces of indent.
     */
    private void stampa(View v, String rientro) {
        if (v.getVisibility() != View.VISIBLE) return;
        System.out.println(rientro + v.getClass().getSimpleName() + (v instanceof TextView ? ": " + ((TextView) v).getText() : ""));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) stampa(((ViewGroup) v).getChildAt(i), rientro + "  ");
        }
    }
}
