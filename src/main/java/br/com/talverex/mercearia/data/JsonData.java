/*
 * Fetches a JSON catalogue from the configured server, then replaces the local Pais, Estilo,
 * Cerveja and Arquivo records with its contents and downloads each Arquivo's file into the app's
 * private files directory. asyncJson must finish before salvarDados runs, because its callback is
 * what fills jsonObject and salvarDados reads it. The download flag starts true and is cleared
 * when the fetch ends, whether it succeeds or fails, and again when saving ends, so a caller can
 * poll getDownloadStatus to know when to continue. CURRENTPATH is shared state: salvarDados sets
 * it before each downloadFromUrl call, and downloadFromUrl reads it to build the target directory.
 */
package br.com.talverex.mercearia.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import br.com.talverex.mercearia.models.Arquivo;
import br.com.talverex.mercearia.models.Cerveja;
import br.com.talverex.mercearia.models.Estilo;
import br.com.talverex.mercearia.models.Pais;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonData {
	
	private Context context;
	
	private AQuery aq;
	
	// Endereco do servidor da mercearia, da configuracao "servidor"
	private String servidor;
	
	/**
	 * Catalogue endpoint, built once in the constructor from servidor, so a later change to the
	 * preference needs a new instance.
	 */
	private String urlData;
	
	public Integer appVersion;
	
	/**
	 * Subdirectory under the files dir, taken from an Arquivo's "local" value and overwritten for
	 * every file in salvarDados.
	 */
	private String CURRENTPATH = "";
	
	private String CURRENTFILE = "";
	
	/**
	 * Volatile so that a write made by the AQuery callback or by salvarDados is seen by a
	 * different thread polling getDownloadStatus.
	 */
	private volatile boolean download = true;
	
	public boolean getDownloadStatus()
	{
		return this.download;
	}
	
	/**
	 * These four hold the record most recently built in salvarDados; arquivo is linked to whatever
	 * cerveja holds at that moment.
	 */
	Cerveja cerveja;
	
	Estilo estilo;
	
	Pais pais;
	
	Arquivo arquivo;
		
	public JsonData (Context c)
	{
		context = c;
		// Reads the "servidor" preference and falls back to a built-in default when it has never
		// been set.
		servidor = PreferenceManager.getDefaultSharedPreferences(c).getString("servidor", "http://203.0.113.10/mercearia");
		urlData = servidor + "/index.php/cervejas/get";
		aq = new AQuery(context);
		download = true;
	}
	
	/**
	 * Stays null until a successful callback; salvarDados depends on it being set.
	 */
	JSONObject jsonObject = null;
	
	/**
	 * Issues an AQuery request for urlData, parsed as a JSONObject. Both callback branches clear
	 * download, so a waiting caller always stops waiting, but on failure jsonObject stays null.
	 */
	public void asyncJson(){
	    aq.ajax(urlData, JSONObject.class, new AjaxCallback<JSONObject>() {

	        @Override
	        public AjaxCallback<JSONObject> progress(View progress) {
	        	return super.progress(progress);
	        }
	        
	        @Override
	        protected void showProgress(boolean show) {
	        	Log.v("Teste",String.valueOf(show));
	        	super.showProgress(show);
	        }
	        
	        @Override
	        public void callback(String url, JSONObject json, AjaxStatus status) {
	        	// A non-null json means the response arrived and was parsed; the status is not
	        	// checked further.
	        	if(json != null){
	        		jsonObject = json;
	        		download = false;
	            } else {
	            	// Maps AQuery status codes to user messages; the default branch covers every
	            	// other code, including plain HTTP status codes.
	            	switch(status.getCode())
	            	{
		            	case AjaxStatus.AUTH_ERROR:
		            		Toast.makeText(aq.getContext(), "AUTH_ERROR" + status.getCode(), Toast.LENGTH_LONG).show();
		            		break;
		            	case AjaxStatus.NETWORK_ERROR:
		            		Toast.makeText(aq.getContext(), "Erro de rede. Verifique a sua conexão. Código: " + status.getCode(), Toast.LENGTH_LONG).show();
		            		break;
		            	case AjaxStatus.TRANSFORM_ERROR:
		            		Toast.makeText(aq.getContext(), "O servidor está enviando dados com erro. Código: " + status.getCode(), Toast.LENGTH_LONG).show();
		            		break;
		            	case AjaxStatus.NETWORK:
		            		Toast.makeText(aq.getContext(), "Erro de rede. Verifique a sua conexão com a internet. Código: " + status.getCode(), Toast.LENGTH_LONG).show();
		            		break;
		            	default:
		            		Toast.makeText(aq.getContext(), "Erro na interpretação dos dados. Código: " + status.getCode(), Toast.LENGTH_LONG).show();
		            		break;
	            	}
	            	download = false;
	            }
	        }
	    });
	}
	
	/**
	 * Saves the file at filesDir/CURRENTPATH/fileName; for example local "fotos" and nome "a.jpg"
	 * give filesDir/fotos/a.jpg. Every failure is swallowed, so the caller cannot tell whether the
	 * file was written.
	 */
	private void downloadFromUrl(String imageURL, String fileName) {
        try {
            URL url = new URL(imageURL);
            File file = new File(fileName);
            
            //Definir se o diretório não existe e criá-lo

            File direct = new File(context.getFilesDir().getPath() + "/" + CURRENTPATH);
            File destino = new File(context.getFilesDir().getPath() + "/" + CURRENTPATH + "/" + file);

            // Canonical paths resolve ".." segments, so a "local" or "nome" value that escapes the
            // files dir, such as "../x", makes the method return without downloading anything.
            if (!isInsideFilesDir(direct) || !isInsideFilesDir(destino)) {
                return;
            }

            // O download só acontece quando o diretório ainda não existe
            if(!direct.exists()) {
                URLConnection ucon = url.openConnection();
                // Five second connect timeout; a slow host ends in an IOException, which is caught
                // below.
                ucon.setConnectTimeout(5000);

                // Fazer o download
                InputStream is = ucon.getInputStream();
                BufferedInputStream bis = new BufferedInputStream(is);

                // The whole body is held in memory before anything is written; the buffer grows
                // from an initial capacity of 100 bytes.
                ByteArrayBuffer baf = new ByteArrayBuffer(100);
                int current = 0;
                try {
                    // Reads one byte at a time until read returns -1 at end of stream.
                    while ((current = bis.read()) != -1) {
                        baf.append((byte) current);
                    }
                } finally {
                    // Closing the buffered stream also closes the underlying connection stream.
                    bis.close();
                }

                // O diretório só é criado depois do download, para que uma falha seja tentada de novo
                direct.mkdir();
                // Creates or truncates destino, which is written only after the full body was
                // read.
                FileOutputStream fos = new FileOutputStream(destino);
                try {
                    fos.write(baf.toByteArray());
                } finally {
                    fos.close();
                }
            }
        } catch (IOException e) {
            // A malformed URL is an IOException too, so it is only logged, like network errors.
            e.printStackTrace();
        }
    }
	
	/**
	 * Returns true when f resolves to the files dir itself or to something beneath it. The
	 * separator is appended so that a sibling such as ".../files2/x" does not pass a plain prefix
	 * test against ".../files".
	 */
	private boolean isInsideFilesDir(File f) throws IOException {
	    String base = context.getFilesDir().getCanonicalPath();
	    String path = f.getCanonicalPath();
	    return path.equals(base) || path.startsWith(base + File.separator);
	}
	
	/**
	 * Reads both files whole into arrays sized by their lengths, then compares the lengths and
	 * then byte by byte. Any exception, such as a missing file, yields false.
	 */
	public boolean isEquals(File file1, File file2) {
	    boolean flag = false;
	    
	    try {
	        FileInputStream f1 = new FileInputStream(file1);
	        FileInputStream f2 = new FileInputStream(file2);
	        byte[] b1 = new byte[(int) file1.length()];
	        byte[] b2 = new byte[(int) file2.length()];
	        f1.read(b1);
	        f2.read(b2);
	        f1.close();
	        f2.close();
	        
	        if (b1.length != b2.length) {
	            return flag;
	        }
	        
	        // Compara byte a byte para saber se eles são iguais com um for
	        for (int j = 0; j < b1.length; j++) {
	            if (b1[j] != b2[j]) {
	                return flag;
	            }
	        }
	        flag = true;
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    
	    return flag;
	}
	
	/**
	 * Expects top-level "Pais", "Estilo" and "Cerveja" objects whose values are keyed entries,
	 * each wrapping an object of the same name. Each table is emptied only after its key was
	 * found, but a failure partway leaves the tables handled earlier already replaced.
	 */
	@SuppressLint("SdCardPath")
	public void salvarDados()
	{
		Iterator<String> iterator;
		try {
			
			iterator = jsonObject.getJSONObject("Pais").keys();			
			Pais.deleteAll();
			
			while (iterator.hasNext()) {
		       String key = iterator.next();		     	       
		       // getJSONObject throws JSONException on a missing key, which aborts the whole
		       // remaining import through the outer catch.
		       JSONObject paisJSON = jsonObject.getJSONObject("Pais").getJSONObject(key).getJSONObject("Pais");		       
		       pais = new Pais();
		       pais.setNome(paisJSON.getString("nome"));
		       pais.setServerId(paisJSON.getString("id"));
			   pais.save();		       
			}
			
			iterator = jsonObject.getJSONObject("Estilo").keys();			
			Estilo.deleteAll();
			
			while (iterator.hasNext()) {
		       String key = iterator.next();		     	       
		       JSONObject estiloJSON = jsonObject.getJSONObject("Estilo").getJSONObject(key).getJSONObject("Estilo");
		       estilo = new Estilo();
		       estilo.setNome(estiloJSON.getString("nome"));
		       estilo.setServerId(estiloJSON.getString("id"));
			   estilo.save();		       
			}
			
			iterator = jsonObject.getJSONObject("Cerveja").keys();
			
			// Limpa todos os dados antigos
			Arquivo.deleteAll();
			Cerveja.deleteAll();
			
			while (iterator.hasNext()) {
		       String key = iterator.next();		     	       
		       JSONObject cervejaJSON = jsonObject.getJSONObject("Cerveja").getJSONObject(key).getJSONObject("Cerveja");		       
		       cerveja = new Cerveja();
		       // Every field is stored as a string; org.json's getString turns a JSON null into
		       // the text "null", which CervejaFragment tests for.
		       cerveja.setDisponibilidade(cervejaJSON.getString("disponibilidade"));
		       cerveja.setDestaque(cervejaJSON.getString("em_destaque"));
		       cerveja.setNome(cervejaJSON.getString("nome"));
		       cerveja.setEstilo(cervejaJSON.getString("estilo_id"));
		       cerveja.setPais(cervejaJSON.getString("pais_id"));
		       cerveja.setModified(cervejaJSON.getString("modified"));
		       cerveja.setPorcentagem(cervejaJSON.getString("porcentagem"));
		       cerveja.setVolume(cervejaJSON.getString("volume"));
		       cerveja.setPreco(cervejaJSON.getString("preco"));
		       cerveja.setServerId(cervejaJSON.getString("id"));
		       cerveja.setDescricao(cervejaJSON.getString("descricao"));
			   cerveja.save();

			   // Confines file errors to this beer: a missing "Arquivo" object or a bad entry
			   // skips only its remaining files, and the beer already saved stays.
			   try
			   {
				   Iterator<String> i2 = jsonObject.getJSONObject("Cerveja").getJSONObject(key).getJSONObject("Arquivo").keys();
				   while (i2.hasNext()) {
				       String key2 = i2.next();		     	       
				       JSONObject arquivoJSON = jsonObject.getJSONObject("Cerveja").getJSONObject(key).getJSONObject("Arquivo").getJSONObject(key2);
				       arquivo = new Arquivo();
				       arquivo.setForeignKeyId(arquivoJSON.getString("foreign_key_id"));
				       arquivo.setLocal(arquivoJSON.getString("local"));
				       arquivo.setModelo(arquivoJSON.getString("modelo"));
				       arquivo.setModified(arquivoJSON.getString("modified"));
				       arquivo.setNome(arquivoJSON.getString("nome"));
				       // The beer is saved above before being linked here, so the link refers to a
				       // stored record.
				       arquivo.setCerveja(cerveja);
					   arquivo.save();
					   
					    //Gerar a URL de acesso ao arquivo
					   String imageUrl = servidor + "/index.php/files/arquivo/nome" + "/" + arquivoJSON.getString("local") + "/"  + arquivoJSON.getString("nome");
		            	Log.v("URL", imageUrl);
		            	Log.v("PATH", context.getFilesDir().getPath());
		            	
		            	// Must be set before downloadFromUrl, which reads it to build the
		            	// directory path.
		            	CURRENTPATH = arquivoJSON.getString("local");
		            	CURRENTFILE = arquivoJSON.getString("nome");
		            	
		            	downloadFromUrl (imageUrl, arquivoJSON.getString("nome"));
				   }
			   }
			   catch(JSONException j){
				   j.printStackTrace();
			   }
			   catch(NullPointerException e){
				   e.printStackTrace();
			   }

			}
			
			// Cleared only after every beer and file has been handled, including the blocking
			// downloads.
			download = false;
		
		} catch (JSONException e1) {
			e1.printStackTrace();
			download = false;
		}
		catch(RuntimeException e)
		{
			e.printStackTrace();
			download = false;
		}
	}
}
