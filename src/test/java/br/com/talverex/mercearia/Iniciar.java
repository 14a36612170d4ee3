/*
 * Is a manual launcher rather than a check: it has no assertions. It starts the server on the
 * sample data folder, saves its address, builds MainActivity and idles the looper. It then prints
 * the action bar texts and, depth-first, every visible non-empty TextView under the container.
 */
package br.com.talverex.mercearia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import servidor.ServidorMercearia;

/**
 * Starts the app in its host here, Robolectric: the stand-in server on a free port, set as the
 * app's "servidor", then MainActivity; prints the action bar's title and subtitle and the texts
 * of the screen it shows. Run: mvn -q test -Dtest=Iniciar
 */
@RunWith(RobolectricTestRunner.class)
public class Iniciar {

    @Test
    public void iniciar() throws Exception {
        ServidorMercearia servidor = new ServidorMercearia(new File("stubs/servidor/dados"), 0);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("servidor", servidor.getEndereco()).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the first fragment's posted work finish before the screen is printed.
        shadowOf(Looper.getMainLooper()).idle();

        ActionBar actionBar = activity.getSupportActionBar();
        System.out.println(actionBar.getTitle() + " | " + actionBar.getSubtitle());
        imprimir(activity.findViewById(R.id.container));
        servidor.parar();
    }

    private static void imprimir(View view) {
        // Buttons are TextViews too, so their labels are printed along with ordinary text; hidden
        // and empty views are skipped.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        // The instanceof test in the loop condition makes the loop run zero times for plain views.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            imprimir(((ViewGroup) view).getChildAt(i));
        }
    }
}
