/*
 * Shows one featured beer picked at random from the local data when the fragment is created.
 * generateView applies the bundled fonts to every label and then fills the labels, image and
 * description from that beer. The beer's style and country names come from Estilo and Pais lookups
 * by server id. The description is drawn in a WebView as styled HTML. The image is read from the
 * app's private files directory. If no beer is found, the screen keeps only its static labels in
 * the custom fonts.
 */
package br.com.talverex.mercearia.fragments;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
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

/**
 * Fragmento que trata da visualizacao do destaque da mercearia.
 *
 */
public class DestaqueFragment extends Fragment {
	int cerveja_id = 0;
	/**
	 * Set once in onCreate; when null, generateView only applies the fonts and fills no data.
	 */
	Cerveja cerveja;

	/**
	 * Estabelece o cabecalho da pagina e escolhe uma cerveja em destaque
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		
		ActionBar actionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
		actionBar.setTitle(R.string.menu);
		actionBar.setSubtitle(R.string.destaque);
		// A new random pick is made on each onCreate, so a recreated fragment can show a different
		// beer.
		cerveja = Cerveja.getRandomDestaque();
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){  
	   // attachToRoot is false because the fragment manager adds the returned view to the
	   // container itself.
	   View view = inflater.inflate(R.layout.view_destaque, container, false);
	   try {
		generateView(view);
	} catch (IOException e) {
		e.printStackTrace();
	}

	   return view;
	}
	
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		 // Clearing drops any items the activity or earlier fragments added, so this screen shows
		 // an empty options menu.
		 menu.clear();
		 super.onCreateOptionsMenu(menu, inflater);
		 
	}
	
	
	
	/**
	 * Metodo principal que ira pre-estabelecer todos os componentes da view
	 * @param v
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void generateView(View v) throws IOException{
		
		// Three typefaces are used: bold for the captions, regular for the values, and a script
		// face for the heading.
		Typeface font = Typeface.createFromAsset( getActivity().getAssets(), "fonts/Goudy Old Style Bold.ttf" ); 
		Typeface font_normal = Typeface.createFromAsset( getActivity().getAssets(), "fonts/Goudy Old Style.ttf" );
		Typeface font_destaque = Typeface.createFromAsset( getActivity().getAssets(), "fonts/Zapfino.ttf" );
		
		TextView destaque = (TextView) v.findViewById(R.id.destaque);
		destaque.setTypeface(font_destaque);
		
		TextView nome_cerveja = (TextView) v.findViewById(R.id.nome_cerveja);
		nome_cerveja.setTypeface(font);
		
		TextView estilo = (TextView) v.findViewById(R.id.estilo);
		estilo.setTypeface(font);
		TextView nome_estilo = (TextView) v.findViewById(R.id.nome_estilo);
		nome_estilo.setTypeface(font_normal);
		
		TextView origem = (TextView) v.findViewById(R.id.origem);
		origem.setTypeface(font);
		TextView nome_origem = (TextView) v.findViewById(R.id.nome_origem);
		nome_origem.setTypeface(font_normal);
		
		TextView tamanho = (TextView) v.findViewById(R.id.tamanho);
		tamanho.setTypeface(font);
		TextView nome_tamanho = (TextView) v.findViewById(R.id.nome_tamanho);
		nome_tamanho.setTypeface(font_normal);
		
		TextView porcentagem = (TextView) v.findViewById(R.id.porcentagem);
		porcentagem.setTypeface(font);
		TextView nome_porcentagem = (TextView) v.findViewById(R.id.nome_porcentagem);
		nome_porcentagem.setTypeface(font_normal);
		
		TextView preco = (TextView) v.findViewById(R.id.preco);
		preco.setTypeface(font);
		TextView nome_preco = (TextView) v.findViewById(R.id.nome_preco);
		nome_preco.setTypeface(font_normal);
		
		if(cerveja != null){
			try{
				// Only the first attached file is used as the picture. A beer with no files throws
				// IndexOutOfBoundsException, which is caught below, and the ImageView keeps its
				// layout default.
				Arquivo arquivo = cerveja.arquivos().get(0);
				Log.v("PATH_LOCAL", getActivity().getFilesDir().getPath() + "/"+ arquivo.getLocal() +"/"+ arquivo.getNome() );
				
				// The path is filesDir/local/nome. For example, local "img" and nome "a.png" give
				// ".../files/img/a.png".
				InputStream ims = new FileInputStream( getActivity().getFilesDir().getPath() + "/"+ arquivo.getLocal() +"/"+ arquivo.getNome() );
			    Drawable d = Drawable.createFromStream(ims, null);
			    ImageView iv = (ImageView) v.findViewById(R.id.imagem);
			    iv.setImageDrawable(d);
			    ims.close();
			    
			}catch(IOException ex) {
			    ex.printStackTrace();
			}
			catch(IndexOutOfBoundsException ex) {
			    ex.printStackTrace();
			}
			
			nome_cerveja.setText(cerveja.getNome());
			
			// Style and country are stored as server ids on the beer and turned into names here.
			Estilo estilo_obj = Estilo.getEstiloByServerId(cerveja.getEstilo());
			Pais pais_obj = Pais.getPaisByServerId(cerveja.getPais());
			
			nome_estilo.setText(estilo_obj.getNome());
			nome_origem.setText(pais_obj.getNome());
			nome_tamanho.setText(cerveja.getVolume()+" ml");
			// The alcohol percentage goes through getMoneyFormat with 1 as the second argument,
			// and "%" is appended; the price below passes 2.
			nome_porcentagem.setText(Utilidades.getMoneyFormat(cerveja.getPorcentagem(),1)+"%");
			nome_preco.setText(Utilidades.getMoneyFormat(cerveja.getPreco(),2));
			
			WebView descricao = (WebView) v.findViewById(R.id.descricao_justificada);
			descricao.setVerticalScrollBarEnabled(false);
			descricao.setBackgroundColor(Color.TRANSPARENT);
			
			// The description box is hidden when the text is empty or is the literal word "null"
			// in any letter case.
			if(!cerveja.getDescricao().equalsIgnoreCase("null") && !cerveja.getDescricao().isEmpty()){
				descricao.setBackgroundColor(Color.parseColor("#00000000"));
				
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
  					// From API 11 on, the WebView is switched to software rendering.
  					descricao.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
				}
				
				descricao.loadDataWithBaseURL("file:///android_asset/", "<html>" + 
						"<head>" + 
							    "<style>" + 
							        "@font-face {font-family: \"descricao\"; src: url('file:///android_asset/fonts/Goudy Old Style.ttf');}" + 
							        "p { font-family: \"descricao\"; color: #694435; font-size:25px;text-align:justify; }" + 
							    "</style>" + 
							"</head>" +
							"<body><p>" + TextUtils.htmlEncode(cerveja.getDescricao()) + "</p></body></html>", "text/html", "utf-8", null);
			}else{
				descricao.setVisibility(View.GONE);
			}
		}
	}
		
	/**
	 * Remove toda a acentuacao da string
	 * @param s
	 * @return
	 */
	public String unaccent(String s) {
		// NFD splits accented letters into a base letter plus a combining mark, and the regex then
		// removes every non-ASCII character, not only the marks. For example, "Cerveja Ação"
		// becomes "Cerveja Acao".
		return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
	}

}
