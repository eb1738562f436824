/*
 * Offers two buttons that pick the optimization profile. Each one opens MainActivity with a
 * boolean "root" extra, true for the first button and false for the second, and then closes this
 * screen.
 */
package us.ab.zendavio.optimizator;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 *
 *	Profile choice: root access or no root access
 *
 */
public class PreMainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		// Button order matters: AppStart takes child 0 as root and child 1 as no root.
		layout.addView(profileButton("Root access", true));
		layout.addView(profileButton("No root access", false));
		setContentView(layout);
	}

	private Button profileButton(String text, final boolean root) {
		Button button = new Button(this);
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A MainActivity already running is replaced, not piled on.
				Intent intent = new Intent(PreMainActivity.this, MainActivity.class);
				intent.putExtra("root", root);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				// finish takes this chooser off the back stack, so going back from MainActivity
				// does not land here again.
				finish();
			}
		});
		return button;
	}
}
