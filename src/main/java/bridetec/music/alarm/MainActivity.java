package bridetec.music.alarm;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;

import bridetec.music.alarm.DB.DBAdapter;
import bridetec.music.alarm.Lista.AlarmAdapter;

/**
 * Schermata iniziale: la lista delle sveglie salvate e il pulsante per crearne una nuova
 */
public class MainActivity extends AppCompatActivity {
    private ListView listaSveglie;
    private DBAdapter db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        listaSveglie = (ListView) findViewById(R.id.listaSveglie);
        // The database adapter is made once, but the list is rebuilt in onResume.
        db = new DBAdapter(this);
    }

    //la lista viene ricaricata ogni volta che la schermata torna visibile
    @Override
    protected void onResume() {
        super.onResume();
        // SettaSveglia finishes itself after saving, so coming back here runs onResume and shows
        // the new row.
        listaSveglie.setAdapter(new AlarmAdapter(this, db.getSveglie()));
    }

    //listener del pulsante per creare una nuova sveglia
    public void nuovaSveglia(View v) {
        // This intent has no extras, so SettaSveglia opens with its defaults and seven zero flags.
        startActivity(new Intent(this, SettaSveglia.class));
    }
}
