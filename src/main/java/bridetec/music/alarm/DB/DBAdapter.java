/*
 * Reads and writes the alarm table through a DBHelper. It can insert, delete, query all rows or
 * one row by _id, and update either the stato column or any set of columns. Each method asks the
 * helper for a database when called, and only insert closes it afterwards. The query methods
 * return a Cursor that is still open, which the caller must close. getSveglie builds Sveglia
 * objects by column position, so it depends on the column order of DBHelper's CREATE TABLE.
 */
package bridetec.music.alarm.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import bridetec.music.alarm.Lista.Sveglia;

import java.util.ArrayList;

public class DBAdapter {

    /**
     * One helper per adapter; every method below gets its database from it.
     */
    private DBHelper db;
    private final String nomeTabella= DBHelper.DBTABLE;

    //costruttore dell'adapter per il database
    public DBAdapter(Context context){
        db=new DBHelper(context);
    }

    //inserire un dato nel database
    public Long insert(ContentValues value){        //per riempire il database di alcuni dati
        // Returns the row id that SQLiteDatabase.insert gives, or null when an SQLiteException is
        // thrown; the finally block closes the helper on both paths.
        SQLiteDatabase database = db.getWritableDatabase();
        Long l;
        try{
            l=database.insert(nomeTabella,null,value);
            database.close();
        }
        catch (SQLiteException e){
            e.printStackTrace();
            return null;
        }
        finally{
            db.close();
        }
        return l;
    }

    //cancellare dal DB un dato dato
    public void delete(int id){
        SQLiteDatabase database = db.getWritableDatabase();
        // The int id is written straight into the WHERE clause; an id with no matching row simply
        // deletes nothing.
        String query="DELETE FROM "+nomeTabella+" WHERE "+ DBHelper._id+" = "+id;
        database.execSQL(query);
    }

    //interrogare il database e tornare un cursore per scorrere gli elementi del database
    public Cursor interrogazione(){
        // The returned Cursor is left open and belongs to the caller, who must close it.
        SQLiteDatabase database = db.getReadableDatabase();
        String query="SELECT * FROM "+nomeTabella;
        return database.rawQuery(query,null);
    }

    public ArrayList<Sveglia> getSveglie(){
        ArrayList<Sveglia> listSveglia= new ArrayList<>();
        SQLiteDatabase database = db.getReadableDatabase();
        String query="SELECT * FROM "+nomeTabella;
        // An empty table returns an empty list.
        Cursor cursor=database.rawQuery(query,null);
        while(cursor.moveToNext()){
            // Indices follow the table layout: 0 _id, 1 dettagli, 2 stato, 3 data, 4 ora, 5
            // ggSettimanali, 6 vibrazione, 7 idSong, 8 nameSong, 9 ripeti; dettagli is read last
            // because the Sveglia constructor takes it last.
            listSveglia.add(new Sveglia(cursor.getInt(0),
                                        cursor.getInt(2),
                                        cursor.getString(3),
                                        cursor.getString(4),
                                        cursor.getString(5),
                                        cursor.getInt(6),
                                        cursor.getInt(7),
                                        cursor.getString(8),
                                        cursor.getInt(9),
                                        cursor.getString(1)));

        }
        cursor.close();
        return listSveglia;
    }

    //interrogare e tornare solo la sveglia selezionata per id
    public Cursor interrogazioneID(int id){
        SQLiteDatabase database = db.getReadableDatabase();
        // The cursor is empty when no row has this id, and the caller must close it.
        String query="SELECT * FROM "+nomeTabella+" WHERE "+ DBHelper._id+" = "+id;
        return database.rawQuery(query,null);
    }

    // aggiornare lo stato dello switch
    public void updateStato(int stato,int idSveglia){
        SQLiteDatabase database = db.getWritableDatabase();
        // stato is written as quoted text such as '1'; SQLite's INTEGER column affinity stores it
        // as the number 1.
        String query="UPDATE "+nomeTabella+" SET "+DBHelper.stato+" = '"+stato+"' WHERE "+ DBHelper._id+" = "+idSveglia;
        database.execSQL(query);
    }

    // aggiornare i campi di una data sveglia
    public void updateSveglia(int idSveglia,ContentValues value){
        SQLiteDatabase database = db.getWritableDatabase();
        // Only the columns present in value are changed, on the row whose _id equals idSveglia.
        database.update(nomeTabella,value,DBHelper._id+" = "+idSveglia,null);
    }
}
