/*
 * Shows voice commands in a list with a header gap above the rows. Tapping a row asks the VoiceCmd
 * whether it is unknown: if so, a dialog assigns a command to its spoken input; if not, a
 * confirmation dialog deletes it. Both paths write through VoiceCmdDBAdapter and then call update
 * on the hosting activity when it is a VoiceManagement. update() refreshes the adapter's rows once
 * a view has created it.
 */
package com.lorvavik.remote.voice;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import at.lorvavik.remote.R;

import com.lorvavik.remote.voice.util.VoiceCmd;
import com.lorvavik.util.color.BaseColor;

import java.util.ArrayList;
import java.util.List;

public class FragmentVoiceTesting extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Per instance, so every recreated view of this fragment shares one adapter and its rows.
     */
    private VoiceCmdAdapter adapter;
    private ListView lv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_voice_list, container, false);

        lv = (ListView) v.findViewById(R.id.listView);
        View header = getActivity().getLayoutInflater().inflate(R.layout.pi_gap, null);
        // The header is added before setAdapter, which older Android versions require. It is
        // marked non-selectable, so the gap row takes no taps.
        lv.addHeaderView(header, null, false);

        if (adapter == null) {
            adapter = new VoiceCmdAdapter(getActivity());
        }
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
        // A cache colour hint of zero keeps the list transparent while it scrolls over its
        // background.
        lv.setCacheColorHint(0);
        lv.setSelector(BaseColor.getSelectorDrawable(getActivity()));
        lv.setDivider(BaseColor.getDividerDrawable(getActivity()));
        lv.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.list_divider_size));
        lv.setFastScrollEnabled(true);

        return v;
    }

    public void update() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions include the header, so with one header the first command row arrives as
        // position 1 and maps to adapter index 0.
        int adapterPosition = position - lv.getHeaderViewsCount();
        final VoiceCmd vCmd = adapter.getItem(adapterPosition);

        if (vCmd.isUnknown(getActivity())) {
            // Add new Command
            add(getActivity(), vCmd);
        } else {
            // Remove Command
            remove(getActivity(), vCmd);
        }
    }

    private void add(final Context context, final VoiceCmd vCmd) {
        // display names shown in the dialog, followed by the numbers 0 to 100
        String[] cmds = getResources().getStringArray(R.array.voice_cmds_full);
        List<String> cmdList = new ArrayList<String>();
        for (String cmd : cmds) {
            cmdList.add(cmd);
        }

        for (int i = 0; i <= 100; i++) {
            cmdList.add(String.valueOf(i));
        }
        // Passing cmds here only fixes the element type. The list is longer than cmds, so toArray
        // allocates a new array holding the names followed by the numbers.
        cmds = cmdList.toArray(cmds);

        // command keys stored for the selected entry, same order as the display names
        String[] cmdsTmp = getResources().getStringArray(R.array.voice_cmds);
        cmdList = new ArrayList<String>();
        for (String cmd : cmdsTmp) {
            cmdList.add(cmd);
        }

        for (int i = 0; i <= 100; i++) {
            cmdList.add(String.valueOf(i));
        }
        cmdsTmp = cmdList.toArray(cmdsTmp);
        final String[] cmdsFinal = cmdsTmp;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(String.format(getString(R.string.voice_assign_cmd_title), vCmd.getInput()));
        builder.setIcon(R.drawable.ic_action_content_new);
        builder.setItems(cmds, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, final int item) {
                // Both arrays get 0 to 100 appended, so a dialog index picks matching entries only
                // while the two resource arrays have the same length. With 20 entries each, item
                // 25 is "5" in both.
                final String cmd = cmdsFinal[item];
                VoiceCmdDBAdapter dbAdapter = new VoiceCmdDBAdapter(context);
                // Stores the chosen key against the spoken input. Unlike remove, this path does
                // not clear the list adapter.
                dbAdapter.addText(cmd, vCmd.getInput());

                // If the fragment is detached when the choice is tapped, getActivity returns null
                // and the host refresh is skipped.
                if (getActivity() instanceof VoiceManagement) {
                    VoiceManagement vm = (VoiceManagement) getActivity();
                    vm.update();
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void remove(final Context context, final VoiceCmd vCmd) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(String.format(getString(R.string.voice_remove_cmd_title), vCmd.getInput()));
        builder.setIcon(R.drawable.ic_action_content_discard);
        // The dialog cannot be cancelled, so back or an outside tap cannot dismiss it. Only OK
        // deletes, and Cancel closes it without touching the database.
        builder.setCancelable(false).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int id) {
                VoiceCmdDBAdapter dbAdapter = new VoiceCmdDBAdapter(context);
                dbAdapter.deleteText(vCmd.getInput());
                // Drops every row after the delete and redraws the list before the host is told to
                // update.
                adapter.clear();
                adapter.notifyDataSetChanged();

                if (getActivity() instanceof VoiceManagement) {
                    VoiceManagement vm = (VoiceManagement) getActivity();
                    vm.update();
                }
            }
        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
