package bridetec.music.alarm.Lista;

/*
*oggetto canzone usato per la creazione dell'arrayList della listView delle canzoni
 */
public class Song {
    private int id;                 //id MediaStore della canzone, 0 per la suoneria dell'app
    private String nome;            //titolo della canzone
    private String durata;          //durata come testo, per esempio "3:07"

    /**
     * Fields are set only here; durata is display text, such as "3:07", and is empty for the app's
     * own tone.
     */
    public Song(int id, String nome, String durata) {
        this.id = id;
        this.nome = nome;
        this.durata = durata;
    }

    public int getId() {
        return id;
    }

    public String getNome() {
        return nome;
    }

    public String getDurata() {
        return durata;
    }
}
