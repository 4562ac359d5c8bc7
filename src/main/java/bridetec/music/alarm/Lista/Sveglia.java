/*
 * Mutable holder for one row of the alarm table, built by DBAdapter.getSveglie and read by
 * AlarmAdapter.
 */
package bridetec.music.alarm.Lista;

/*
*oggetto sveglia usato per la creazione dell'arrayList della listView
 */
public class Sveglia {
    /**
     * The table _id, used by AlarmAdapter to query the row again.
     */
    private int ID;
    /**
     * 1 means the switch is on; AlarmAdapter treats every other value as off.
     */
    private int stato;
    private String data;
    private String ora;
    /**
     * Seven ';'-separated 0/1 flags, Sunday first, for example "0;1;1;1;1;1;0" for weekdays.
     */
    private String ggSettimanali;
    private int vibrazione;
    private int idSong;
    private String nomeSong;
    private int ripeti;
    /**
     * An empty string hides the detail line in AlarmAdapter.
     */
    private String dettagli;

    /**
     * The parameter order differs from the table's column order, since dettagli is column 1 but
     * comes last here, so callers must match this signature rather than the schema.
     */
    public Sveglia(int ID,int stato,String data,String ora,String ggSettimanali,int vibrazione,int idSong,String nomeSong,int ripeti,String dettagli){
        this.ID=ID;
        this.stato=stato;
        this.data=data;
        this.ora=ora;
        this.ggSettimanali=ggSettimanali;
        this.vibrazione=vibrazione;
        this.idSong=idSong;
        this.nomeSong=nomeSong;
        this.ripeti=ripeti;
        this.dettagli=dettagli;
    }

    public String getDettagli() {
        return dettagli;
    }

    public void setDettagli(String dettagli) {
        this.dettagli = dettagli;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getStato() {
        return stato;
    }

    public void setStato(int stato) {
        this.stato = stato;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getOra() {
        return ora;
    }

    public void setOra(String ora) {
        this.ora = ora;
    }

    public String getGgSettimanali() {
        return ggSettimanali;
    }

    public void setGgSettimanali(String ggSettimanali) {
        this.ggSettimanali = ggSettimanali;
    }

    public int getVibrazione() {
        return vibrazione;
    }

    public void setVibrazione(int vibrazione) {
        this.vibrazione = vibrazione;
    }

    public int getIdSong() {
        return idSong;
    }

    public void setIdSong(int idSong) {
        this.idSong = idSong;
    }

    public String getNomeSong() {
        return nomeSong;
    }

    public void setNomeSong(String nomeSong) {
        this.nomeSong = nomeSong;
    }

    public int getRipeti() {
        return ripeti;
    }

    public void setRipeti(int ripeti) {
        this.ripeti = ripeti;
    }
}
