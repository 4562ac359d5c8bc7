/*
 * Robolectric tests of the ringing screen, its stop and back paths, and ReminderManager. Alarm
 * rows are written through Sveglie; the tests then drive AlarmReceiver, ActiveAlarm,
 * ReminderManager and AlarmReceiverZag directly and read back what was started, played, vibrated,
 * scheduled or stored. ShadowMediaPlayer is given two known data sources before each test, and a
 * create listener collects every MediaPlayer so the most recent one can be checked. Scheduled
 * alarms are matched to rows through their PendingIntent request code, which the code under test
 * sets to the alarm id.
 */
package bridetec.music.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** La sveglia che suona, il suo arresto e ReminderManager. */
@RunWith(RobolectricTestRunner.class)
public class AllarmeAttivatoTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager allarmi = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    /**
     * Content URI of media track 42, the idSong the tests save; the player must report exactly
     * this source when that song plays.
     */
    private final DataSource canzone = DataSource.toDataSource(app, ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 42));
    /**
     * The app ringtone as an android.resource URI, the source expected for idSong 0 or for a track
     * that cannot be read.
     */
    private final DataSource suoneria = DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.alarm);
    private final List<MediaPlayer> lettori = new ArrayList<>();

    /** Robolectric non decodifica audio: la canzone 42 e la suoneria dell'app vengono registrate qui. */
    @Before
    public void audio() {
        ShadowMediaPlayer.addMediaInfo(canzone, new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.addMediaInfo(suoneria, new ShadowMediaPlayer.MediaInfo());
        // Players are recorded in creation order, which lettore() depends on.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> lettori.add(mp));
    }

    /**
     * The last player created, so it belongs to the most recent screen; throws if no player was
     * created.
     */
    private MediaPlayer lettore() {
        return lettori.get(lettori.size() - 1);
    }

    private String giorno(Calendar c) {
        return new SimpleDateFormat("dd/MM/yyyy").format(c.getTime());
    }

    /**
     * Linear search of the scheduled alarms by request code; null when no alarm carries that id.
     */
    private ShadowAlarmManager.ScheduledAlarm programmato(int id) {
        for (ShadowAlarmManager.ScheduledAlarm a : allarmi.getScheduledAlarms()) {
            if (shadowOf(a.operation).getRequestCode() == id) return a;
        }
        return null;
    }

    @Test
    public void allOraSalvataSuonaLaCanzoneDellaSvegliaEVibra() throws Exception {
        while (Calendar.getInstance().get(Calendar.SECOND) > 55) Thread.sleep(1000);
        // The loop above waits out the last seconds of a minute so the saved HH:mm still matches
        // the clock when the receiver runs.
        Calendar ora = Calendar.getInstance();
        // A second row on another date checks that the receiver, given an intent with no id, picks
        // the row matching the current date and time.
        Sveglie.salva("Altra", "01/01/2027", "08:00", "0;0;0;0;0;0;0", 0, 0, 0);
        int id = Sveglie.salva("Lavoro", giorno(ora), new SimpleDateFormat("HH:mm").format(ora.getTime()), "0;0;0;0;0;0;0", 0, 42, 1);

        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class));
        AllarmeAttivato allarme = Robolectric.buildActivity(AllarmeAttivato.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("Lavoro", ((TextView) allarme.findViewById(R.id.nomeDettaglio)).getText().toString());
        MediaPlayer lettore = lettore();
        // Song 42 plays, not the ringtone.
        assertEquals(canzone, shadowOf(lettore).getDataSource());
        assertTrue(lettore.isPlaying());
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibration may start after setup returns, so this polls every 20 ms for at most 50
        // rounds, about one second.
        for (int i = 0; i < 50 && !shadowOf(vibrator).isVibrating(); i++) Thread.sleep(20);
        assertTrue(shadowOf(vibrator).isVibrating());

        // Stopping a one-time alarm must silence sound and vibration, delete the row, open
        // MainActivity and finish the screen.
        allarme.findViewById(R.id.stop).performClick();
        assertFalse(lettore.isPlaying());
        assertFalse(shadowOf(vibrator).isVibrating());
        assertNull(Sveglie.riga(id));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(allarme.isFinishing());
    }

    @Test
    public void fermataUnaSvegliaSettimanaleVaAlProssimoGiornoELAltraRestaProgrammata() {
        Calendar oggi = Calendar.getInstance();
        // A weekly alarm for every day at 00:05, plus an unrelated one-time alarm scheduled by
        // hand so the test can show stopping one leaves the other's trigger intact.
        int settimanale = Sveglie.salva("Ogni giorno", giorno(oggi), "00:05", "1;1;1;1;1;1;1", 1, 0, 0);
        int unaVolta = Sveglie.salva("Domani", "01/01/2030", "09:00", "0;0;0;0;0;0;0", 0, 0, 0);
        PendingIntent pi = PendingIntent.getBroadcast(app, unaVolta, new Intent(app, AlarmReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT);
        ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, 1893488400000L, pi);

        Intent intent = new Intent(app, AllarmeAttivato.class);
        intent.putExtra("nomeSveglia", "Ogni giorno");
        intent.putExtra("ora", 0);                                  //mezzanotte e cinque
        intent.putExtra("minuti", 5);
        intent.putExtra("giorno", oggi.get(Calendar.DAY_OF_MONTH));
        intent.putExtra("mese", oggi.get(Calendar.MONTH));
        intent.putExtra("anno", oggi.get(Calendar.YEAR));
        intent.putExtra("giorniSettimana", new int[]{1, 1, 1, 1, 1, 1, 1});
        intent.putExtra("statoSvegliaSettimanale", 1);
        intent.putExtra("idSveglia", settimanale);
        // The screen is opened with extras describing the weekly alarm and no song id, so the
        // ringtone plays.
        AllarmeAttivato allarme = Robolectric.buildActivity(AllarmeAttivato.class, intent).setup().get();
        assertEquals("00:05", ((TextView) allarme.findViewById(R.id.orarioSvegliaSuona)).getText().toString());
        assertEquals(suoneria, shadowOf(lettore()).getDataSource());
        assertTrue(lettore().isPlaying());
        // Back stops the player just as the stop button does.
        allarme.onBackPressed();
        assertFalse(lettore().isPlaying());

        Calendar domani = (Calendar) oggi.clone();
        domani.add(Calendar.DATE, 1);
        // Column 3 (date) moves to tomorrow and column 4 keeps 00:05, because every weekday is
        // active.
        assertEquals(giorno(domani), Sveglie.riga(settimanale).getString(3));
        assertEquals("00:05", Sveglie.riga(settimanale).getString(4));
        assertEquals("Domani", Sveglie.riga(unaVolta).getString(1));
        domani.set(Calendar.HOUR_OF_DAY, 0);
        domani.set(Calendar.MINUTE, 5);
        domani.set(Calendar.SECOND, 0);
        // Compared in whole seconds, since the scheduled time may carry milliseconds.
        assertEquals(domani.getTimeInMillis() / 1000, programmato(settimanale).getTriggerAtMs() / 1000);
        // The other alarm still fires at its own exact trigger.
        assertEquals(1893488400000L, programmato(unaVolta).getTriggerAtMs());
    }

    @Test
    public void unaSvegliaCheArrivaInRitardoSuonaConIlSuoNomeEOrario() {
        // An every-day alarm three minutes in the past, to be delivered late.
        Calendar prima = Calendar.getInstance();
        prima.add(Calendar.MINUTE, -3);
        String orario = new SimpleDateFormat("HH:mm").format(prima.getTime());
        int id = Sveglie.salva("In ritardo", giorno(prima), orario, "1;1;1;1;1;1;1", 1, 0, 0);
        // ActiveAlarm, opened with the extras the list switch sends, is expected to schedule the
        // PendingIntent that programmato then finds by id.
        Intent attiva = new Intent(app, ActiveAlarm.class);
        attiva.putExtra("idSveglia", id);
        attiva.putExtra("data", giorno(prima));
        attiva.putExtra("orario", orario);
        attiva.putExtra("statoSwitch", 1);
        Robolectric.buildActivity(ActiveAlarm.class, attiva).setup();

        // The saved broadcast intent is delivered by hand; the screen it starts must carry this
        // alarm's name, id, hour and minute, not the current time.
        new AlarmReceiver().onReceive(app, shadowOf(programmato(id).operation).getSavedIntent());
        Intent suona = shadowOf(app).getNextStartedActivity();
        assertEquals("In ritardo", suona.getStringExtra("nomeSveglia"));
        assertEquals(id, suona.getIntExtra("idSveglia", -1));
        assertEquals(prima.get(Calendar.HOUR_OF_DAY), suona.getIntExtra("ora", -1));
        assertEquals(prima.get(Calendar.MINUTE), suona.getIntExtra("minuti", -1));
    }

    @Test
    public void seLaCanzoneNonSiLeggeSuonaLaSuoneria() {
        Intent intent = new Intent(app, AllarmeAttivato.class);
        // Track 7 has no registered MediaInfo, and the screen is expected to fall back to the
        // ringtone.
        intent.putExtra("idCanzone", 7);                            //canzone cancellata
        Robolectric.buildActivity(AllarmeAttivato.class, intent).setup();
        assertEquals(suoneria, shadowOf(lettore()).getDataSource());
        assertTrue(lettore().isPlaying());
    }

    @Test
    public void reminderManagerScriveIlProssimoGiornoAttivoEApreLaSveglia() {
        Calendar oggi = Calendar.getInstance();
        // Target date three days ahead; only its weekday is set below, for example today Wednesday
        // gives only index 6, Saturday.
        Calendar atteso = (Calendar) oggi.clone();
        atteso.add(Calendar.DATE, 3);
        String[] giorni = {"0", "0", "0", "0", "0", "0", "0"};
        giorni[atteso.get(Calendar.DAY_OF_WEEK) - 1] = "1";        //domenica->sabato
        int id = Sveglie.salva("Corsa", giorno(oggi), "07:00", String.join(";", giorni), 1, 0, 0);

        // setReminder must rewrite column 3 to that date and schedule 07:00 on it.
        new ReminderManager(app).setReminder(id);
        assertEquals(giorno(atteso), Sveglie.riga(id).getString(3));
        ShadowAlarmManager.ScheduledAlarm allarme = programmato(id);
        atteso.set(Calendar.HOUR_OF_DAY, 7);
        atteso.set(Calendar.MINUTE, 0);
        atteso.set(Calendar.SECOND, 0);
        assertEquals(atteso.getTimeInMillis() / 1000, allarme.getTriggerAtMs() / 1000);

        // The scheduled broadcast targets AlarmReceiverZag, which must open the ringing screen
        // with the alarm id.
        Intent zag = shadowOf(allarme.operation).getSavedIntent();
        assertEquals(AlarmReceiverZag.class.getName(), zag.getComponent().getClassName());
        new AlarmReceiverZag().onReceive(app, zag);
        Intent apre = shadowOf(app).getNextStartedActivity();
        assertEquals(AllarmeAttivato.class.getName(), apre.getComponent().getClassName());
        assertEquals(id, apre.getIntExtra("idSveglia", -1));
    }
}
