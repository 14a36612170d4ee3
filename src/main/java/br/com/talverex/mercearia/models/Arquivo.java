/*
 * ActiveAndroid model for the Arquivos table, where each row holds five text fields plus an
 * optional link to one Cerveja. Cerveja.arquivos() reads that link from the other side. The static
 * helpers act on the whole table: one removes every row, and the other picks a single row at
 * random.
 */
package br.com.talverex.mercearia.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "Arquivos")
public class Arquivo extends Model {

    /**
     * Holds a Cerveja reference, and ActiveAndroid stores that Cerveja's Id in this column. The
     * five-argument constructor does not set it, so it stays null until setCerveja is called.
     */
    @Column(name = "Cerveja")
    public Cerveja cerveja;

    public static List<Arquivo> deleteAll() {
        return new Delete().from(Arquivo.class).execute();
    }

    /**
     * SQLite's RANDOM() orders the rows randomly and executeSingle keeps the first, so repeated
     * calls can return different rows. It returns null when the table is empty.
     */
    public static Arquivo getRandom() {
        return  new Select().from(Arquivo.class).orderBy("RANDOM()").executeSingle();
    }

    @Column(name = "Modelo")
    public String modelo;

    @Column(name = "ForeignKeyId")
    public String foreignKeyId;

    @Column(name = "Local")
    public String local;

    @Column(name = "Nome")
    public String nome;

    @Column(name = "Modified")
    public String modified;

    public Arquivo() {
        super();
    }

    public Arquivo( String modelo, String foreignKeyId, String local, String nome, String modified) {
        super();

        this.modelo = modelo;
        this.foreignKeyId = foreignKeyId;
        this.local = local;
        this.nome = nome;
        this.modified = modified;
    }


    public String getModelo() {
        return modelo;
    }

    public void setModelo(String modelo) {
        this.modelo = modelo;
    }

    public String getForeignKeyId() {
        return foreignKeyId;
    }

    public void setForeignKeyId(String foreignKeyId) {
        this.foreignKeyId = foreignKeyId;
    }

    public String getLocal() {
        return local;
    }

    public void setLocal(String local) {
        this.local = local;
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
    public Cerveja getCerveja() {
        return cerveja;
    }

    public void setCerveja(Cerveja cerveja) {
        this.cerveja = cerveja;
    }
}
