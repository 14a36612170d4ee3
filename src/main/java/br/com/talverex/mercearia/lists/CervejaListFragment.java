/*
 * Lists the beers stored locally and lets the user filter and refresh them. Optional "pais_id" and
 * "estilo_id" arguments, read in onCreateView, pick which query onActivityCreated runs through
 * Cerveja.getAll. The rows are CervejaItem values held by the inner CervejaItemAdapter. That
 * adapter is shared by the search listener, the filter method and the static UpdateList, which
 * downloads JSON in the background, saves it and then rebuilds the rows. Tapping a row reads the
 * id kept in a hidden TextView of the row and opens CervejaFragment on top of the list.
 */
package br.com.talverex.mercearia.lists;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import br.com.talverex.mercearia.R;
import br.com.talverex.mercearia.data.JsonData;
import br.com.talverex.mercearia.fragments.CervejaFragment;
import br.com.talverex.mercearia.models.Cerveja;
import br.com.talverex.mercearia.models.CervejaItem;
import br.com.talverex.mercearia.models.Estilo;
import br.com.talverex.mercearia.util.Utilidades;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Fragmento da lista das cervejas dispon\u00edveis na mercearia
 *
 */
public class CervejaListFragment extends ListFragment {

	/**
	 * Shared by the list, the search callbacks and UpdateList; filter clears and refills it.
	 */
	CervejaItemAdapter adapter = null;
	/**
	 * Holds the most recently loaded beers; filter with empty text overwrites it with the full
	 * list.
	 */
	List<Cerveja> Cervejas = null;
	JsonData jData = null;
	List<Cerveja> myListItems;
	ProgressDialog progress;
	ProgressBar progressBar;
	
	/**
	 * An empty string means no filter, and both ids stay empty when no arguments are passed.
	 */
	String pais_id = "";
	String estilo_id = "";
	
	Handler handler = new Handler();
	 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.list_cerveja, null);
		
		ActionBar actionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
		actionBar.setTitle(R.string.menu);
		actionBar.setSubtitle(R.string.catalogo);
	    
		if(this.getArguments() !=  null){
			try{
				// If the key is missing, get returns null and toString throws a
				// NullPointerException, which is caught and leaves the id as "". For example,
				// arguments holding only pais_id "3" give pais_id "3" and estilo_id "".
				pais_id = this.getArguments().get("pais_id").toString();
			}
			catch(NullPointerException e){}
			
			try{
				estilo_id = this.getArguments().get("estilo_id").toString();
			}
			catch(NullPointerException e){}
		}
	    
		return v;  
	}  
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		
		Intent intent = getActivity().getIntent();
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
        }
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) { 
        super.onActivityCreated(savedInstanceState);
		myListItems = new ArrayList<Cerveja>();
		this.setHasOptionsMenu(true);
        
		adapter = new CervejaItemAdapter(getActivity());
        
        
        try { 
        	// Runs after onCreateView, so the argument ids are already read. With no filter and an
        	// empty table, a download is started; its rows arrive later in onPostExecute.
        	if(pais_id.equalsIgnoreCase("") && estilo_id.equalsIgnoreCase("")) {
        		Cervejas = Cerveja.getAll();
        		
        		if(Cervejas.size() <= 0){
        			CervejaListFragment.UpdateList(getActivity(), adapter);
        		}
	        }
	        else{
	        	Cervejas = Cerveja.getAll(pais_id, estilo_id);
        		// When a filter matches nothing, the full list is shown with a toast instead. No
        		// download is started on this path even if the full list is also empty.
        		if(Cervejas.size() <= 0){
        			Cervejas = Cerveja.getAll();
        			Toast.makeText(getActivity(), "Nenhum item encontrado. Voc\u00ea est\u00e1 visualizando a listagem com todas as cervejas.",Toast.LENGTH_LONG).show();
        		}
	        }
	          
	        for(Cerveja cerveja: Cervejas){
	        	// The subtitle of each row is the style name, looked up by the beer's server id.
	        	adapter.add(new CervejaItem( cerveja.getId().intValue(), cerveja.getNome(), Estilo.getEstiloByServerId( cerveja.getEstilo() ).getNome(), cerveja.getPreco() ));
	        }
	        
	        setListAdapter(adapter);
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
        
   }
	
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id){
		 TextView row_id = (TextView) v.findViewById(R.id.row_id);
		 
		 Bundle args = new Bundle();
		 // The id text is the value that getView wrote into row_id for this position.
		 args.putString("cerveja_id",(String) row_id.getText());

		 Fragment p = new CervejaFragment();
		 p.setArguments(args);
		 switchContent(p);
	 }

	
	public void switchContent(Fragment fragment){
		 // add keeps the list fragment under the new one, and addToBackStack lets Back return to
		 // the list.
		 getActivity().getSupportFragmentManager()
	        .beginTransaction()
	        .add(R.id.container, fragment )
	        .addToBackStack("tag").commit();
	 }
	 
	@Override  
	public void onAttach(Activity activity) {  
	    super.onAttach(activity);  
	}  
	
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		 menu.clear();
		
		 MenuInflater m = getActivity().getMenuInflater();
		 m.inflate(R.menu.search, menu);
		 SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
		 
		 MenuItem searchItem = menu.findItem(R.id.action_websearch);
		 // MenuItemCompat fetches the support SearchView from the inflated search menu item.
		 SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
		 
		 // Get the SearchView and set the searchable configuration
		 
		 if (searchView != null) {
		     // Assumes current activity is the searchable activity
		     searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
		     searchView.setIconifiedByDefault(false);
		 }
	
		 SearchView.OnQueryTextListener listener = new SearchView.OnQueryTextListener() {

			 @Override
		     public boolean onQueryTextChange(String newText) {
	        	try{
	        		// Typing filters only at three or more characters, or when the box is cleared.
	        		// For example, "ip" does nothing, "ipa" runs a query, and "" restores the full
	        		// list.
	        		if( (adapter != null && newText.length() > 2) || newText.length() == 0) {
	           			
	        			adapter.filter(newText);
	        			CervejaListFragment.this.setListAdapter(adapter);
	        		}
	        	}
	        	catch(NullPointerException e){}
	        	
	            return true;
	        }

	        @Override
	        public boolean onQueryTextSubmit(String query) {
	     		// Submitting filters with any query length, unlike typing.
	     		adapter.filter(query);
	    		CervejaListFragment.this.setListAdapter(adapter);
	    		
	        	return true;
	        }
	    };
		    
		searchView.setOnQueryTextListener(listener);
	 	super.onCreateOptionsMenu(menu, m);
	 	
	 }
	 
	
	public boolean onOptionsItemSelected(MenuItem aItem)
	{
		switch (aItem.getItemId())
	    {
			case R.id.atualizar:
				// The refresh item reloads from the server and then still passes the item on to
				// the superclass.
				UpdateList(getActivity(), adapter);
			    break;
			default:
			    break;
	    }
	 	return super.onOptionsItemSelected(aItem);
	}
	
	/**
	 * Metodo utilizado para atualizar os dados dessa listagem
	 * @param context
	 * @param adapter
	 */
	public static void UpdateList(final Context context, final CervejaItemAdapter adapter){

		 new AsyncTask<Void, Void, Void>() {
			JsonData jData;
			ProgressDialog progress;
			
			/*
			 * Antes da execucao eh exibida a progress bar com a mensagem de "Atualizando Dados"
			 */
			@Override
		       protected void onPreExecute() {
		    	   progress = new ProgressDialog(context);
		    	   progress.setMessage("Atualizando Dados");
		    	   progress.setIndeterminate(true);
		    	   progress.show();
		       }
		   
			/*
			 * Durante a execucao a progress bar fica sendo exibida assim que inicia a rotina
			 * a rotina fica sendo executada enquanto fica pegando o status do download e salva os dados para a base de dados
			 */
			@Override
		        protected Void doInBackground(Void... params) {
		    	jData = new JsonData( context );
				jData.asyncJson();
				
		    	// The background thread checks getDownloadStatus over and over until it returns
		    	// false, and only then calls salvarDados to store the downloaded data.
		    	while(jData.getDownloadStatus()){}
		   	  	jData.salvarDados();
		   	  	return null;
		        }
		   
			/*
			 * Apos o termino da execucao, a progress bar eh fechada.
			 * eh feito a atualizacao do adapterView com os dados e feita a atualizacao na tela
			 */
		    @Override
		        protected void onPostExecute(Void result) {
		    	// The dialog is closed first, then the adapter is rebuilt from the database, so
		    	// the list shows the full table after a refresh, whatever filter was active.
		    	progress.dismiss();
		        try{
		    		 adapter.clear();
		             
		    		 List<Cerveja> Cervejas = Cerveja.getAll();
		           	 for(Cerveja cerveja: Cervejas){
				          	adapter.add(new CervejaItem( cerveja.getId().intValue(), cerveja.getNome(), Estilo.getEstiloByServerId( cerveja.getEstilo() ).getNome(), cerveja.getPreco() ));
				      }
		        }
		        catch(SQLException e){
		        	e.printStackTrace();
		        }
		           
		        adapter.notifyDataSetChanged();
		        }
		 }.execute();
	
	}
	
	/**
	 * An inner class, so it can call getActivity() and reach the outer adapter field. Its fonts
	 * load when it is constructed, which needs the fragment to be attached.
	 */
	class CervejaItemAdapter extends ArrayAdapter<CervejaItem>
	{
		 Context context;
		 Typeface font = Typeface.createFromAsset( getActivity().getAssets(), "fonts/Goudy Old Style Bold.ttf" );  
		 Typeface font_normal = Typeface.createFromAsset( getActivity().getAssets(), "fonts/Goudy Old Style.ttf" );  

		 public CervejaItemAdapter(Context context)
		 {
		  // The resource id is 0 because getView inflates row_cerveja itself.
		  super(context, 0);
		  this.context = context;
		 }

		 public View getView(int position, View convertView, ViewGroup parent)
		 {
		  
		  // A recycled row is reused, and every field is set again below, so no stale text from an
		  // earlier position remains.
		  if (convertView == null) {
			  convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_cerveja, null);
		  }
		  TextView id = (TextView) convertView.findViewById(R.id.row_id);
		  // The id goes into a row TextView because onListItemClick reads it back from the view,
		  // not from the adapter.
		  id.setText(Integer.toString( this.getItem(position).getId()) );
		  
		  TextView title = (TextView) convertView.findViewById(R.id.row_title);
		  TextView subTitle = (TextView) convertView.findViewById(R.id.row_subtitle);
		  TextView preco = (TextView) convertView.findViewById(R.id.row_preco);
		  
		  title.setText(this.getItem(position).getNome());
		  title.setTypeface(font);
		  
		  subTitle.setText(this.getItem(position).getSubNome());
		  subTitle.setTypeface(font);
		  
		  preco.setText(Utilidades.getMoneyFormat(this.getItem(position).getPreco(),2));
		  preco.setTypeface(font);
		  
		  return convertView;   
		 }
		 
		
		public void filter(String charText) {
        	// The text is lowercased with the default locale before it is passed to
        	// Cerveja.getAll.
        	charText = charText.toLowerCase(Locale.getDefault());
	        if (charText.length() == 0) {
	        	// This works on the outer adapter field, which is this same adapter when the
	        	// search listener calls it.
	        	CervejaListFragment.this.adapter.clear();
	        	
	        	Cervejas = Cerveja.getAll();
	        	
	        	for(Cerveja cerveja: Cervejas){
	        		CervejaListFragment.this.adapter.add(new CervejaItem( cerveja.getId().intValue(), cerveja.getNome(), Estilo.getEstiloByServerId( cerveja.getEstilo() ).getNome(), cerveja.getPreco() ));
			    }
	        	
	        	CervejaListFragment.this.setListAdapter(CervejaListFragment.this.adapter); 
	     	} 
	        else if(charText.length() > 0) {
	     		CervejaListFragment.this.adapter.clear();
	               
	    		// Any non-empty text goes to the single-argument Cerveja.getAll, whose matching
	    		// rule lives in Cerveja.
	    		List<Cerveja> Cervejas = Cerveja.getAll(charText);
	    		   
	            
	            for(Cerveja cerveja: Cervejas){
	            	CervejaListFragment.this.adapter.add(new CervejaItem( cerveja.getId().intValue(), cerveja.getNome(), Estilo.getEstiloByServerId( cerveja.getEstilo() ).getNome(), cerveja.getPreco() ));
	            }
	            
	            CervejaListFragment.this.setListAdapter(CervejaListFragment.this.adapter); 
	            
	     	}
	        // Run after either branch so the ListView redraws with the new rows.
	        notifyDataSetChanged();
	 	} 
		
		
		/**
		 * Remove toda a acentuacao da string
		 * @param s
		 * @return
		 */
		public String unaccent(String s) {
			// Decomposes with NFD, then removes every non-ASCII character. For example, "Pilsen
			// Tcheca Ürbock" becomes "Pilsen Tcheca Urbock".
			return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
		}
			
	}
}
