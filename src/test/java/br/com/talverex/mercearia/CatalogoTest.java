/*
 * Runs the catalog against a real HTTP server that serves files copied into a temporary folder.
 * The first test starts with an empty database and expects the catalog to download everything. It
 * then changes the server's files and expects Atualizar to bring in the new row and the photo that
 * was missing before. The second test points the app at a closed server and expects the
 * network-error toast. The helpers save the server address in the settings, open the catalog, and
 * pump the main looper until background work shows up.
 */
package br.com.talverex.mercearia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import br.com.talverex.mercearia.models.Cerveja;
import br.com.talverex.mercearia.models.CervejaItem;
import br.com.talverex.mercearia.models.Estilo;
import br.com.talverex.mercearia.models.Pais;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import servidor.ServidorMercearia;

/** Catálogo on an empty database, and Atualizar, download from the server that the setting "servidor" names. */
@RunWith(RobolectricTestRunner.class)
public class CatalogoTest {

    @Rule
    public TemporaryFolder pasta = new TemporaryFolder();

    @Test
    public void catalogoVazioBaixaOsDadosEAtualizarTrazOQueMudou() throws Exception {
        // Fixes the number format used by the row price, for example 1234.5 is shown as
        // "1.234,50".
        Locale.setDefault(new Locale("pt", "BR"));
        File dados = pasta.newFolder("dados");
        // files/cerveja1/foto1.png is left out here, so that photo cannot be fetched on the first
        // download; it is copied later, before Atualizar.
        for (String nome : new String[] {"paises.tsv", "estilos.tsv", "cervejas.tsv", "arquivos.tsv", "files/cerveja2/foto2.png"}) {
            copiar(dados, nome);
        }
        ServidorMercearia servidor = new ServidorMercearia(dados, 0);
        try {
            MainActivity activity = abrirCatalogo(servidor.getEndereco());
            // The dialog is already up once the looper idles after opening the catalog, before any
            // rows arrive; the empty database is what starts the download.
            assertEquals("Atualizando Dados", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
            // The four rows are the beers in cervejas.tsv before the append below.
            ListAdapter lista = esperarLinhas(activity, 4);
            View linha = lista.getView(1, null, null);
            assertEquals("Tripel do Mosteiro", ((TextView) linha.findViewById(R.id.row_title)).getText());
            assertEquals("Tripel", ((TextView) linha.findViewById(R.id.row_subtitle)).getText());
            assertEquals("1.234,50", ((TextView) linha.findViewById(R.id.row_preco)).getText());
            assertEquals(3, Pais.getAll().size());
            assertEquals(3, Estilo.getAll().size());
            // Checks that the Arquivo row was linked to its beer, and the next line checks that
            // the file was stored under getFilesDir() in the folder the server path names.
            assertEquals("foto2.png", Cerveja.getCerveja(((CervejaItem) lista.getItem(1)).getId()).arquivos().get(0).getNome());
            assertTrue(new File(activity.getFilesDir(), "cerveja2/foto2.png").isFile());

            // One new tab-separated row is appended to the served file, so the next download
            // should give five beers, with Amber Nova expected at position 0.
            Files.write(new File(dados, "cervejas.tsv").toPath(),
                    "5\tAmber Nova\t3\t3\t5.0\t600\t22\ttrue\tfalse\t\t\n".getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
            // A photo that failed to download (missing on the server) is fetched by the next Atualizar
            copiar(dados, "files/cerveja1/foto1.png");
            // Runs the options-menu Atualizar action, which downloads again from the same server
            // address.
            shadowOf(activity).clickMenuItem(R.id.atualizar);
            assertEquals("Amber Nova", ((CervejaItem) esperarLinhas(activity, 5).getItem(0)).getNome());
            assertTrue(new File(activity.getFilesDir(), "cerveja1/foto1.png").isFile());
        } finally {
            // Runs even when an assertion fails, so the server does not outlive the test.
            servidor.parar();
        }
    }

    @Test
    public void semServidorMostraOErroDeRede() throws Exception {
        // Stopping the server right after it starts leaves an address with nothing listening on
        // it, so the app's request fails.
        ServidorMercearia servidor = new ServidorMercearia(pasta.getRoot(), 0);
        servidor.parar();
        abrirCatalogo(servidor.getEndereco());
        // The error arrives from background work, so the test waits for the toast instead of
        // asserting straight away.
        esperar(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Erro de rede. Verifique a sua conexão. Código: "));
    }

    /** Copies a file of stubs/servidor/dados into the server's data folder. */
    private static void copiar(File dados, String nome) throws Exception {
        File copia = new File(dados, nome);
        // Creates nested folders such as files/cerveja2 so the copy keeps the same relative path.
        copia.getParentFile().mkdirs();
        // The source path is relative to the working directory, so the tests must run from the
        // project folder that contains stubs.
        Files.copy(new File("stubs/servidor/dados", nome).toPath(), copia.toPath());
    }

    private static MainActivity abrirCatalogo(String servidor) {
        // commit() writes the setting synchronously, so it is already there when the catalog reads
        // "servidor".
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("servidor", servidor).commit();
        // setup() takes the activity through create, start and resume, which opens Destaque; the
        // next line then switches to the catalog.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.abrirSecao(1);
        // Runs pending main-thread work, such as the fragment transaction that abrirSecao
        // committed.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Runs the main looper until the list has the given number of rows. */
    private static ListAdapter esperarLinhas(MainActivity activity, int linhas) throws InterruptedException {
        ListView lista = (ListView) activity.findViewById(android.R.id.list);
        esperar(() -> lista.getAdapter().getCount() == linhas);
        // Repeats the check after the wait, because esperar returns quietly on timeout; a stall
        // then fails here with the actual count.
        assertEquals(linhas, lista.getAdapter().getCount());
        return lista.getAdapter();
    }

    /** Runs the main looper until the condition holds, for 20 seconds at most. */
    private static void esperar(BooleanSupplier pronto) throws InterruptedException {
        // The 20 s limit is a deadline, not an error: the loop just stops, and callers assert
        // afterwards.
        long limite = System.currentTimeMillis() + 20000;
        while (!pronto.getAsBoolean() && System.currentTimeMillis() < limite) {
            shadowOf(Looper.getMainLooper()).idle();
            // The pause gives background threads, such as the download, time to post results
            // between idles.
            Thread.sleep(50);
        }
    }
}
