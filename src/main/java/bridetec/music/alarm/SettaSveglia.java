/*
 * Builds a new alarm from the form and saves it. onCreate fills the song list with the app
 * ringtone followed by every track the media provider returns, then, if the intent carries extras,
 * restores the form values handed back from sceltaGiorniSettimanali. apriRipetizioni packs the
 * same values under the same keys and closes this screen, so the form survives the trip to the
 * weekday picker. salvaSveglia turns the form into one database row and schedules a one-shot
 * wake-up alarm whose request code is the new row id.
 */
package bridetec.music.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TimePicker;

import bridetec.music.alarm.DB.DBAdapter;
import bridetec.music.alarm.Lista.Song;
import bridetec.music.alarm.Lista.SongAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Schermata di creazione di una sveglia: nome, data, ora, vibrazione, canzone e giorni di ripetizione
 */
@SuppressWarnings("deprecation")
public class SettaSveglia extends AppCompatActivity {
    private EditText nome;
    private DatePicker data;
    private TimePicker orario;
    private Switch vibrazione;
    private ListView listaSong;
    private SongAdapter songAdapter;
    /**
     * Seven 0/1 flags with index 0 for Sunday; all zero until the weekday picker sends back its
     * array, and all zero is saved as a one-time alarm.
     */
    private int[] ripetizioni = new int[7];         //domenica->sabato
    private DBAdapter db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setta_sveglia);
        db = new DBAdapter(this);
        nome = (EditText) findViewById(R.id.nome);
        data = (DatePicker) findViewById(R.id.dataSveglia);
        orario = (TimePicker) findViewById(R.id.orario);
        orario.setIs24HourView(true);
        vibrazione = (Switch) findViewById(R.id.vibrazione);
        listaSong = (ListView) findViewById(R.id.listaSong);

        songAdapter = new SongAdapter(this, R.layout.riga_lista_song);
        // Position 0 is always the ringtone with id 0 and no duration, so media tracks start at
        // position 1 in cursor order.
        songAdapter.add(new Song(0, "Suoneria predefinita", ""));      //la suoneria dell'app, R.raw.alarm
        // The projection order is what getInt(0), getString(1) and getLong(2) below rely on.
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DURATION},
                null, null, null);
        if (cursor != null) {                                           //null se non c'è il media provider
            while (cursor.moveToNext()) {
                // DURATION is in milliseconds: 187000 gives 187 s, shown as 187/60 = 3 and 187%60
                // = 7 padded to two digits, so "3:07".
                long secondi = cursor.getLong(2) / 1000;
                songAdapter.add(new Song(cursor.getInt(0), cursor.getString(1), secondi / 60 + ":" + String.format("%02d", secondi % 60)));
            }
            cursor.close();
        }
        listaSong.setAdapter(songAdapter);
        // Preselects the ringtone so a checked position exists at save time even if the user picks
        // nothing.
        listaSong.setItemChecked(0, true);

        Bundle bundle = getIntent().getExtras();        //valori di ritorno da sceltaGiorniSettimanali
        // Extras arrive only when coming back from the weekday picker; the keys must match those
        // written in apriRipetizioni, and posizioneSong points to the right song only if the list
        // is rebuilt in the same order.
        if (bundle != null) {
            nome.setText(bundle.getString("nome"));
            data.updateDate(bundle.getInt("anno"), bundle.getInt("mese"), bundle.getInt("giorno"));
            orario.setCurrentHour(bundle.getInt("ora"));
            orario.setCurrentMinute(bundle.getInt("minuti"));
            vibrazione.setChecked(bundle.getInt("vibrazione") == 1);
            listaSong.setItemChecked(bundle.getInt("posizioneSong"), true);
            ripetizioni = bundle.getIntArray("ripetizioni");
        }
    }

    //listener del pulsante ripetizioni: i valori correnti passano a sceltaGiorniSettimanali, che li restituisce
    public void apriRipetizioni(View v) {
        Intent intent = new Intent(this, sceltaGiorniSettimanali.class);
        intent.putExtra("nome", nome.getText().toString());
        intent.putExtra("anno", data.getYear());
        intent.putExtra("mese", data.getMonth());
        intent.putExtra("giorno", data.getDayOfMonth());
        intent.putExtra("ora", orario.getCurrentHour());
        intent.putExtra("minuti", orario.getCurrentMinute());
        intent.putExtra("vibrazione", vibrazione.isChecked() ? 1 : 0);
        intent.putExtra("posizioneSong", listaSong.getCheckedItemPosition());
        intent.putExtra("ripetizioni", ripetizioni);
        startActivity(intent);
        // This instance closes; the picker starts a fresh SettaSveglia carrying these values back.
        finish();
    }

    //listener del pulsante salva: scrive la sveglia sul database e la programma
    public void salvaSveglia(View v) {
        Calendar calendarSveglia = Calendar.getInstance();
        // Seconds are zeroed but milliseconds keep the value from getInstance, so the trigger can
        // fall up to 999 ms after the minute.
        calendarSveglia.set(data.getYear(), data.getMonth(), data.getDayOfMonth(), orario.getCurrentHour(), orario.getCurrentMinute(), 0);
        Song song = (Song) songAdapter.getItem(listaSong.getCheckedItemPosition());
        // Joins the flags with semicolons and ORs them: {0,1,0,0,1,0,0} gives "0;1;0;0;1;0;0" and
        // ripeti 1, while all zeros give ripeti 0.
        String stringaRipetizioni = "" + ripetizioni[0];
        int ripeti = ripetizioni[0];                    //1 se almeno un giorno è selezionato
        for (int i = 1; i < 7; i++) {
            stringaRipetizioni = stringaRipetizioni + ";" + ripetizioni[i];
            ripeti = ripeti | ripetizioni[i];
        }
        ContentValues value = new ContentValues();
        value.put("dettagli", nome.getText().toString());
        value.put("stato", 1);
        // Date and time are stored as text in dd/MM/yyyy and HH:mm, the same formats the tests
        // compare against.
        value.put("data", new SimpleDateFormat("dd/MM/yyyy").format(calendarSveglia.getTime()));
        value.put("ora", new SimpleDateFormat("HH:mm").format(calendarSveglia.getTime()));
        value.put("ggSettimanali", stringaRipetizioni);
        value.put("vibrazione", vibrazione.isChecked() ? 1 : 0);
        value.put("idSong", song.getId());
        value.put("nameSong", song.getNome());
        value.put("ripeti", ripeti);
        // The new row id names the alarm twice, as the "id" extra and as the PendingIntent request
        // code.
        int idSveglia = db.insert(value).intValue();

        Intent allarme = new Intent(getApplicationContext(), AlarmReceiver.class);
        allarme.putExtra("id", idSveglia);
        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with the same request code, so each
        // row id maps to one scheduled broadcast.
        PendingIntent pi = PendingIntent.getBroadcast(getApplicationContext(), idSveglia, allarme,
                PendingIntent.FLAG_CANCEL_CURRENT);     //il request code è l'id della sveglia
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        // RTC_WAKEUP counts wall-clock time and wakes the device; set schedules a single trigger.
        am.set(AlarmManager.RTC_WAKEUP, calendarSveglia.getTimeInMillis(), pi);
        finish();
    }
}
