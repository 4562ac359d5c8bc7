package bridetec.music.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import bridetec.music.alarm.DB.DBAdapter;

import java.util.Calendar;

/**
 * Classe richiamata tramite intent al momento della modifica settaggio di una sveglia
 * Si occupa di modificare stato su database e creare o cancellare intent
 */

public class ActiveAlarm extends AppCompatActivity {
    /**
     * Opened per toggle and finished at once; the database handle lives only for this one update.
     */
    private DBAdapter db;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        db = new DBAdapter(this);

        /*Ottenimento dati inviati*/
        Bundle bundle = getIntent().getExtras();
        String data = bundle.getString("data");
        String orario = bundle.getString("orario");
        int idSveglia = bundle.getInt("idSveglia");
        int statoSwitch = bundle.getInt("statoSwitch");

        Intent allarme = new Intent(getApplicationContext(), AlarmReceiver.class);          //inizializzazione intent
        allarme.putExtra("id", idSveglia);                      //inserimento dei dati sull'intent
        Calendar calendarSveglia = Calendar.getInstance();
        // A value of 1 schedules the alarm from the stored date and time; any other value cancels
        // it. The state is written to the database in both cases.
        if(statoSwitch == 1){
            String[] split = data.split("/");                   //sfrutto la split per dividere la data
            int giorno = Integer.parseInt(split[0]);            //estraggo il giorno
            // The date is read as "dd/MM/yyyy" and Calendar months start at 0, so "05/03/2024"
            // becomes March with month index 2.
            int mese = Integer.parseInt(split[1]) - 1;             //estraggo il mese
            int anno = Integer.parseInt(split[2]);              //estraggo l'anno
            split = orario.split(":");                            //sfrutto la split per dividere l'orario
            int ora = Integer.parseInt(split[0]);               //estraggo l'ora
            int minuti = Integer.parseInt(split[1]);            //estraggo i minuti
            calendarSveglia.set(anno, mese, giorno, ora, minuti, 0);    //vengono inseriti nell'oggetto di tipo Calendar "calendarSveglia"
            // The request code is the alarm id, so each alarm keeps its own PendingIntent, and
            // rescheduling one replaces only its own earlier entry.
            PendingIntent pi = PendingIntent.getBroadcast(getApplicationContext(), idSveglia, allarme,
                    PendingIntent.FLAG_CANCEL_CURRENT);             //l'intent viene messo in pending
            AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
            am.set(AlarmManager.RTC_WAKEUP, calendarSveglia.getTimeInMillis(), pi); //viene settato l'allarme
        } else {
            // The cancel PendingIntent must match the scheduled one on component and request code
            // for cancel to find it; extras play no part in that match.
            PendingIntent sender = PendingIntent.getBroadcast(getApplicationContext(), idSveglia, allarme,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager myAlarm = (AlarmManager) getSystemService(ALARM_SERVICE);
            myAlarm.cancel(sender);                             //rimuove allarme selezionato
        }
        db.updateStato(statoSwitch, idSveglia);
        finish();
    }
}
