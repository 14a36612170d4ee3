/*
 * Stand-in for the shop's server, a PHP web application that can't be had here. It answers the
 * two requests that JsonData makes: the whole catalogue as JSON, and each photo's bytes. The
 * catalogue's rows come from tab-separated files in a data folder, read at each request.
 * Run alone: java stubs/servidor/servidor/ServidorMercearia.java stubs/servidor/dados 8080
 */
package servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

public class ServidorMercearia {

    private static final String BASE = "/mercearia/index.php/";

    private static final String ARQUIVOS = BASE + "files/arquivo/nome/";

    private final File dados;

    private final HttpServer server;

    /** Starts serving the given data folder on 127.0.0.1 at the given port (0: any free one). */
    public ServidorMercearia(File dados, int porta) throws IOException {
        this.dados = dados;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", porta), 0);
        server.createContext(BASE + "cervejas/get",
                troca -> responder(troca, catalogo().getBytes(StandardCharsets.UTF_8)));
        server.createContext(ARQUIVOS, troca -> {
            File arquivo = new File(dados, "files/" + troca.getRequestURI().getPath().substring(ARQUIVOS.length()));
            responder(troca, arquivo.isFile() ? Files.readAllBytes(arquivo.toPath()) : null);
        });
        server.start();
    }

    /** The address that the app's setting "servidor" takes. */
    public String getEndereco() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/mercearia";
    }

    public void parar() {
        server.stop(0);
    }

    private static void responder(HttpExchange troca, byte[] corpo) throws IOException {
        troca.sendResponseHeaders(corpo == null ? 404 : 200, corpo == null ? -1 : corpo.length);
        if (corpo != null) {
            troca.getResponseBody().write(corpo);
        }
        troca.close();
    }

    /** {"Pais": {"0": {"Pais": row}, ...}, "Estilo": ..., "Cerveja": {"0": {"Cerveja": row, "Arquivo": {"0": row, ...}}, ...}} */
    private String catalogo() throws IOException {
        List<Map<String, String>> arquivos = ler("arquivos.tsv");
        List<String> cervejas = new ArrayList<>();
        for (Map<String, String> cerveja : ler("cervejas.tsv")) {
            List<String> fotos = new ArrayList<>();
            for (Map<String, String> arquivo : arquivos) {
                if (arquivo.get("modelo").equals("Cerveja") && arquivo.get("foreign_key_id").equals(cerveja.get("id"))) {
                    fotos.add(objeto(arquivo));
                }
            }
            cervejas.add("{\"Cerveja\":" + objeto(cerveja) + ",\"Arquivo\":" + porPosicao(fotos) + "}");
        }
        return "{\"Pais\":" + porModelo("Pais", ler("paises.tsv")) + ",\"Estilo\":" + porModelo("Estilo", ler("estilos.tsv"))
                + ",\"Cerveja\":" + porPosicao(cervejas) + "}";
    }

    private static String porModelo(String modelo, List<Map<String, String>> linhas) {
        List<String> itens = new ArrayList<>();
        for (Map<String, String> linha : linhas) {
            itens.add("{\"" + modelo + "\":" + objeto(linha) + "}");
        }
        return porPosicao(itens);
    }

    /** A JSON object keyed by position, never an array: JsonData reads its keys(). */
    private static String porPosicao(List<String> itens) {
        StringJoiner json = new StringJoiner(",", "{", "}");
        for (int i = 0; i < itens.size(); i++) {
            json.add("\"" + i + "\":" + itens.get(i));
        }
        return json.toString();
    }

    private static String objeto(Map<String, String> linha) {
        StringJoiner json = new StringJoiner(",", "{", "}");
        linha.forEach((chave, valor) -> json.add(texto(chave) + ":" + texto(valor)));
        return json.toString();
    }

    private static String texto(String valor) {
        return "\"" + valor.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** The rows of a tab-separated file whose first line names the columns. */
    private List<Map<String, String>> ler(String nome) throws IOException {
        List<String> linhas = Files.readAllLines(new File(dados, nome).toPath(), StandardCharsets.UTF_8);
        String[] colunas = linhas.get(0).split("\t");
        List<Map<String, String>> tabela = new ArrayList<>();
        for (String linha : linhas.subList(1, linhas.size())) {
            String[] valores = linha.split("\t", -1);
            Map<String, String> campos = new LinkedHashMap<>();
            for (int i = 0; i < colunas.length; i++) {
                campos.put(colunas[i], valores[i]);
            }
            tabela.add(campos);
        }
        return tabela;
    }

    public static void main(String[] args) throws IOException {
        System.out.println(new ServidorMercearia(new File(args[0]), Integer.parseInt(args[1])).getEndereco());
    }
}
