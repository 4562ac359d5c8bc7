package bridetec.music.alarm;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.design.widget.FloatingActionButton;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bridetec.music.alarm.DB.DBAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Covers Display.getSize and the window flags used below.
 */
@SuppressWarnings("deprecation")

public class AllarmeAttivato extends Activity {
    private ContentValues value = new ContentValues();
    private Uri contentUri;
    private DBAdapter db;
    public Vibrator vibrator;
    private int idCanzone;
    private int idSveglia;
    private TextView nomeDettaglio;
    private int giorno;
    private int ora;
    private int minuti;
    private int anno;
    private int mese;
    private String dataIntera;
    private String oraIntera;
    private String nomeSveglia;
    private int[] giorniSettimana = new int[7];
    private String stringaRipetizioni = "";
    private int statoSvegliaSettimanale;
    private int vibrazione;
    private TextView orarioSvegliaSuona;
    private MediaPlayer mp;
    private RelativeLayout inf;
    private LinearLayout sup;
    private RelativeLayout generale;
    private ImageView stopImage;
    private String nomeCanzone;
    private FloatingActionButton stop;
    private Thread vibra;
    private static final String DATE_FORMAT = "dd/MM/yyyy";
    private static final String TIME_FORMAT = "HH:mm";
    private SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
    private SimpleDateFormat timeFormat = new SimpleDateFormat(TIME_FORMAT);


    /**
     * Metodo che prende il contesto dell' app
     *
     * @return getApplicationContext: ritorna il contesto
     */
    public Context getContext() {
        return getApplicationContext();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allarme_attivato);

        Window win = getWindow();
        // These flags let the ringing screen show over the lock screen and turn the display on.
        win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        db = new DBAdapter(getContext());
        vibrator = (Vibrator) getContext().getSystemService(VIBRATOR_SERVICE);

        nomeDettaglio = (TextView) findViewById(R.id.nomeDettaglio);
        sup = (LinearLayout) findViewById(R.id.sup);
        inf = (RelativeLayout) findViewById(R.id.inf);
        generale= (RelativeLayout) findViewById(R.id.generale);
        stop = (FloatingActionButton) findViewById(R.id.stop);
        orarioSvegliaSuona = (TextView) findViewById(R.id.orarioSvegliaSuona);
        stopImage = (ImageView) findViewById(R.id.stopImage);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int height = size.y;
        ViewGroup.LayoutParams params = sup.getLayoutParams();
        // Integer division runs before the multiplication, so the height is floored to a whole
        // percent first, for example 1919/100*40 = 19*40 = 760.
        params.height = height/100* 40;

        ViewGroup.MarginLayoutParams p;
        // Below API 21 a plain ImageView stands in for the floating button; whichever is shown
        // gets the margin.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            stopImage.setVisibility(View.VISIBLE);
            p = (ViewGroup.MarginLayoutParams)stopImage.getLayoutParams();
        } else {
            stop.setVisibility(View.VISIBLE);
            p = (ViewGroup.MarginLayoutParams)stop.getLayoutParams();
        }
        float scale = sup.getResources().getDisplayMetrics().density;
        // This places the stop control 29dp above the lower edge of the top panel, rounded to
        // pixels with the +0.5f.
        p.setMargins(0, (int) (params.height - (29 * scale + 0.5f)), 0, 0);

        Bundle bundle = getIntent().getExtras();//prelevo il messaggio
        nomeSveglia = bundle.getString("nomeSveglia");
        idCanzone = bundle.getInt("idCanzone");
        vibrazione = bundle.getInt("vibrazione");
        statoSvegliaSettimanale = bundle.getInt("statoSvegliaSettimanale");
        // The array from the intent replaces the one allocated in the field declaration.
        giorniSettimana = bundle.getIntArray("giorniSettimana");
        ora = bundle.getInt("ora");
        minuti = bundle.getInt("minuti");
        giorno = bundle.getInt("giorno");
        mese = bundle.getInt("mese");
        anno = bundle.getInt("anno");
        idSveglia = bundle.getInt("idSveglia");
        nomeCanzone = bundle.getString("nomeCanzone");

        nomeDettaglio.setText(nomeSveglia);
        // The time is zero-padded like the list, so 7:05 appears as "07:05".
        orarioSvegliaSuona.setText(String.format("%02d:%02d", ora, minuti));
        mp = new MediaPlayer(); //inizializzo l'oggetto mediaplayer
        contentUri = ContentUris.withAppendedId(          //recupero l'URI della canzone selezionata
                android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, idCanzone);
        System.out.println(contentUri.getPath());          //stampo il path del file, solo di controllo

        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);   //imposto il tipo di musica

        try {
            // Song id 0 means the bundled default tone. MediaPlayer.create returns an already
            // prepared player, which replaces the one created above.
            if(idCanzone == 0){
                System.out.println("Default: " + idCanzone);  //stampa di controllo
                mp = MediaPlayer.create(this, R.raw.alarm); //setto la suoneria di default
                mp.setVolume(100f, 100f);                           //imposto il volume al massimo
                mp.setLooping(true);                               //imposto il loop
                mp.start();                                        //eseguo l' mp
            } else {
                // Any other id is looked up as an external MediaStore audio row. If it cannot be
                // played, the catch below rings the default tone instead.
                mp.setDataSource(getBaseContext(), contentUri);      //imposto il file dal quale ottenere i dati musicali
                mp.setVolume(200f, 200f);                            //imposto il volume
                mp.setLooping(true);                                //imposto il loop della canzone un infinito numero di volte
                mp.prepare();                                       //prepara l'mp per eseguire la canzone
                mp.start();                                         //eseguo l' mp
            }
        } catch (Exception e) {
            e.printStackTrace();
            mp.release();                                        //il lettore della canzone non serve più
            mp = MediaPlayer.create(this, R.raw.alarm);          //canzone non leggibile: suoneria di default
            mp.setLooping(true);
            mp.start();
        }

        // The loop vibrates 2 s and pauses 4 s in total, so each cycle is about 2 s on and 2 s
        // off. It ends only when interrupt() stops the sleep.
        vibra = new Thread() {

            @Override
            public void run() {
                try {
                    while (true) {
                        vibrator.vibrate(2000);
                        sleep(4000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        if (vibrazione == 1) {                                 //controllo se la vibrazione è attiva
            vibra.start();                                    //vibrazione...
        }
    }

    /**
     * Metodo richiamato al click del pulsante, può essere annullata la sveglia
     *
     * @param v: view
     */
    public void fermaSveglia(View v) throws InterruptedException {
        // Stop, back and the choice between rescheduling and deleting are the same sequence as in
        // onBackPressed; keep the two in step.
        mp.stop();                                          //ferma la suoneria
        mp.release();
        vibrator.cancel();                                 //ferma la vibrazione
        vibra.interrupt();

        Intent intent = new Intent(this, MainActivity.class); //inizializzo l'intent
        startActivity(intent);                              //eseguo l'activity

        // Weekly alarms are moved to their next active day; one-shot alarms are removed from the
        // database.
        if (statoSvegliaSettimanale == 1) {
            settaProssimaSveglia();
        } else {
            db.delete(idSveglia);                    //cancello la sveglia dal database
        }
        finish();                                           //chiudo l' activity corrente
    }

    /**
     * Metodo che setta la prossima sveglia, nel caso sia attiva la modalità sveglia settimanale
     */
    public void settaProssimaSveglia() {
        Calendar oggi = Calendar.getInstance();
        // DAY_OF_WEEK runs Sunday=1..Saturday=7, and "% 7 + 1" gives tomorrow, so Saturday 7
        // becomes 1. The flags are indexed from Sunday here.
        int giornoDellaSettimana = oggi.get(Calendar.DAY_OF_WEEK) % 7 + 1;         //trovo il giorno successivo (1..7)
        boolean trovato = false;
        do {
            // giorno advances one day per day checked, so it ends at the day matching the chosen
            // weekday. Calendar.set later rolls an overflowing day into the next month.
            giorno++;
            if (giorniSettimana[giornoDellaSettimana - 1] == 1) {
                settoSveglia();
                trovato = true;
            } else {
                // After 7 the sequence goes 0, which is then mapped back to 1, so the values stay
                // within 1..7.
                giornoDellaSettimana = (giornoDellaSettimana + 1) % 8;                  //incremento circolare
                if (giornoDellaSettimana == 0)                                          //con modulo facciamo lo 0 diventare 1
                    giornoDellaSettimana = 1;
            }
        } while (!trovato);

    }

    public void settoSveglia() {
        Calendar calendarSveglia = Calendar.getInstance();
        calendarSveglia.set(anno, mese, giorno, ora, minuti, 0);
        // The formats match what AlarmReceiver compares against: "dd/MM/yyyy" and 24-hour "HH:mm".
        String date = dateFormat.format(calendarSveglia.getTime());
        String time = timeFormat.format(calendarSveglia.getTime());
        // stringaRipetizioni is a field and is never reset, so it is only correct on the first
        // call within this activity.
        stringaRipetizioni = stringaRipetizioni + giorniSettimana[0];
        for (int i = 1; i < 7; i++) {
            stringaRipetizioni = stringaRipetizioni + ";" + giorniSettimana[i];
        }
        value.put("dettagli", nomeSveglia);
        value.put("stato", 1);
        value.put("data", date);
        value.put("ora", time);
        value.put("ggSettimanali", stringaRipetizioni);
        value.put("vibrazione", vibrazione);
        value.put("idSong", idCanzone);
        value.put("nameSong", nomeCanzone);
        value.put("ripeti", statoSvegliaSettimanale);
        // An id of 0 inserts a new row; any other id updates that row in place.
        if (idSveglia == 0) {                                                          //se l'id è 0 la sveglia viene inserita
            db.insert(value);
            // Only a newly inserted row takes its id from the table, as its last row; an updated
            // row keeps its own id.
            Cursor cursor = db.interrogazione();
            cursor.moveToLast();
            idSveglia = cursor.getInt(0);
        } else                                                                        //altrimenti aggiorno il database
            db.updateSveglia(idSveglia, value);
        System.out.println(dateFormat.format(calendarSveglia.getTime()));
        System.out.println(timeFormat.format(calendarSveglia.getTime()));

        Intent sveglia = new Intent(this, AlarmReceiver.class);//inizializzo l'intent
        sveglia.putExtra("id", idSveglia);
        // The request code equals the id, so this replaces any pending broadcast already scheduled
        // for the same alarm.
        PendingIntent pi = PendingIntent.getBroadcast(this, idSveglia, sveglia, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, calendarSveglia.getTimeInMillis(), pi);
    }

    /**
     * Metodo richiamato al click del pulsante back, può essere annullata la sveglia
     */
    @Override
    public void onBackPressed() {
        mp.stop();                                          //ferma la suoneria
        mp.release();
        vibrator.cancel();                                 //ferma la vibrazione
        vibra.interrupt();

        Intent intent = new Intent(this, MainActivity.class); //inizializzo l'intent
        startActivity(intent);
        if (statoSvegliaSettimanale == 1) {
            settaProssimaSveglia();
        } else {
            db.delete(idSveglia);                    //cancello la sveglia dal database
        }
        finish();                                           //chiudo l' activity corrente
    }
}
