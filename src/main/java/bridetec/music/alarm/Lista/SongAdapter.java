/*
 * An ArrayAdapter that shows Song objects in riga_lista_song rows, each with a name and a
 * duration. Besides the superclass's own storage, it keeps a separate listaSong. getCount, getItem
 * and getView read only listaSong, so only songs added through add(Song) are counted and drawn;
 * objects passed to the List or array constructors reach only the superclass.
 */
package bridetec.music.alarm.Lista;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import bridetec.music.alarm.R;

import java.util.ArrayList;
import java.util.List;

//Classe per la gestione della lista
public class SongAdapter extends ArrayAdapter {
    //array di valori della listview
    ArrayList<Song> listaSong = new ArrayList<>();

    public SongAdapter(Context context, int resource) {
        super(context, resource);
    }

    public SongAdapter(Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
    }

    public SongAdapter(Context context, int resource, int textViewResourceId, List objects) {
        super(context, resource, textViewResourceId, objects);
    }

    public SongAdapter(Context context, int resource, int textViewResourceId, Object[] objects) {
        super(context, resource, textViewResourceId, objects);
    }

    public SongAdapter(Context context, int resource, List objects) {
        super(context, resource, objects);
    }

    public SongAdapter(Context context, int resource, Object[] objects) {
        super(context, resource, objects);
    }

    //aggiunta del valore alla ListView
    public void add(Song oggetto)
    {
        // Adds to both stores so they stay the same length; the superclass add also sends its
        // change notification while notifyOnChange is on, which is the default.
        super.add(oggetto);
        listaSong.add(oggetto);
    }

    @Override
    public int getCount() {
        // Counts listaSong only, not the superclass items.
        return listaSong.size();
    }

    @Override
    public Object getItem(int position) {
        return listaSong.get(position);
    }

    @Override
    public long getItemId(int position) {
        // A position, not any id belonging to the song.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row=convertView;
        Riga riga;
        // A row is inflated and its holder created only when no recycled view is passed in;
        // otherwise the holder is taken from the tag.
        if (convertView==null)
        {
            LayoutInflater layoutInflater=(LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row=layoutInflater.inflate(R.layout.riga_lista_song, parent,false);
            riga=new Riga();
            riga.song = (TextView)row.findViewById(R.id.song);
            riga.durata=(TextView)row.findViewById(R.id.durata);
            row.setTag(riga);
        }
        else
        {
            riga=(Riga)row.getTag();
        }
        Song song=(Song) getItem(position);
        riga.song.setText(song.getNome());
        riga.durata.setText(song.getDurata());
        return row;
    }

    /**
     * Caches the two TextViews of a song row.
     */
    static class Riga
    {
        TextView song;
        TextView durata;
    }
}
