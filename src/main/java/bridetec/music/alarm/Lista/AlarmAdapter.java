/*
 * Backs a ListView of alarms with a list of Sveglia supplied by the caller, drawing each one into
 * a recycled row kept in a Riga holder. For each row it decodes the ';'-separated weekday flags
 * (Sunday first) into a repeat label, hides an empty detail or repeat field, and sets the on/off
 * switch. When the user toggles the switch, the alarm's date and time are read again through
 * DBAdapter, and ActiveAlarm is started with the id, date, time and new state. Item ids are list
 * positions, not database ids.
 */
package bridetec.music.alarm.Lista;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import bridetec.music.alarm.ActiveAlarm;
import bridetec.music.alarm.DB.DBAdapter;
import bridetec.music.alarm.R;

import java.util.ArrayList;

//Classe per la gestione della lista
public class AlarmAdapter extends BaseAdapter {
    private Context context;
    /**
     * Used only by the switch listener, to fetch date and time by alarm id.
     */
    private DBAdapter db;
    //array di valori della listview
    ArrayList<Sveglia> listaSveglia = new ArrayList<Sveglia>();

    public AlarmAdapter(Context context, ArrayList<Sveglia> listaSveglia) {
        super();
        db=new DBAdapter(context);
        // Keeps the caller's list object itself, so getCount and getItem reflect later changes the
        // caller makes to it.
        this.listaSveglia = listaSveglia;
        this.context=context;
    }

    @Override
    public int getCount() {
        return listaSveglia.size();
    }

    @Override
    public Object getItem(int position) {
        return listaSveglia.get(position);
    }

    @Override
    public long getItemId(int position) {
        // A position, not the table _id; code that needs the database id must use Sveglia.getID.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Riga riga;
        // A row is inflated only when there is no recycled view; its holder is stored in the tag
        // so findViewById runs once per row view.
        if (convertView==null)
        {
            LayoutInflater layoutInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView=layoutInflater.inflate(R.layout.riga_lista_sveglie, parent,false);

            riga=new Riga();
            riga.details=(TextView)convertView.findViewById(R.id.details);
            riga.data=(TextView)convertView.findViewById(R.id.data);
            riga.state=(Switch) convertView.findViewById(R.id.state);
            riga.vistaOrario=(TextView)convertView.findViewById(R.id.vistaOrario);
            riga.nomeSong=(TextView)convertView.findViewById(R.id.nomeSong);
            riga.ripeti=(TextView)convertView.findViewById(R.id.ripeti);

            convertView.setTag(riga);
        }
        else
        {
            riga=(Riga)convertView.getTag();
        }
        Sveglia sveglia=(Sveglia) getItem(position);

        int[] ripetizioni=new int[7];       //domenica->sabato
        // Expects at least seven ';'-separated integers; fewer entries throw
        // ArrayIndexOutOfBoundsException and non-numeric entries throw NumberFormatException.
        String[] split=sveglia.getGgSettimanali().split(";");
        for(int i=0;i<7;i++){
            ripetizioni[i]= Integer.parseInt(split[i]);
        }

        //la riga può essere riusata da una sveglia in cui il campo era nascosto
        riga.ripeti.setVisibility(View.VISIBLE);
        //personalizzo il testo secondo cosa è stato messo nella chebox
        if(ripetizioni[1]==1 && ripetizioni[2]==1 && ripetizioni[3]==1 && ripetizioni[4]==1 && ripetizioni[5]==1 && ripetizioni[6]==0 && ripetizioni[0]==0){
            // Monday to Friday set, weekend clear: for example "0;1;1;1;1;1;0" gives this label.
            riga.ripeti.setText("Lavorativi");
        }
        else {
            if (ripetizioni[1] == 0 && ripetizioni[2] == 0 && ripetizioni[3] == 0 && ripetizioni[4] == 0 && ripetizioni[5] == 0 && ripetizioni[6] == 1 && ripetizioni[0] == 1){
                // Only Sunday (index 0) and Saturday (index 6) set, for example "1;0;0;0;0;0;1".
                riga.ripeti.setText("Festivi");
            }
            else{
                if (ripetizioni[1] == 1 && ripetizioni[2] == 1 && ripetizioni[3] == 1 && ripetizioni[4] == 1 && ripetizioni[5] == 1 && ripetizioni[6] == 1 && ripetizioni[0] == 1){
                    // All seven flags set, "1;1;1;1;1;1;1".
                    riga.ripeti.setText("Tutti i giorni");
                }
                else{
                    if (ripetizioni[1] == 0 && ripetizioni[2] == 0 && ripetizioni[3] == 0 && ripetizioni[4] == 0 && ripetizioni[5] == 0 && ripetizioni[6] == 0 && ripetizioni[0] == 0){
                        riga.ripeti.setVisibility(View.GONE);       //caso nullo non visibile
                    }
                    else{
                        // Days are listed Monday to Sunday, and every day except Sunday adds its
                        // own ", ", so "0;1;0;1;0;0;0" gives "Lunedi, Mercoledi, ".
                        riga.ripeti.setText((ripetizioni[1]==1?"Lunedi, ":"")+
                                            (ripetizioni[2]==1?"Martedi, ":"")+
                                            (ripetizioni[3]==1?"Mercoledi, ":"")+
                                            (ripetizioni[4]==1?"Giovedì, ":"")+
                                            (ripetizioni[5]==1?"Venerdì, ":"")+
                                            (ripetizioni[6]==1?"Sabato, ":"")+
                                            (ripetizioni[0]==1?"Domenica":""));
                    }
                }
            }
        }

        // This is reset for the same reason as the repeat field, since a recycled row may have had
        // its details hidden; an empty string hides it again.
        riga.details.setVisibility(View.VISIBLE);
        if(sveglia.getDettagli().length()>0) riga.details.setText(sveglia.getDettagli());
        else riga.details.setVisibility(View.GONE);
        riga.data.setText(sveglia.getData());
        //rimuovo il listener della riga riusata prima di impostare lo stato
        riga.state.setOnCheckedChangeListener(null);
        // stato 1 means on; any other value shows the switch off.
        riga.state.setChecked(sveglia.getStato()==1);
        riga.vistaOrario.setText(sveglia.getOra());
        riga.nomeSong.setText(sveglia.getNomeSong());
        // The listener is attached only after setChecked, so only user toggles reach it, not the
        // binding itself.
        riga.state.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // position is the one captured when the row was bound, so this reads the alarm
                // that was shown at the moment of the toggle.
                Sveglia sveglia=(Sveglia) getItem(position);
                int idSveglia=sveglia.getID();

                // The row is expected to exist, since moveToFirst's result is not checked; columns
                // 3 and 4 are data and ora in the table layout.
                Cursor cursor=db.interrogazioneID(idSveglia);
                cursor.moveToFirst();
                String data=cursor.getString(3);
                String orario=cursor.getString(4);
                cursor.close();

                Intent activeAlarm=new Intent(context,ActiveAlarm.class);
                // Needed so startActivity works when context is not an Activity.
                activeAlarm.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activeAlarm.putExtra("idSveglia",idSveglia);
                activeAlarm.putExtra("data",data);
                activeAlarm.putExtra("orario",orario);
                // Uses the same 1/0 encoding as the stato column.
                if(isChecked){
                    activeAlarm.putExtra("statoSwitch",1);
                }
                else{
                    activeAlarm.putExtra("statoSwitch",0);
                }
                context.startActivity(activeAlarm);
            }
        });
        return convertView;
    }

    /**
     * Holds the child views of one row so that a recycled view can be bound again without new
     * lookups.
     */
    static class Riga
    {
        TextView details;
        TextView data;
        Switch state;
        TextView vistaOrario;
        TextView nomeSong;
        TextView ripeti;
    }
}
