package bridetec.music.alarm;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Lets the user pick the repeat days of an alarm and always returns to SettaSveglia with an int
 * array "ripetizioni": index 0 is Sunday and index 6 is Saturday, 1 means checked and 0 unchecked.
 */
public class sceltaGiorniSettimanali extends AppCompatActivity {
    private CheckBox lunedi,martedi,mercoledi,giovedi,venerdi,sabato,domenica;
    private TextView textViewSelezionaTutti;
    private int[] valori=new int[7];//array per tenere il valore dei check domenica->sabato
    private ArrayList<CheckBox> giorni = new ArrayList<>();
    private int count=0;
    private String[] nomiGiorni;
    private Intent messaggio;
    private  Switch select;
    Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scelta_giorni_settimanali);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarRipetizioni);
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.ic_arrow_left_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // salvaCheck must run before startActivity, because it writes the current checks
                // into messaggio.
                salvaCheck();           //salvo lo stato dei check nell'array
                startActivity(messaggio);
                finish();
            }
        });

        nomiGiorni=getResources().getStringArray(R.array.week);
        lunedi=(CheckBox)findViewById(R.id.lunedi);
        martedi=(CheckBox)findViewById(R.id.martedi);
        mercoledi=(CheckBox)findViewById(R.id.mercoledi);
        giovedi=(CheckBox)findViewById(R.id.giovedi);
        venerdi=(CheckBox)findViewById(R.id.venerdi);
        sabato=(CheckBox)findViewById(R.id.sabato);
        domenica=(CheckBox)findViewById(R.id.domenica);
        textViewSelezionaTutti=(TextView)findViewById(R.id.textViewSelezionaTutti);
        textViewSelezionaTutti.setText("        "+getResources().getString(R.string.selectAll));

        // The order of insertion fixes the index mapping. It must match both the order of
        // R.array.week and the indices of "ripetizioni".
        giorni.add(domenica);       //i giorni saranno elencati domenica->sabato
        giorni.add(lunedi);
        giorni.add(martedi);
        giorni.add(mercoledi);
        giorni.add(giovedi);
        giorni.add(venerdi);
        giorni.add(sabato);

        // R.array.week must have no more than seven entries, Sunday first, or giorni.get(i) runs
        // past the list.
        for(int i=0;i<nomiGiorni.length;i++){
            giorni.get(i).setText("        "+nomiGiorni[i]);    //metto i label dei CheckBox con margine a sinistra
        }

        messaggio=new Intent(this,SettaSveglia.class);
        select=(Switch)findViewById(R.id.select);

        // Without extras, the NullPointerException is caught and printed, every box stays
        // unchecked, and valori keeps its zeroed array.
        try{
            //riconoscimento giorni settimanali selezionati e visualizzazione delle chebox selezionate
            bundle=getIntent().getExtras();
            valori=bundle.getIntArray("ripetizioni");
            for(int i=0;i<7;i++){
                if(valori[i]==1){
                    giorni.get(i).setChecked(true);
                    count++;
                }
            }
            if(count==7){   //se la somma dei check è 7 sel diventa true
                select.setChecked(true);
                // The View is only a throwaway argument; selezionaTutti reads the switch, not its
                // parameter.
                selezionaTutti(new View(this));
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }


    //listener della checkBox selezionaTutti
    public void selezionaTutti(View v){
        if(select.isChecked()){
            for(int i=0;i<7;i++){
                giorni.get(i).setChecked(true);
            }
        }
        else if(!select.isChecked()){
            for(int i=0;i<7;i++){
                giorni.get(i).setChecked(false);
            }
        }
    }

    //aggiorno lo switch selezionaTutti in base ai check spuntati
    public void controllaCheck(View v){
        int count=0;        //conta quanti check sono stati spuntati
        for(int i=0;i<7;i++) {
            if (giorni.get(i).isChecked()) count++;
        }
        if(count==7){   //se la somma dei check è 7 sel diventa true
            select.setChecked(true);
        }
        else{
            select.setChecked(false);
        }
    }

    //salvo lo stato dei CheckBox nell'array di interi valori
    public void salvaCheck(){
        // valori is overwritten in place, so its length stays seven.
        for(int i=0;i<7;i++){
            if(giorni.get(i).isChecked()) valori[i]=1;
            else valori[i]=0;
        }
        for(int j=0;j<7;j++) System.out.println(valori[j]);
        // The received extras, if any, are copied first, and "ripetizioni" is put afterwards so it replaces
        // the incoming array.
        if(bundle!=null) messaggio.putExtras(bundle);
        messaggio.putExtra("ripetizioni",valori);

    }
    //override del tasto fisico per il ritorno precedente
    @Override
    public void onBackPressed(){
        // Same flow as the toolbar arrow: save, reopen SettaSveglia, close this screen.
        salvaCheck();
        startActivity(messaggio);
        finish();
    }
}
