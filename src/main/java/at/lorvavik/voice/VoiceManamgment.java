/*
 * Activity for reviewing and editing which recognized words map to which commands. The first tab
 * lists recent inputs from the shared VoiceCmdAdapter list. Tapping an unmapped input opens a
 * picker that stores a command or a number 0–100 for it; tapping a mapped one offers to delete its
 * mapping. The other two tabs show expandable lists built fresh on each selection, where tapping a
 * child offers the same deletion. onClick launches one recognition, and onActivityResult adds each
 * spoken word to the recent list.
 */
package at.lorvavik.voice;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import at.lorvavik.dialog.util.ADder;
import at.lorvavik.dialog.util.DialogUtil;
import at.lorvavik.remote.R;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Management activity for the table with the inserted voice commands. This
 * activity shows a list of the recent user commands. For each command the
 * associating voice recognition input is shown. Command can be associated with
 * another. The command can be removed from the table.
 *
 */
public class VoiceManamgment extends SherlockActivity implements
		ActionBar.TabListener {

	/**
	 * Sized for the three tabs: recent inputs, commands and numbers.
	 */
	private ActionBar.Tab tabs[] = new ActionBar.Tab[3];
	/**
	 * Set in onCreate for this activity instance.
	 */
	private ListView lv;
	private VoiceCmdDBAdapter dbAdapter;
	private VoiceCmdAdapter adapter;
	private View main;
	private ExpandableListView elv;
	private ExpandableListAdapter exAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vc_cmd_list);

		dbAdapter = new VoiceCmdDBAdapter(this);

		main = findViewById(R.id.main);
		elv = (ExpandableListView) findViewById(R.id.expandableListView);

		lv = (ListView) findViewById(R.id.listView);
		lv.setFastScrollEnabled(true);
		adapter = new VoiceCmdAdapter(this);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, final int pos,
					long id) {
				final VoiceCmd vcmd = adapter.getItem(pos);
				// Unknown means getCMDFull found neither a command nor a number for this input.
				if (vcmd.isUnknown(VoiceManamgment.this)) {
					String[] cmds_full = getResources().getStringArray(R.array.voice_cmds_full);
					List<String> list_full=new ArrayList<String>();
					for (String s : cmds_full) {
						list_full.add(s);
					}
					//Add numbers from 0 to 100
					for (int i = 0; i <= 100; i++) {
						list_full.add(String.valueOf(i));
					}
					
					// If the voice input not associate to one command, show a
					// dialog for selection
					cmds_full = list_full.toArray(cmds_full);
					
					
					// Get a list of commands, which matches the order of above
					// list
					String[] cmds = getResources().getStringArray(R.array.voice_cmds);
					List<String> list=new ArrayList<String>();
					for (String s : cmds) {
						list.add(s);
					}
					//Add numbers from 0 to 100
					for (int i = 0; i <= 100; i++) {
						list.add(String.valueOf(i));
					}
					// Built in the same order as cmds_full, so a dialog index picks the matching
					// short command. This holds only while voice_cmds and voice_cmds_full have
					// equal length and order.
					cmds = list.toArray(cmds);
					final String[] cmdArray = cmds;
					AlertDialog.Builder builder = new AlertDialog.Builder(VoiceManamgment.this);
					builder.setTitle(String.format(getString(R.string.vc_command_as), vcmd.getInput()));
					builder.setItems(cmds_full, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							// Without the pro check passing, only the first entry (index 0) can be
							// assigned; any other choice shows the pro dialog instead.
							if(!ADder.isPro(VoiceManamgment.this) && item>0){
								DialogUtil.showPRODialog(VoiceManamgment.this, getString(R.string.contact_5), getString(R.string.voice_just_pro));
							}else{
								String cmd = cmdArray[item];
								// Has no effect if this input is already stored.
								dbAdapter.addText(cmd, vcmd.getInput());
								// This input's cached command is still empty, so redrawing makes
								// getCMDFull query the database again and show the new mapping.
								adapter.notifyDataSetChanged();
							}
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				} else {

					// If the voice input associate to command, a dialog for
					// deletion is shown
					remove(vcmd);

				}

			}
		});

		initTabs();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

	}
	

	/**
	 * Remove command from db and update the list
	 */
	private void remove(final VoiceCmd vcmd) {
		AlertDialog.Builder builder = new AlertDialog.Builder(VoiceManamgment.this);
		// The message shows the input and its resolved full command; setCancelable(false) means
		// only the two buttons close the dialog.
		builder.setMessage(
				String.format(
						getString(R.string.vc_command_remove),vcmd.getInput(),vcmd.getCMDFull(VoiceManamgment.this)))
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(
									@SuppressWarnings("unused") final DialogInterface dialog,
									@SuppressWarnings("unused") final int id) {
								
								// Removes every row with this input text, whichever tab triggered
								// the dialog.
								dbAdapter.deleteText(vcmd.getInput());
								// Reset the cached command texts of the list
								adapter.clear();
								// adapter.clear() has just emptied the cached commands, so this
								// redraw re-reads the database and deleted inputs show as unknown.
								adapter.notifyDataSetChanged();
								// exAdapter is null until tab 1 or 2 has been selected once.
								if(exAdapter!=null){
								((VoiceExpandableCmdAdapter) exAdapter).update();
								}
							}
						})
				.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,
									@SuppressWarnings("unused") final int id) {
								dialog.cancel();
							}
						});
		final AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Initialize the tabs for recent inputs, commands and numbers.
	 */
	private void initTabs() {
		// Adding the first tab with selection true calls onTabSelected at once, so main and elv
		// must already be assigned, as they are in onCreate before initTabs runs.
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		int i = 0;
		tabs[i] = getSupportActionBar().newTab();
		tabs[i].setText(getString(R.string.tab_vc_main));
		tabs[i].setTabListener(this);
		getSupportActionBar().addTab(tabs[i], true);
		i = 1;
		tabs[i] = getSupportActionBar().newTab();
		tabs[i].setText(getString(R.string.tab_vc_cmds));
		tabs[i].setTabListener(this);
		getSupportActionBar().addTab(tabs[i], false);

		i = 1;
		tabs[i] = getSupportActionBar().newTab();
		tabs[i].setText(getString(R.string.tab_vc_numbers));
		tabs[i].setTabListener(this);
		getSupportActionBar().addTab(tabs[i], false);

	}

	@Override
	public void onTabSelected(final ActionBar.Tab tab, final FragmentTransaction ft) {
		// Tabs 1 and 2 hide the recent-input view and show the expandable list with a newly built
		// adapter, so their contents reflect the database at selection time.
		if (tab.getPosition() == 1) {
			main.setVisibility(View.GONE);
			elv.setVisibility(View.VISIBLE);

			exAdapter = new VoiceExpandableCmdAdapter(this);
			elv.setAdapter(exAdapter);
			elv.setGroupIndicator(null);
			elv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

				@Override
				public boolean onChildClick(ExpandableListView parent, View v,
						int groupPosition, int childPosition, long id) {
					// The child string is a stored text; wrapping it in a VoiceCmd lets remove()
					// show its command and delete it. The listener reads the exAdapter field, so
					// it uses whichever adapter is current.
					final VoiceCmd vcmd = new VoiceCmd((String) exAdapter.getChild(groupPosition, childPosition));
					remove(vcmd);
					return true;
				}
			});
		} else if (tab.getPosition() == 2) {
			main.setVisibility(View.GONE);
			elv.setVisibility(View.VISIBLE);

			exAdapter = new VoiceExpandableNumberAdapter(this);
			elv.setAdapter(exAdapter);
			elv.setGroupIndicator(null);

			elv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

				@Override
				public boolean onChildClick(ExpandableListView parent, View v,
						int groupPosition, int childPosition, long id) {
					final VoiceCmd vcmd = new VoiceCmd((String) exAdapter.getChild(groupPosition, childPosition));
					remove(vcmd);
					return true;
				}
			});
		} else {
			// Position 0 shows the recent-input list again and hides the expandable list.
			main.setVisibility(View.VISIBLE);
			elv.setVisibility(View.GONE);
		}
	}

	@Override
	public void onTabUnselected(final ActionBar.Tab tab, final FragmentTransaction ft) {

	}

	@Override
	public void onTabReselected(final ActionBar.Tab tab, final FragmentTransaction ft) {

	}

	public void onClick(View v) {
		// Starts a one-shot recognition whose result comes back to onActivityResult with
		// VOICE_RECOGNITION_REQUEST_CODE.
		Voice.singleVoiceRecognition(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		
	    if (requestCode == Voice.VOICE_RECOGNITION_REQUEST_CODE && resultCode == RESULT_OK) {
	      List<String> matches = data.getStringArrayListExtra(
	          RecognizerIntent.EXTRA_RESULTS);
	      StringBuilder sb = new StringBuilder();
	      for (String m : matches) {
	        sb.append(m + ", ");
	      }
	      // Only the first match is used, split on spaces, and each word becomes its own entry.
	      // Because add() inserts at the front, "play next" shows "next" above "play".
	      if (matches.size() > 0) {
	        String[] inputs = matches.get(0).split(" ");
	        for (String input : inputs) {
	          new VoiceCmd(input);
	          VoiceCmdAdapter.add(input);
		      adapter.notifyDataSetChanged();
	        }
	      }
	    }
	   
	    
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getSupportMenuInflater().inflate(R.menu.settings, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any item other than the legal notice, including home/up, calls onBackPressed.
		if (item.getItemId() == R.id.menu_legal_notice) {
			DialogUtil.showLegalNotice(this);
		} else {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}
}
