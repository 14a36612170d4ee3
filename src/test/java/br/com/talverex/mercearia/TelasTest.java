/*
 * Fills the database the way a download would: two styles, two countries, three beers, and a photo
 * file for the featured beer. It then drives each screen through the side menu. The data is shaped
 * for the expected results: only Weiss da Casa has destaque "true", and Tripel's percentage and
 * description are the text "null". The beers' countries differ so that text search and the Busca
 * spinners each narrow the list differently.
 */
package br.com.talverex.mercearia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.ShareActionProvider;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.talverex.mercearia.models.Arquivo;
import br.com.talverex.mercearia.models.Cerveja;
import br.com.talverex.mercearia.models.CervejaItem;

import com.activeandroid.ActiveAndroid;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Destaque, search in Catálogo, a beer's page and Busca, on a database filled as the download fills it. */
@RunWith(RobolectricTestRunner.class)
public class TelasTest {

    MainActivity activity;

    @Before
    public void preencher() throws Exception {
        // Fixes decimal commas and dot grouping, for example 12.9 is shown as "12,90" and 5.2 as
        // "5,2%".
        Locale.setDefault(new Locale("pt", "BR"));
        Context app = RuntimeEnvironment.getApplication();
        ActiveAndroid.initialize(app);
        Dados.estilo("1", "Weissbier");
        Dados.estilo("2", "Tripel");
        Dados.pais("1", "Alemanha");
        Dados.pais("2", "Bélgica");
        Cerveja weiss = Dados.cerveja("Weiss da Casa", "1", "1", "5.2", "12.9", "true", "Banana & cravo");
        // The text "null" is expected to be shown as "Indisponível" for the percentage and to hide
        // the description.
        Dados.cerveja("Tripel do Mosteiro", "2", "2", "null", "1234.5", "false", "null");
        Dados.cerveja("Weiss Escura", "1", "2", "4.8", "15", "false", "");
        Arquivo foto = new Arquivo("Cerveja", "1", "cerveja1", "foto1.png", "");
        foto.setCerveja(weiss);
        foto.save();
        new File(app.getFilesDir(), "cerveja1").mkdirs();
        // The file is placed where Destaque looks for it, getFilesDir()/cerveja1, so the ImageView
        // below gets a drawable.
        Files.copy(new File("stubs/servidor/dados/files/cerveja1/foto1.png").toPath(), new File(app.getFilesDir(), "cerveja1/foto1.png").toPath());
        // Built after the rows exist, because MainActivity opens Destaque at once and it reads
        // them.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void destaqueMostraACervejaEmDestaque() {
        assertEquals("Weiss da Casa", texto(R.id.nome_cerveja));
        assertEquals("Weissbier", texto(R.id.nome_estilo));
        assertEquals("Alemanha", texto(R.id.nome_origem));
        assertEquals("500 ml", texto(R.id.nome_tamanho));
        assertEquals("5,2%", texto(R.id.nome_porcentagem));
        assertEquals("12,90", texto(R.id.nome_preco));
        assertNotNull(((ImageView) activity.findViewById(R.id.imagem)).getDrawable());
        WebView descricao = (WebView) activity.findViewById(R.id.descricao_justificada);
        // The description is HTML-escaped and wrapped in a paragraph, so "&" becomes "&amp;".
        assertTrue(shadowOf(descricao).getLastLoadDataWithBaseURL().data.contains("<p>Banana &amp; cravo</p>"));
    }

    @Test
    public void pesquisaNoCatalogoFiltraPorTresLetrasOuAoEnviar() {
        abrir(1);
        SearchView pesquisa = (SearchView) MenuItemCompat.getActionView(shadowOf(activity).getOptionsMenu().findItem(R.id.action_websearch));
        // Two letters are below the live-filter length, so all 3 beers stay listed.
        pesquisa.setQuery("al", false);
        assertEquals(3, linhas().getCount());
        // "alem" matches the country Alemanha, which only Weiss da Casa has; Weiss Escura is from
        // Bélgica.
        pesquisa.setQuery("alem", false);
        assertEquals(1, linhas().getCount());
        assertEquals("Weiss da Casa", ((CervejaItem) linhas().getItemAtPosition(0)).getNome());
        pesquisa.setQuery("", false);
        assertEquals(3, linhas().getCount());
        // Submitting filters even at two letters: "we" matches both Weiss beers but not Tripel.
        pesquisa.setQuery("we", true);
        assertEquals(2, linhas().getCount());
    }

    @Test
    public void paginaDaCervejaMostraOsDadosECompartilha() throws Exception {
        abrir(1);
        ListView lista = linhas();
        // Row 0 is Tripel do Mosteiro, not the first beer inserted, so the list has its own order.
        lista.performItemClick(lista.getAdapter().getView(0, null, lista), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Tripel do Mosteiro", texto(R.id.nome_cerveja));
        assertEquals("Indisponível", texto(R.id.nome_porcentagem));
        assertEquals("1.234,50", texto(R.id.nome_preco));
        // The description view is GONE when the stored description is the text "null".
        assertEquals(View.GONE, activity.findViewById(R.id.descricao_justificada).getVisibility());

        assertTrue(MenuItemCompat.getActionProvider(shadowOf(activity).getOptionsMenu().findItem(R.id.action_share)) instanceof ShareActionProvider);
        // ShareActionProvider keeps its intent in the library's package-private ActivityChooserModel.
        Method modelo = Class.forName("android.support.v7.widget.ActivityChooserModel").getMethod("get", Context.class, String.class);
        modelo.setAccessible(true);
        // Reads the intent from the history file the provider uses by default, assuming the page
        // did not set another file.
        Object escolha = modelo.invoke(null, activity, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME);
        Method getIntent = escolha.getClass().getMethod("getIntent");
        getIntent.setAccessible(true);
        Intent compartilhar = (Intent) getIntent.invoke(escolha);
        assertEquals(Intent.ACTION_SEND, compartilhar.getAction());
        assertEquals("text/plain", compartilhar.getType());
        assertTrue(compartilhar.getStringExtra(Intent.EXTRA_TEXT).contains("Tripel do Mosteiro"));
    }

    @Test
    public void buscaListaAsCervejasDoEstiloEDoPaisEscolhidos() {
        abrir(2);
        Spinner estilo = (Spinner) activity.findViewById(R.id.estilo);
        Spinner origem = (Spinner) activity.findViewById(R.id.origem);
        // Position 0 is a prompt, so real options start at 1; here Tripel is at 1 and Weissbier at
        // 2.
        assertEquals("Selecione uma opção", estilo.getItemAtPosition(0));
        assertEquals("Weissbier", estilo.getItemAtPosition(2));
        assertEquals("Bélgica", origem.getItemAtPosition(2));

        // Selects Weissbier, which matches Weiss da Casa and Weiss Escura.
        estilo.setSelection(2, false);
        activity.findViewById(R.id.buscar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, linhas().getCount());
        // Weiss Escura comes before Weiss da Casa, which fits a case-sensitive order where capital
        // E precedes lowercase d.
        assertEquals("Weiss Escura", ((CervejaItem) linhas().getItemAtPosition(0)).getNome());
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        // Back returns to the Busca form, whose spinners are used again below.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        estilo.setSelection(1, false);
        // Tripel with Alemanha matches no beer; the test then expects the toast and all 3 beers in
        // the list.
        origem.setSelection(1, false);
        activity.findViewById(R.id.buscar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, linhas().getCount());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Nenhum item encontrado."));
    }

    private void abrir(int secao) {
        ((ListView) activity.findViewById(R.id.secoes)).performItemClick(null, secao, secao);
        // Applies the transaction committed by the menu click, as in MainActivityTest.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ListView linhas() {
        // Looked up on every call because each section change replaces the fragment and its
        // ListView.
        return (ListView) activity.findViewById(android.R.id.list);
    }

    private String texto(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
