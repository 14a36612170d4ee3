/*
 * Inserts Pais, Estilo and Cerveja rows through save(). Each beer refers to its style and country
 * by those rows' server-id text, not by local Id.
 */
package br.com.talverex.mercearia;

import br.com.talverex.mercearia.models.Cerveja;
import br.com.talverex.mercearia.models.Estilo;
import br.com.talverex.mercearia.models.Pais;

/** Saves rows as JsonData.salvarDados does: a beer's Estilo and Pais hold those rows' ServerIds. */
public final class Dados {

    public static void pais(String serverId, String nome) {
        Pais pais = new Pais(nome, "");
        pais.setServerId(serverId);
        pais.save();
    }

    public static void estilo(String serverId, String nome) {
        Estilo estilo = new Estilo(nome, "");
        estilo.setServerId(serverId);
        estilo.save();
    }

    public static Cerveja cerveja(String nome, String estilo, String pais, String porcentagem, String preco, String destaque, String descricao) {
        // Every beer gets "500" as the third constructor argument, which Destaque shows as "500
        // ml", and the same fixed values for the other unnamed arguments.
        Cerveja cerveja = new Cerveja(nome, porcentagem, "500", preco, "", "true", estilo, pais);
        cerveja.setDestaque(destaque);
        cerveja.setDescricao(descricao);
        cerveja.save();
        return cerveja;
    }
}
