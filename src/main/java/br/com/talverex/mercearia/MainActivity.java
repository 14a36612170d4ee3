/*
 * Hosts the app's single screen: a side menu lists the sections from a string array, and
 * abrirSecao swaps the chosen section's fragment into the container after emptying the back stack.
 * The database is opened before anything else because the section fragments read it as they are
 * created. The first section is opened only on a fresh start. The action bar's home button opens
 * the menu instead of navigating up.
 */
package br.com.talverex.mercearia;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import br.com.talverex.mercearia.fragments.BuscaFragment;
import br.com.talverex.mercearia.fragments.DestaqueFragment;
import br.com.talverex.mercearia.lists.CervejaListFragment;

import com.activeandroid.ActiveAndroid;

/**
 * Atividade principal: o menu lateral leva ao Destaque, ao Catalogo e a Busca.
 */
public class MainActivity extends ActionBarActivity {

	DrawerLayout drawer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Os fragmentos consultam a base de dados no seu onCreate
		ActiveAndroid.initialize(this);
		// This call must come after initialize: when the activity is recreated, it brings back the
		// saved fragments, and they query the database straight away.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		final ListView secoes = (ListView) findViewById(R.id.secoes);
		// Row positions follow the order of R.array.secoes and are passed unchanged to abrirSecao,
		// so that array must list Destaque, Catálogo and Busca in that order.
		secoes.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.secoes)));
		secoes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				abrirSecao(position);
				drawer.closeDrawer(secoes);
			}
		});

		// After recreation the fragment manager has already restored the shown section, and
		// calling abrirSecao(0) would replace it with Destaque.
		if (savedInstanceState == null)
			abrirSecao(0);
	}

	/**
	 * Mostra o Destaque (0), o Catalogo (1) ou a Busca (2) no container
	 */
	public void abrirSecao(int posicao) {
		// Any position other than 0 or 1 opens Busca, so 2, or any larger index, gives the same
		// screen.
		Fragment fragment = posicao == 0 ? new DestaqueFragment() : posicao == 1 ? new CervejaListFragment() : new BuscaFragment();

		FragmentManager fragmentManager = getSupportFragmentManager();
		// Pops every back-stack entry, so pressing Back after switching sections never returns to
		// a screen pushed in the previous section.
		fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// O botao home da actionbar abre o menu lateral
		if (item.getItemId() == android.R.id.home) {
			drawer.openDrawer(GravityCompat.START);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
