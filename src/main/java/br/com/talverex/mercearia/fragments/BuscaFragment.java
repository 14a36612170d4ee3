/*
 * Search screen that fills two spinners, style and origin, from the locally stored Estilo and Pais
 * records, each with a placeholder at position 0. On a button press it maps the chosen positions
 * back to server ids and pushes a CervejaListFragment that receives them as arguments. The estilos
 * and paises fields keep the lists in spinner order so the click handler can turn a position into
 * a record.
 */
package br.com.talverex.mercearia.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.talverex.mercearia.R;
import br.com.talverex.mercearia.lists.CervejaListFragment;
import br.com.talverex.mercearia.models.Estilo;
import br.com.talverex.mercearia.models.Pais;

import java.util.ArrayList;
import java.util.List;

public class BuscaFragment extends Fragment {
	
	Spinner spinner_estilo;
	Spinner spinner_origem;
	
	List<Estilo> estilos = new ArrayList<Estilo>();
	List<Pais> paises = new ArrayList<Pais>();
	
	@Override
	public void onCreate(Bundle savedInstance)
	{		
		// Needed for onCreateOptionsMenu below to be called.
		setHasOptionsMenu(true);
		
		// Titles are set only on a fresh creation, not when the fragment is restored from saved
		// state.
		if (savedInstance == null)
		{		
			// Define os textos da actionbar
			ActionBar actionbar = ((ActionBarActivity) getActivity()).getSupportActionBar();
			actionbar.setTitle(R.string.menu);
			actionbar.setSubtitle(R.string.busca);
		}
		
		super.onCreate(savedInstance);
	}	
	
	@Override
	public View onCreateView(
			LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.view_busca, container, false);
		
		Typeface font = Typeface.createFromAsset( getActivity().getAssets(), "fonts/Goudy Old Style Bold.ttf" );
		
		// Seta a fonte dos titulos
		TextView estilo_titulo = (TextView) view.findViewById(R.id.txt_estilo);
		estilo_titulo.setTypeface(font);
		
		TextView origem_titulo = (TextView) view.findViewById(R.id.txt_origem);
		origem_titulo.setTypeface(font);
		
		// Loaded each time the view is built; the spinner entries below follow this same order.
		estilos = Estilo.getAll();
		paises = Pais.getAll();
		
		spinner_estilo = (Spinner) view.findViewById(R.id.estilo);
		
		List<String> nomes_temporario = new ArrayList<String>();
		// The placeholder shifts every real entry by one, so spinner position p maps to
		// estilos.get(p - 1).
		nomes_temporario.add("Selecione uma opção");
		
		for (Estilo estilo : estilos) {
			nomes_temporario.add(estilo.getNome());
		}
		
		// Copies the names into an array of exactly the right size for the adapter.
		String nomes[] = new String[nomes_temporario.size()];
		nomes_temporario.toArray(nomes);

		@SuppressWarnings({ "unchecked", "rawtypes" })
		ArrayAdapter<String> spinner_estilo_adapter = new ArrayAdapter(getActivity(), R.layout.spinner_item, nomes);		
		spinner_estilo_adapter.setDropDownViewResource(R.layout.spinner_item);
		spinner_estilo.setAdapter(spinner_estilo_adapter);
		
		// Spinner da origem.
		spinner_origem = (Spinner) view.findViewById(R.id.origem);
		nomes_temporario = new ArrayList<String>();
		nomes_temporario.add("Selecione uma opção");
		
		for (Pais pais : paises) {
			nomes_temporario.add(pais.getNome());
		}
		
		nomes = new String[nomes_temporario.size()];
		nomes_temporario.toArray(nomes);

		@SuppressWarnings({ "rawtypes", "unchecked" })
		ArrayAdapter<String> spinner_origem_adapter = new ArrayAdapter(getActivity(), R.layout.spinner_item, nomes);		
		spinner_origem_adapter.setDropDownViewResource(R.layout.spinner_item);
		spinner_origem.setAdapter(spinner_origem_adapter);
		
		Button btn_busca = (Button)view.findViewById(R.id.buscar);
		btn_busca.setOnClickListener(new View.OnClickListener() {            
		    @Override
		    public void onClick(View v) {

		        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		        
		        Bundle args = new Bundle();
		        
		        // Seleciona o valor do spinner do estilo
		        spinner_estilo = (Spinner) ((View) v.getParent()).findViewById(R.id.estilo);
		        spinner_origem = (Spinner) ((View) v.getParent()).findViewById(R.id.origem);
		        	               		        
		        try {
		        	// Position 0 is the placeholder and adds no filter. For example, position 3
		        	// puts estilos.get(2)'s server id under "estilo_id". The empty catch leaves
		        	// the argument absent.
		        	if(spinner_estilo.getSelectedItemPosition() > 0)
		        		args.putString("estilo_id", estilos.get(spinner_estilo.getSelectedItemPosition() - 1).getServerId());
				} catch (NullPointerException e) {
				}	        
		        
		        // Seleciona o valor do spinner de origem
		        try {
		        	if(spinner_origem.getSelectedItemPosition() > 0)
		        		args.putString("pais_id", paises.get(spinner_origem.getSelectedItemPosition() - 1).getServerId());
				} catch (NullPointerException e) {
				}	        
		        
		        // When nothing is selected the bundle is empty and the list gets no filter keys.
		        Fragment fragment = new CervejaListFragment();
		        fragment.setArguments(args);
		        
		        // Uses add rather than replace, so this screen stays underneath and pressing back
		        // returns to it with its selections.
		        fragmentManager.beginTransaction().add(R.id.container, fragment).addToBackStack("tag").commit();
		    }
		});
		
		return view;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	    // Clears items added by others before inflating this screen's menu.
	    menu.clear();
	    inflater.inflate(R.menu.main, menu);
	    super.onCreateOptionsMenu(menu, inflater);
	    
	}
}
