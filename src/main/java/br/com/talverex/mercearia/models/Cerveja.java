/*
 * ActiveAndroid model for the Cervejas table, holding each beer's attributes as text. Its Pais and
 * Estilo columns store server ids, which the filtered queries inner-join against Paises.ServerId
 * and Estilos.ServerId. The static methods give lookup by local Id, random picks, a full wipe, and
 * three getAll variants: unfiltered, text search, and filtering by country and/or style id. The
 * list queries select only five columns, so the other fields on the returned objects are not
 * filled.
 */
package br.com.talverex.mercearia.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "Cervejas")
public class Cerveja extends Model {

    /**
     * Reverse side of Arquivo.cerveja. It returns every Arquivo row whose Cerveja column holds
     * this row's Id.
     */
    public List<Arquivo> arquivos() {
        return getMany(Arquivo.class, "Cerveja");
    }

    @Column(name = "Nome")
    public String nome;

    @Column(name = "Porcentagem")
    public String porcentagem;

    @Column(name = "Volume")
    public String volume;

    @Column(name = "Preco")
    public String preco;

    @Column(name = "Modified")
    public String modified;

    @Column(name = "Disponibilidade")
    public String disponibilidade;

    @Column(name = "Estilo")
    public String estilo;

    @Column(name = "Pais")
    public String pais;

    /**
     * Kept as text, and getRandomDestaque matches only the exact string "true".
     */
    @Column(name = "Destaque")
    public String destaque;

    @Column(name = "Descricao")
    public String descricao;

    /**
     * Server-side identifier, separate from the local ActiveAndroid Id. Estilo and Pais rows are
     * matched to a beer through their own ServerId values.
     */
    @Column(name = "ServerId")
    public String serverId;

    public Cerveja() {
        super();
    }

    /**
     * Leaves destaque, descricao and serverId null, so they must be set separately before saving
     * if needed.
     */
    public Cerveja(String nome, String porcentagem, String volume, String preco, String modified, String disponibilidade, String estilo, String pais) {
        super();

        this.nome = nome;
        this.porcentagem = porcentagem;
        this.volume = volume;
        this.preco = preco;
        this.modified = modified;
        this.disponibilidade = disponibilidade;
        this.estilo = estilo;
        this.pais = pais;
    }

    public static Cerveja getCerveja(int CervejaId){
        // Looks up by the local Id primary key, not by serverId, and returns null when no row
        // matches.
        return new Select().from(Cerveja.class).where("Id  = ?", CervejaId).executeSingle();
    }

    public static Cerveja getRandom() {
        return  new Select().from(Cerveja.class).orderBy("RANDOM()").executeSingle();
    }

    public static Cerveja getRandomDestaque() {
        return  new Select().from(Cerveja.class).where("Destaque  = ?", "true").orderBy("RANDOM()").executeSingle();
    }


    public static List<Cerveja> deleteAll() {
        return new Delete().from(Cerveja.class).execute();
    }


    public static List<Cerveja> getAll() {
        // Only these five columns are read, so fields such as Volume, Descricao or ServerId are
        // not filled on the results. There is no join here, so beers whose country or style has no
        // matching row are still listed.
        return new Select("Id", "Nome", "Pais", "Estilo", "Preco").from(Cerveja.class).orderBy("Nome ASC").execute();
    }
    public static List<Cerveja> getAll(String search) {
        // search must be non-null. It is trimmed and wrapped in %, so " lager " becomes "%lager%",
        // and that is matched against style, beer and country names, with SQLite LIKE ignoring
        // ASCII case. Id and Nome are prefixed with Cervejas because the joined tables have those
        // columns too. The inner joins drop beers whose style or country id has no row.
        return new Select("Cervejas.Id", "Cervejas.Nome", "Pais", "Estilo", "Preco").from(Cerveja.class)
                .join(Estilo.class).on("Cervejas." + "Estilo" + " = " + "Estilos." + "ServerId")
                .join(Pais.class).on("Cervejas." + "Pais" + " = " + "Paises." + "ServerId")
                .where("Estilos.Nome LIKE ? OR Cervejas.Nome LIKE ? OR Paises.Nome LIKE ?", "%" + search.trim() + "%", "%" + search.trim() + "%", "%" + search.trim() + "%")
                .orderBy("Cervejas.Nome ASC").execute();
    }
    // Filters by country and/or style server ids; an empty id means no filter on that field.
    public static List<Cerveja> getAll(String pais_id , String estilo_id) {
        // Both ids must be non-null, and equalsIgnoreCase("") is only an emptiness test. Example:
        // pais_id "3" with estilo_id "7" takes this branch, while "3" with "" falls to the
        // country-only branch. An id of only spaces counts as non-empty here but is trimmed to ""
        // in the query.
        if (pais_id.equalsIgnoreCase("") == false && estilo_id.equalsIgnoreCase("") == false){
            return new Select("Cervejas.Id", "Cervejas.Nome", "Pais", "Estilo", "Preco").from(Cerveja.class)
                    .join(Estilo.class).on("Cervejas." + "Estilo" + " = " + "Estilos." + "ServerId")
                    .join(Pais.class).on("Cervejas." + "Pais" + " = " + "Paises." + "ServerId")
                    .where("Cervejas.Pais = ? AND Cervejas.Estilo = ?", pais_id.trim(), estilo_id.trim())
                    .orderBy("Cervejas.Nome ASC").execute();
        }else{
            // Only the Paises join is used, so beers lacking a matching Estilos row still appear.
            if (pais_id.equalsIgnoreCase("") == false){
                // This branch loads Id, Nome, Pais, Estilo and Preco, like the one with both filters.
                return new Select("Cervejas.Id", "Cervejas.Nome", "Pais", "Estilo", "Preco").from(Cerveja.class)
                        .join(Pais.class).on("Cervejas." + "Pais" + " = " + "Paises." + "ServerId")
                        .where("Cervejas.Pais = ? ", pais_id.trim())
                        .orderBy("Cervejas.Nome ASC").execute();
            }else{
                // Only the Estilos join is used, so beers lacking a matching Paises row still
                // appear.
                if (estilo_id.equalsIgnoreCase("") == false){
                    // This branch loads Id, Nome, Pais, Estilo and Preco, like the one with both filters.
                    return new Select("Cervejas.Id", "Cervejas.Nome", "Pais", "Estilo", "Preco").from(Cerveja.class)
                            .join(Estilo.class).on("Cervejas." + "Estilo" + " = " + "Estilos." + "ServerId")
                            .where("Cervejas.Estilo = ? ", estilo_id.trim())
                            .orderBy("Cervejas.Nome ASC").execute();
                }else{
                    // With neither filter it falls back to the join-free getAll(), which lists
                    // every beer.
                    return getAll();
                }
            }
        }
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getPorcentagem() {
        return porcentagem;
    }

    public void setPorcentagem(String porcentagem) {
        this.porcentagem = porcentagem;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getPreco() {
        return preco;
    }

    public void setPreco(String preco) {
        this.preco = preco;
    }

    public String getModified() {
        return modified;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public String getDisponibilidade() {
        return disponibilidade;
    }

    public void setDisponibilidade(String disponibilidade) {
        this.disponibilidade = disponibilidade;
    }

    public String getEstilo() {
        return estilo;
    }

    public void setEstilo(String estilo) {
        this.estilo = estilo;
    }

    public String getPais() {
        return pais;
    }

    public void setPais(String pais) {
        this.pais = pais;
    }

    public String getDestaque() {
        return destaque;
    }

    public void setDestaque(String destaque) {
        this.destaque = destaque;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }
}
