/*
 * Lists every network interface of the device in a plain list screen, one row each: its name and
 * MTU on the first line, then one line per address.
 */
package us.ab.zendavio.optimizator;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 *
 *	TCP/IP Analysis: the device's network interfaces
 *
 */
public class CardsMoneyAnalysis extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		List<String> rows = new ArrayList<String>();
		try {
			for (NetworkInterface card : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				StringBuilder row = new StringBuilder(card.getName() + " - MTU " + card.getMTU());
				for (InetAddress address : Collections.list(card.getInetAddresses())) {
					row.append("\n").append(address.getHostAddress());
				}
				rows.add(row.toString());
			}
		} catch (Exception e) {
			// Any failure while reading the interfaces is only logged, and rows already built are
			// kept.
			AppEntry.logDebug("Network interfaces could not be read: " + e);
		}
		// The screen is never blank: an empty list, from a failure or from no interfaces, gets one
		// explanatory row.
		if (rows.isEmpty()) {
			rows.add("No network interface could be read");
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}
}
