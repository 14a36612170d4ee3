/*
 * Tests Cerveja's queries on three beers. "Sem Estilo" points to style "9", which has no Estilo
 * row, and Tripel's destaque is "TRUE" in capitals. These cases show how joins and exact text
 * matching shape the results.
 */
package br.com.talverex.mercearia.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.talverex.mercearia.Dados;

import com.activeandroid.ActiveAndroid;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CervejaTest {

    @Before
    public void preencher() {
        ActiveAndroid.initialize(RuntimeEnvironment.getApplication());
        Dados.estilo("1", "Weissbier");
        Dados.estilo("2", "Tripel");
        Dados.pais("1", "Alemanha");
        Dados.pais("2", "Bélgica");
        Dados.cerveja("Weiss da Casa", "1", "1", "5.2", "12.9", "true", "");
        Dados.cerveja("Tripel do Mosteiro", "2", "2", "9.0", "1234.5", "TRUE", "");
        // Style "9" has no row, so only queries that join the style table leave this beer out.
        Dados.cerveja("Sem Estilo", "9", "1", "4.0", "8", "false", "");
    }

    @Test
    public void getAllPorPaisEEstiloCarregaNomeEstiloEPrecoEmCadaRamo() {
        // The first argument is the country server id and the second the style id; an empty string
        // drops that filter.
        assertUnica(Cerveja.getAll("1", "1"), "Weiss da Casa", "1", "12.9");
        assertUnica(Cerveja.getAll("2", ""), "Tripel do Mosteiro", "2", "1234.5");
        assertUnica(Cerveja.getAll("", "2"), "Tripel do Mosteiro", "2", "1234.5");
        // A beer whose style has no row is left out of a filtered result, not of the full list.
        assertTrue(Cerveja.getAll("1", "9").isEmpty());
        // Both filters empty gives the full list, including the beer with no style row; its price
        // stays the raw text "8".
        List<Cerveja> todas = Cerveja.getAll("", "");
        assertEquals(3, todas.size());
        assertEquals("Sem Estilo", todas.get(0).getNome());
        assertEquals("8", todas.get(0).getPreco());
    }

    @Test
    public void getAllPorTextoProcuraNoNomeDoEstiloEDoPais() {
        // The text is matched against style and country names, so "bier" finds Weissbier and
        // "bélg" finds Bélgica.
        assertUnica(Cerveja.getAll("bier"), "Weiss da Casa", "1", "12.9");
        assertUnica(Cerveja.getAll("bélg"), "Tripel do Mosteiro", "2", "1234.5");
        // "sem" appears only in a beer's name, which the text search does not look at, so the
        // result is empty.
        assertTrue(Cerveja.getAll("sem").isEmpty());
    }

    @Test
    public void getRandomDestaqueEscolheSoOTextoTrue() {
        // The pick is random, so it is repeated: if "TRUE" were also accepted, ten tries would
        // almost surely draw Tripel once.
        for (int i = 0; i < 10; i++) {
            assertEquals("Weiss da Casa", Cerveja.getRandomDestaque().getNome());
        }
    }

    private static void assertUnica(List<Cerveja> cervejas, String nome, String estilo, String preco) {
        assertEquals(1, cervejas.size());
        assertEquals(nome, cervejas.get(0).getNome());
        assertEquals(estilo, cervejas.get(0).getEstilo());
        assertEquals(preco, cervejas.get(0).getPreco());
    }
}
