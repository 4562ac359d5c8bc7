package bridetec.music.alarm.DB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Defines the alarm table; column names are shared as constants with DBAdapter.
 */
public class DBHelper extends SQLiteOpenHelper{
    private static final int DB_VERSION=3;    //cambiare la versione del DB se devo modificare la struttura del database creato
    public static final String dettagli="dettagli";
    public static final String _id="_id";
    public static final String data="data";
    public static final String ora="ora";
    public static final String ggSettimanali="ggSettimanali";
    public static final String stato="stato";
    public static final String vibrazione="vibrazione";
    public static final String idSong="idSong";
    public static final String nameSong="nameSong";
    public static final String ripeti="ripeti";

    public static final String DBNAME="Agenda";  //nome DB
    public static final String DBTABLE="ListaSveglie";//nome tabella

    //Costruttore del db
    public DBHelper(Context context) {
        super(context, DBNAME, null, DB_VERSION);
    }

    //creo il DB
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order is relied on by positional cursor reads: DBAdapter.getSveglie uses all ten,
        // and AlarmAdapter reads data at 3 and ora at 4. Reordering columns breaks both.
        String creaTabella= "CREATE TABLE IF NOT EXISTS "+ DBTABLE +"(" +
                _id+" INTEGER PRIMARY KEY," +
                dettagli+" TEXT," +
                stato+" INTEGER," +
                data+" TEXT," +
                ora+" TEXT," +
                ggSettimanali+" TEXT," +              //valori separati da ';', domenica->sabato
                vibrazione+" INTEGER," +
                idSong+" INTEGER," +
                nameSong+" TEXT," +
                ripeti+" INTEGER" +               //modalità di ripetizione della sveglia
                ");";
        db.execSQL(creaTabella);
    }

    //modificare il database dopo un aggiornamento
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
        if(oldVersion<DB_VERSION){
            // Only bridetecAgenda is dropped. An existing ListaSveglie is left as it is because of IF
            // NOT EXISTS, so its columns are not altered by an upgrade.
            db.execSQL("DROP TABLE IF EXISTS bridetecAgenda;");
            String creaTabella= "CREATE TABLE IF NOT EXISTS "+ DBTABLE +"(" +
                    _id+" INTEGER PRIMARY KEY," +
                    dettagli+" TEXT," +
                    stato+" INTEGER," +
                    data+" TEXT," +
                    ora+" TEXT," +
                    ggSettimanali+" TEXT," +              //valori separati da ';', domenica->sabato
                    vibrazione+" INTEGER," +
                    idSong+" INTEGER," +
                    nameSong+" TEXT," +
                    ripeti+" INTEGER" +                 //modalità di ripetizione della sveglia
                    ");";
            db.execSQL(creaTabella);
        }
    }
}
