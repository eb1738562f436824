/*
 * Finishes loading the special offer: when the bitmap download ends, the image goes into the
 * offer's image view and the offer dialog takes the place of the progress dialog.
 */
package us.ab.zendavio.optimizator;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.widget.ImageView;

import us.zendavio.optimizator.remote.BitmapDownloadTask;

/**
 * Puts the downloaded image into the special offer's dialog, then shows the dialog in place of
 * the progress dialog. Without an image the dialog shows with its texts alone.
 */
public class DownloadImageTask extends BitmapDownloadTask {

	private final ProgressDialog progressDialog;
	private final ImageView imageView;
	private final Dialog dialog;

	public DownloadImageTask(ProgressDialog progressDialog, ImageView imageView, Dialog dialog) {
		this.progressDialog = progressDialog;
		this.imageView = imageView;
		this.dialog = dialog;
	}

	@Override
	public void showBitmap(Bitmap bitmap) {
		// A null bitmap leaves the image view untouched. The progress dialog is dismissed and the
		// offer shown either way.
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
		progressDialog.dismiss();
		dialog.show();
	}
}
