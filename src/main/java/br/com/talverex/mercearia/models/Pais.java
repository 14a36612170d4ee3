/*
 * ActiveAndroid model for the Paises table: a name, a modified stamp and the server id that
 * Cervejas.Pais refers to. Static helpers look rows up by local Id or server id, pick one at
 * random, list all rows by name, or delete them all.
 */
package br.com.talverex.mercearia.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "Paises")
public class Pais extends Model {

    @Column(name = "Nome")
    public String nome;

    @Column(name = "Modified")
    public String modified;
    /**
     * Join key used by the Cerveja queries, which compare Cervejas.Pais with this value rather
     * than with the local Id.
     */
    @Column(name = "ServerId")
    public String serverId;

    public Pais() {
        super();
    }
    public Pais( String nome, String modified) {
        super();

        this.nome = nome;
        this.modified = modified;
    }
    public static Pais getPais(int paisId){
        return new Select().from(Pais.class).where("Id  = ?", paisId).executeSingle();
    }

    public static Pais getPaisByServerId(String serverId){
        // SQLite column names ignore case, so "serverId" matches the ServerId column. It returns
        // null when no row has this value.
        return new Select().from(Pais.class).where("serverId  = ?", serverId).executeSingle();
    }

    public static Pais getRandom() {
        return  new Select().from(Pais.class).orderBy("RANDOM()").executeSingle();
    }

    public static List<Pais> deleteAll() {
        return new Delete().from(Pais.class).execute();
    }

    public static List<Pais> getAll() {
        // Sorted by name with only Id, Nome and ServerId read, so Modified is not filled on the
        // results.
        return new Select("Id", "Nome", "ServerId").from(Pais.class).orderBy("Nome ASC").execute();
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
