/*
 * Turns a failed request's status code and optional error body into toast messages. Status 0
 * yields only a connection-failure toast. Otherwise an explanation object's title and message
 * replace the passed text; without one, 401 and codes of 500 or more each add a generic toast
 * before the final message toast. Both methods share this flow and differ in JSON library and
 * final toast style.
 */
package de.caldavan.dbmitfahrer.legacy.Helpers;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.muddzdev.styleabletoastlibrary.StyleableToast;

import de.caldavan.dbmitfahrer.R;

import org.json.JSONObject;

public class ErrorParser {

    public static void parseError(
        Context context, String error, JSONObject errorDetails, int statusCode) {

        //No connection to server is available
        if(statusCode==0){
            Toast.makeText(context,"Keine Verbindung zum Server möglich...",Toast.LENGTH_LONG).show();
        }
        else{
            boolean parsed = false;

            if(errorDetails != null){
                Log.d("DBAPP ERROR",errorDetails.toString());
            }
            //parse specified errors
            try {
                // A null errorDetails or an explanation lacking title or message throws here and
                // is swallowed, leaving parsed false so the status-based toasts apply.
                if(errorDetails.has("explanation")){
                    error= errorDetails.getJSONObject("explanation").getString("title") +"\n"+ errorDetails.getJSONObject("explanation").getString("message");
                    parsed = true;
                }
            } catch (Exception ignored) {
            }

            //parse global errors
            if(!parsed){
                // Toasts queue, so this status toast appears before the message toast shown after
                // the block.
                if(statusCode==401){
                    Toast.makeText(context,"Authentifizierungsfehler.", Toast.LENGTH_LONG).show();
                }
                else if(statusCode>=500){
                    Toast.makeText(context,"Serverfehler.", Toast.LENGTH_LONG).show();
                }

            }

            //general error message
            Toast.makeText(context,error,Toast.LENGTH_LONG).show();
        }
    }

    public static void parseErrorNew(
            Context context, String error, JsonObject errorDetails, int statusCode) {

        //No connection to server is available
        if(statusCode==0){
            Toast.makeText(context,"Keine Verbindung zum Server möglich...",Toast.LENGTH_LONG).show();
        }
        else{
            boolean parsed = false;

            if(errorDetails != null){
                Log.d("DBAPP ERROR",errorDetails.toString());
            }
            //parse specified errors
            try {
                if(errorDetails.has("explanation")){
                    // Gson's get returns JsonElements whose string form keeps JSON quotes, which
                    // is why the final toast strips quote characters.
                    error= errorDetails.getAsJsonObject("explanation").get("title") +"\n"+ errorDetails.getAsJsonObject("explanation").get("message");
                    parsed = true;
                }
            } catch (Exception ignored) {
            }

            //parse global errors
            if(!parsed){
                if(statusCode==401){
                    Toast.makeText(context,"Authentifizierungsfehler.", Toast.LENGTH_LONG).show();
                }
                else if(statusCode>=500){
                    Toast.makeText(context,"Serverfehler.", Toast.LENGTH_LONG).show();
                }

            }

            //general error message
            StyleableToast.makeText(context,error.replace("\"",""),Toast.LENGTH_LONG,R.style.ToastStyle).show();
        }
    }
}
