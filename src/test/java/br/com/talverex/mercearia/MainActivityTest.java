/*
 * Checks that the app opens on Destaque and that the side-menu rows switch the action bar subtitle
 * and the shown fragment to Catálogo and then to Busca.
 */
package br.com.talverex.mercearia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.activeandroid.ActiveAndroid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void abreNoDestaqueEOMenuLateralLevaAoCatalogoEABusca() {
        // Opens the database before the rows are saved; MainActivity's own initialize later finds
        // the same database path and keeps it open.
        ActiveAndroid.initialize(RuntimeEnvironment.getApplication());
        Dados.estilo("1", "Weissbier");
        Dados.pais("1", "Alemanha");
        // With one beer saved, the catalog is expected to list exactly that row.
        Dados.cerveja("Weiss da Casa", "1", "1", "5.2", "12.9", "false", "");

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The title stays "Menu"; only the subtitle follows the shown section.
        assertEquals("Menu", activity.getSupportActionBar().getTitle());
        assertEquals("Destaque", activity.getSupportActionBar().getSubtitle());

        ListView secoes = (ListView) activity.findViewById(R.id.secoes);
        // Goes through the row listener, so abrirSecao(1) runs and the menu closes; the idle then
        // applies the committed transaction.
        secoes.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Catálogo", activity.getSupportActionBar().getSubtitle());
        assertEquals(1, ((ListView) activity.findViewById(android.R.id.list)).getAdapter().getCount());

        secoes.performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Busca", activity.getSupportActionBar().getSubtitle());
        assertTrue(activity.findViewById(R.id.buscar).isShown());
    }
}
