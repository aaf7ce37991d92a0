/*
 * Shows the market's categories in a list that fills in the background, and opens the remote list
 * for a tapped category or a typed search. onCreate connects the list to a CategoryAdapter, then
 * refresh starts a CategoryTask that clears the adapter and refills it; the refresh menu item runs
 * the same path. A disclaimer must be accepted once per app version: the choice is kept in default
 * shared preferences under a key that includes the version, and refusing closes the activity.
 */
package at.lorvavik.widget.market;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import at.lorvavik.dialog.util.DialogUtil;
import at.lorvavik.util.Util;
import at.lorvavik.widget.system.task.TaskLoader;

import lorvavik.remote.win.lite.AbstractSherlockFragmentActivity;
import lorvavik.remote.win.lite.R;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;

public class CategoryActivity extends AbstractSherlockFragmentActivity implements
		AdapterView.OnItemClickListener {

	private CategoryAdapter adapter;

	private ListView listView;

	private TaskLoader task;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// indeterminate progress in the action bar
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		// The content view is set only after the window feature request above, because Android
		// rejects feature requests once content exists.
		setContentView(R.layout.market_category);
		this.listView = (ListView) findViewById(R.id.listView);
		this.adapter = new CategoryAdapter(this);
		this.listView.setAdapter(adapter);
		this.listView.setOnItemClickListener(this);

		// Loading starts before the disclaimer appears, so the list fills while the dialog is
		// still open.
		refresh();
		showDisclaimer();
		Util.isBluetooth(this, true);
	}

	private void showDisclaimer() {
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		// The key combines a fixed prefix with the app version and defaults to false, so the
		// dialog shows on first run and again after each version change.
		boolean accepted = prefs.getBoolean(
				"marketdisclaimer" + DialogUtil.getApplicationVersion(this),
				false);
		if (!accepted) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// Not cancelable, so back cannot close the dialog without a choice between accept and
			// refuse.
			builder.setCancelable(false);
			builder.setIcon(R.drawable.home_market_small);
			builder.setTitle(R.string.market_disclamer_title);
			builder.setMessage(Html
					.fromHtml(getString(R.string.market_disclamer_content)));
			builder.setPositiveButton(at.lorvavik.test.R.string.accept,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							// The key is rebuilt exactly as it is read above; commit writes it
							// synchronously.
							prefs.edit()
									.putBoolean(
											"marketdisclaimer"
													+ DialogUtil
															.getApplicationVersion(CategoryActivity.this),
											true).commit();
						}
					});
			builder.setNegativeButton(at.lorvavik.test.R.string.refuse,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							// Refusing ends the activity, so the market cannot be used without
							// accepting.
							finish();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	public void refresh() {
		// Each call builds a new task, which clears the adapter in onPreExecute before loading
		// again.
		new CategoryTask(this, adapter).execute();
	}

	@Override
	protected int getTitleResId() {
		return R.string.market_title;
	}

	@Override
	protected int getActionBarIcon() {
		return R.drawable.home_market_small;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position is the list index, so position 0 is the "all" entry that CategoryHandler
		// always puts first with an empty id.
		Category cat = adapter.getItem(position);
		Intent intent = new Intent(CategoryActivity.this, RemoteActivity.class);
		// A category opens RemoteActivity with "id" and "name" extras, while search sends only a
		// "search" extra.
		intent.putExtra("id", cat.getId());
		intent.putExtra("name", cat.getName());
		startActivity(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.market_category, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handled items return true, and unknown items fall through to the superclass.
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.menu_refresh:
			refresh();
			break;
		case R.id.menu_help:
			String url = getString(R.string.market_help_link);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			startActivity(intent);
			break;
		case R.id.menu_search:
			search();
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	private void search() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setIcon(at.lorvavik.remote.R.drawable.ic_menu_search);
		builder.setTitle(at.lorvavik.remote.R.string.menu_search);
		// The EditText is built in code as the dialog's only view; its text is read when OK is
		// pressed and is sent even if empty.
		final EditText et = new EditText(this);
		et.setHint(getString(at.lorvavik.remote.R.string.menu_search));
		builder.setView(et);
		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						Intent intent = new Intent(CategoryActivity.this,
								RemoteActivity.class);
						intent.putExtra("search", et.getText().toString());
						startActivity(intent);
					}
				});
		builder.setNegativeButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}
}
