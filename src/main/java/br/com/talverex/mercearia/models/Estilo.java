/*
 * ActiveAndroid model for the Estilos table: a name, a modified stamp and the server id that
 * Cervejas.Estilo refers to. Static helpers look rows up by local Id or server id, pick one at
 * random, list all rows by name, or delete them all.
 */
package br.com.talverex.mercearia.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "Estilos")
public class Estilo extends Model {

    @Column(name = "Nome")
    public String nome;


    /**
     * Join key used by the Cerveja queries, which compare Cervejas.Estilo with this value rather
     * than with the local Id.
     */
    @Column(name = "ServerId")
    public String serverId;

    @Column(name = "Modified")
    public String modified;

    public Estilo() {
        super();
    }
    public Estilo( String nome, String modified) {
        super();

        this.nome = nome;
        this.modified = modified;
    }

    public static Estilo getEstilo(int estiloId){
        return new Select().from(Estilo.class).where("Id  = ?", estiloId).executeSingle();
    }

    public static Estilo getEstiloByServerId(String serverId){
        // SQLite column names ignore case, so "serverId" matches the ServerId column. It returns
        // null when no row has this value.
        return new Select().from(Estilo.class).where("serverId  = ?", serverId).executeSingle();
    }


    public static Estilo getRandom() {
        return  new Select().from(Estilo.class).orderBy("RANDOM()").executeSingle();
    }

    public static List<Estilo> deleteAll() {
        return new Delete().from(Estilo.class).execute();
    }

    public static List<Estilo> getAll() {
        // Sorted by name with only Id, Nome and ServerId read, so Modified is not filled on the
        // results.
        return new Select("Id", "Nome", "ServerId").from(Estilo.class).orderBy("Nome ASC").execute();
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getModified() {
        return modified;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }
}
