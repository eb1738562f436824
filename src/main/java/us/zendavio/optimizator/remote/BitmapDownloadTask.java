/*
 * Downloads one image over HTTP on a background thread and passes the decoded Bitmap to showBitmap
 * on the UI thread. The base showBitmap does nothing, so a subclass must override it to use the
 * result.
 */
package us.zendavio.optimizator.remote;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapDownloadTask extends AsyncTask<String, int[], Bitmap> {

    @Override
    protected Bitmap doInBackground(String... urls) {
        return downloadBitmap(urls);
        //It calls the next method
    }
    @Override
    public void onPostExecute(Bitmap result) {
        showBitmap(result);
        //Shows the result obtained on doInBackground
    }

    private static Bitmap downloadBitmap(String... urls) {
        Bitmap bitmap = null;
        try {
            // Only the first URL is used; any further arguments are ignored.
            URL url = new URL(urls[0]);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            // decodeStream returns null for data it cannot decode, and an IOException also leaves
            // bitmap null, so showBitmap can receive null.
            bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public void showBitmap(Bitmap bitmap){
    }
}
