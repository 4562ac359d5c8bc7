package bridetec.music.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import bridetec.music.alarm.DB.DBAdapter;

import java.util.Calendar;

/**
 * Classe che viene richiamata dall' intent in modo da poter aprire "AllarmeAttivato"
 */

public class AlarmReceiver extends BroadcastReceiver {
    /**
     * Fields hold the last matching database row between the query loop and inserisciIntent; one
     * instance handles one broadcast.
     */
    private String giorniSettimanaStringa;
    private int[] giorniSettimana = new int[7];
    private DBAdapter db;                                                   //definizione database
    private int anno;                                                       //anno sveglia
    private int mese;                                                       //mese sveglia
    private int giorno;                                                     //giorno sveglia
    private int ora;                                                        //ora sveglia
    private int minuti;                                                     //minuti sveglia
    private String oraIntera;                                               //orario sveglia
    private String dataIntera;                                              //data sveglia
    private int vibrazione;                                                 //stato vibrazione
    private int idCanzone;                                                  //id della song
    private String nomeSveglia;                                             //nome della sveglia
    private int statoSvegliaSettimanale;                                    //stato sveglia settimanale
    private int idSveglia;                                                  //id sveglia
    private String nomeCanzone;                                                //nome canzone
    private Intent allarme;                                                 //definizione intent

    @Override
    public void onReceive(Context context, Intent intent) {
        // The alarm is found by the "id" the intent carries, so a late broadcast still finds its
        // row; an intent without it matches the row stored for the current minute.
        Calendar oggi = Calendar.getInstance();                             //inizializzazione calendario
        anno = oggi.get(Calendar.YEAR);                                     //prendo l'anno
        // Calendar months start at 0, so 1 is added here to match the stored text; inserisciIntent
        // subtracts it again.
        mese = oggi.get(Calendar.MONTH) + 1;                                //prendo il mese
        giorno = oggi.get(Calendar.DAY_OF_MONTH);                           //prendo il giorno
        ora = oggi.get(Calendar.HOUR_OF_DAY);                               //prendo l'ora
        minuti = oggi.get(Calendar.MINUTE);                                 //prendo i minuti

        String giornoStringa;                                               //definizione stringa contenente il giorno
        // Zero padding makes the text equal to the stored "dd/MM/yyyy" and "HH:mm" formats, for
        // example day 5 of month 3 becomes "05/03/2024" and 7:04 becomes "07:04".
        if (giorno < 10) {                                                  //aggiunta dello zero se il giorno è < 10
            giornoStringa = "0" + giorno;
        } else {
            giornoStringa = "" + giorno;
        }
        String meseStringa;                                                 //definizione stringa contenente il mese
        if (mese < 10) {                                                    //aggiunta dello zero se il mese è < 10
            meseStringa = "0" + mese;
        } else {
            meseStringa = "" + mese;
        }
        String oraStringa;                                                  //definizione stringa contenente l'ora
        if (ora < 10) {                                                     //aggiunta dello zero se l'ora è < 10
            oraStringa = "0" + ora;
        } else {
            oraStringa = "" + ora;
        }
        String minutiStringa;                                              //definizione stringa contenente i minuti
        if (minuti < 10) {                                                 //aggiunta dello zero se i minuti sono < 10
            minutiStringa = "0" + minuti;
        } else {
            minutiStringa = "" + minuti;
        }

        dataIntera = giornoStringa + "/" + meseStringa + "/" + anno;        //inizializzazione data intera
        oraIntera = oraStringa + ":" + minutiStringa;                       //inizializzazione orario intero

        db = new DBAdapter(context);                                        //inizializzazione database
        Cursor risultato = db.interrogazione();                             //viene eseguita l'interrogazione

        System.out.println("L'ora intera è: " + oraIntera);                 //stampa di controllo dell'ora
        System.out.println("La data intera è: " + dataIntera);              //stampa di controllo della data

        // The cursor is rewound before the first row so the loop below visits every row.
        risultato.moveToPosition(-1);                                        //posizionamento prima del primo elemento

        //ciclo di ricerca sveglia da suonare
        while (risultato.moveToNext()) {                                    //ciclo nel risultato della query
            //if di controllo per la ricerca della sveglia uguale al momento
            if (risultato.getInt(0) == intent.getIntExtra("id", -1) || (dataIntera.equals(risultato.getString(3)) && oraIntera.equals(risultato.getString(4)))) {
                System.out.println("La sveglia sta suonando il " + dataIntera + " alle ore: " + oraIntera + " e ID: " + risultato.getString(0));
                vibrazione = risultato.getInt(6);
                idCanzone = risultato.getInt(7);
                nomeSveglia = risultato.getString(1);
                giorniSettimanaStringa = risultato.getString(5);
                statoSvegliaSettimanale = risultato.getInt(9);
                idSveglia = risultato.getInt(0);
                nomeCanzone = risultato.getString(8);
                String[] orario = risultato.getString(4).split(":");     //l'orario salvato, anche se arriva in ritardo
                ora = Integer.parseInt(orario[0]);
                minuti = Integer.parseInt(orario[1]);
                // ggSettimanali holds seven "0"/"1" flags joined by ";", and exactly seven are
                // parsed here.
                String[] split = giorniSettimanaStringa.split(";");      //splitto la stringa con la quale gestisco i giorni settimanali attivi
                for(int i = 0; i<7; i++){
                    giorniSettimana[i] = Integer.parseInt(split[i]);
                }
            }
        }
        risultato.close();

        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a receiver's context.
        allarme = new Intent(context, AllarmeAttivato.class);   //inizializzazione intent
        inserisciIntent();                                                  //inserimento dati sull'intent
        allarme.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);                    //impostazione flag
        context.startActivity(allarme);                                     //apertura activity "AllarmeAttivato"

    }


    /**
     * Metodo per l'inserimento dei dati sull'intent
     */
    public void inserisciIntent(){                  //viene inserita nell'intent la sveglia da rimuovere
        allarme.putExtra("ora", ora);
        allarme.putExtra("minuti", minuti);
        allarme.putExtra("giorno", giorno);
        // This converts back to Calendar's 0-based month for AllarmeAttivato, which passes it
        // straight to Calendar.set.
        allarme.putExtra("mese", mese - 1);
        allarme.putExtra("anno", anno);
        allarme.putExtra("vibrazione", vibrazione);
        allarme.putExtra("idCanzone", idCanzone);
        allarme.putExtra("nomeSveglia", nomeSveglia);
        allarme.putExtra("giorniSettimana", giorniSettimana);
        allarme.putExtra("statoSvegliaSettimanale", statoSvegliaSettimanale);
        allarme.putExtra("idSveglia", idSveglia);
        allarme.putExtra("nomeCanzone", nomeCanzone);
    }
}
