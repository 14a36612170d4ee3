/*
 * Holds one row of the beer list: the local id, which is later passed to Cerveja.getCerveja to
 * load the full beer, plus the name, style name and price as plain text. All four values are set
 * once in the constructor.
 */
package br.com.talverex.mercearia.models;

/**
 * Uma linha da listagem de cervejas: id local, nome, nome do estilo e preco.
 */
public class CervejaItem {

    private int id;

    private String nome;

    private String subNome;

    private String preco;

    public CervejaItem(int id, String nome, String subNome, String preco) {
        this.id = id;
        this.nome = nome;
        this.subNome = subNome;
        this.preco = preco;
    }

    public int getId() {
        return id;
    }

    public String getNome() {
        return nome;
    }

    public String getSubNome() {
        return subNome;
    }

    public String getPreco() {
        return preco;
    }
}
