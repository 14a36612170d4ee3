/*
 * Detail screen for one Cerveja, chosen by the "cerveja_id" argument. generateView loads the
 * record and fills the layout: the first Arquivo image read from filesDir/local/nome, where
 * JsonData's download stores it, then the name, the estilo and pais looked up by server id, the
 * volume, the price, the alcohol percentage and an HTML description in a WebView. The options menu
 * adds a share action whose text carries the beer's name. Values the server sent as null are
 * stored as the text "null" and shown as "Indisponível" or hidden.
 */
package br.com.talverex.mercearia.fragments;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.ShareActionProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.talverex.mercearia.R;
import br.com.talverex.mercearia.models.Arquivo;
import br.com.talverex.mercearia.models.Cerveja;
import br.com.talverex.mercearia.models.Estilo;
import br.com.talverex.mercearia.models.Pais;
import br.com.talverex.mercearia.util.Utilidades;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.Normalizer;

public class CervejaFragment extends Fragment {
	
	/**
	 * Stays 0 when no arguments were given; generateView then fills nothing if no beer is found
	 * for it.
	 */
	int cerveja_id = 0;
	
	@Override
	public void onCreate(Bundle savedInstance)
	{
		setHasOptionsMenu(true);
		
		// Define os textos da actionbar
		ActionBar actionbar = ((ActionBarActivity) getActivity()).getSupportActionBar();
		actionbar.setTitle(R.string.menu);
		actionbar.setSubtitle(R.string.catalogo);
		
		if (getArguments() != null)
			cerveja_id = Integer.parseInt(getArguments().get("cerveja_id").toString());		
		
		super.onCreate(savedInstance);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.view_cerveja, container, false);		
		
		// An IOException only gets logged; the view is returned with whatever was filled before
		// it.
		try {
			generateView(view);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return view;		
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	    menu.clear();
	    inflater.inflate(R.menu.share_menu, menu);
	    
	    // Reads the id from the arguments again; the beer must exist, since its name is used
	    // below.
	    Cerveja cerveja = Cerveja.getCerveja(Integer.parseInt(getArguments().get("cerveja_id").toString()));
	    
	    MenuItem item = menu.findItem(R.id.action_share);
	    // The provider opens the system share sheet with the intent built here when the item is
	    // tapped.
	    ShareActionProvider myShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(item);
	    Intent myIntent = new Intent();
	    myIntent.setAction(Intent.ACTION_SEND);
	    myIntent.setType("text/plain");
	    
	    String shareBody = "Eu estou usando o app da Mercearia e gostei da cerveja " + cerveja.getNome() + ". Baixe você também em https://play.google.com/store/apps/details?id=br.com.talverex.mercearia";
	    myIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
	    
	    myShareActionProvider.setShareIntent(myIntent);
	    
	    super.onCreateOptionsMenu(menu, inflater);
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB) 
	@SuppressWarnings("deprecation")
	public void generateView(View view) throws IOException
	{
		
		// Recupera a cerveja
		Cerveja cerveja = Cerveja.getCerveja(cerveja_id);
		
		// Preenche os dados		
		if (cerveja != null)
		{		
			try
			{
				// Only the first attached file is shown; a beer with no files throws
				// IndexOutOfBoundsException, caught below, and keeps the layout's default image.
				Arquivo arquivo = cerveja.arquivos().get(0);
				
				
				Log.v("PATH_LOCAL", getActivity().getFilesDir().getPath() + "/" + arquivo.getLocal() + "/" + arquivo.getNome());
				
				// Same filesDir/local/nome path that JsonData's downloadFromUrl writes to.
				InputStream fileStream = new FileInputStream(getActivity().getFilesDir().getPath() + "/" + arquivo.getLocal() + "/" + arquivo.getNome());
				Drawable drawable = Drawable.createFromStream(fileStream, null);
				ImageView foto = (ImageView) view.findViewById(R.id.imagem);
				foto.setImageDrawable(drawable);
				
				fileStream.close();
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
			catch(IndexOutOfBoundsException e)
			{
				e.printStackTrace();
			}			
			
			Typeface font = Typeface.createFromAsset( getActivity().getAssets(), "fonts/Goudy Old Style Bold.ttf" );
			Typeface font_normal = Typeface.createFromAsset( getActivity().getAssets(), "fonts/Goudy Old Style.ttf" );
			
			// Nome da cerveja
			TextView nome_cerveja = (TextView) view.findViewById(R.id.nome_cerveja);
			nome_cerveja.setTypeface(font);
			nome_cerveja.setText(cerveja.getNome());
			
			// Either lookup may return null when no record has that server id; the try blocks
			// below handle it.
			Estilo estiloObject = Estilo.getEstiloByServerId(cerveja.getEstilo());
			Pais paisObject = Pais.getPaisByServerId(cerveja.getPais());
			
			// Estilo da cerveja
			TextView estilo_titulo = (TextView) view.findViewById(R.id.estilo);
			estilo_titulo.setTypeface(font);
			
			TextView nome_estilo = (TextView) view.findViewById(R.id.nome_estilo);
			nome_estilo.setTypeface(font_normal);
			
			// A missing Estilo leaves the layout's default text in place.
			try
			{
				nome_estilo.setText(estiloObject.getNome());
			}
			catch(NullPointerException e)
			{
				e.printStackTrace();
			}
			
			// Origem da cerveja
			TextView origem_titulo = (TextView) view.findViewById(R.id.origem);
			origem_titulo.setTypeface(font);
			
			TextView nome_origem = (TextView) view.findViewById(R.id.nome_origem);
			nome_origem.setTypeface(font_normal);
			
			try {
				// A stored "null" or an empty name leaves the text unchanged, while a missing Pais
				// record gives "Indisponível". For example, a pais_id with no matching Pais makes
				// paisObject null, and the NullPointerException leads to the fallback.
				if(!"null".equals(paisObject.getNome()) && !"".equals(paisObject.getNome()))
				{
					nome_origem.setText(paisObject.getNome());
				}				
			} catch (NullPointerException e) {
				e.printStackTrace();
				nome_origem.setText("Indisponível");
			}
			
			// Capacidade da cerveja
			TextView tamanho_titulo = (TextView) view.findViewById(R.id.tamanho);
			tamanho_titulo.setTypeface(font);
			
			TextView nome_tamanho = (TextView) view.findViewById(R.id.nome_tamanho);
			nome_tamanho.setTypeface(font_normal);
			// The volume string is shown as stored, followed by " ml".
			nome_tamanho.setText(String.valueOf(cerveja.getVolume()) + " ml");
			
			// Preco da cerveja
			TextView preco_titulo = (TextView) view.findViewById(R.id.preco);
			preco_titulo.setTypeface(font);
			
			TextView nome_preco = (TextView) view.findViewById(R.id.nome_preco);
			nome_preco.setTypeface(font_normal);
			nome_preco.setText(Utilidades.getMoneyFormat(cerveja.getPreco(), 2));
			
			// Porcentagem alcoolica da cerveja
			TextView porcentagem_titulo = (TextView) view.findViewById(R.id.porcentagem);
			porcentagem_titulo.setTypeface(font);
			
			TextView nome_porcentagem = (TextView) view.findViewById(R.id.nome_porcentagem);
			nome_porcentagem.setTypeface(font_normal);
			
			// The same "null" and empty guard as for the origin; otherwise the formatted value is
			// followed by a percent sign.
			if(!cerveja.getPorcentagem().equalsIgnoreCase("null") && !cerveja.getPorcentagem().isEmpty())
				nome_porcentagem.setText(Utilidades.getMoneyFormat(cerveja.getPorcentagem(), 1) + "%");
			else
				nome_porcentagem.setText("Indisponível");
			
			// Informações detalhadas
			WebView webView = ((WebView)view.findViewById(R.id.descricao_justificada));
			webView.setVerticalScrollBarEnabled(false);
			webView.setBackgroundColor(Color.TRANSPARENT);
			
			if(!cerveja.getDescricao().equalsIgnoreCase("null") && !cerveja.getDescricao().isEmpty())
			{
				webView.setBackgroundColor(Color.parseColor("#00000000"));
	
				// setLayerType exists only from API 11, hence the version check.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
				
				// The base URL lets the @font-face rule load the bundled font from assets.
				// descricao is inserted without escaping, so any HTML in it is rendered.
				webView.loadDataWithBaseURL ("file:///android_asset/", "<html><head><style>@font-face {font-family: \"descricao\"; src: url('file:///android_asset/fonts/Goudy Old Style.ttf');}p { font-family: \"descricao\"; color: #694435; font-size:25px;text-align:justify; }</style></head><body><p>" + cerveja.getDescricao() + "</p></body></html>", "text/html", "utf-8", null);
			}
			else
			{
				// Removes the WebView from layout when there is no description.
				webView.setVisibility(View.GONE);
			}
		}		
	}
	
	/**
	 * NFD splits accented letters into a base letter plus a combining mark, and the regex then
	 * drops every non-ASCII character, so "São" becomes "Sao".
	 */
	public String unaccent(String src) {
	    return Normalizer.normalize(src, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
	}
}
