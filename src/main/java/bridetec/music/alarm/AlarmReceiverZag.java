/*
 * Turns an alarm broadcast into the ringing screen, forwarding only the broadcast's "id" extra as
 * the alarm id.
 */
package bridetec.music.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AlarmReceiverZag extends BroadcastReceiver {
	
	private boolean _debug = false;
	
	/** Ricezione richiesta allarme ed avvio activity
	 */
	@Override
	public void onReceive(Context context, Intent intent) {	 
		
		 int intentId = intent.getIntExtra("id", -1);
		 
		 if(_debug) {
			 Log.i("Alarm", "Richiesta ricevuta " + intentId);		
		 }
		 
		 Intent alarm = new Intent(context, AllarmeAttivato.class);
		 alarm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		 // A broadcast without an id forwards -1, and no other extras such as song, time or
		 // vibration are passed on.
		 alarm.putExtra("idSveglia", intentId);		 
		 context.startActivity(alarm);
		 
		 
	}
	  	 
}
