/*
 * Defines numeric command codes for the file manager and sends them as broadcasts. Each
 * broadcast's action is the string resource filemanager_action, the code travels as an int under
 * COMMAND, and an optional text travels under VALUE. getCommand turns a received int back into a
 * constant.
 */
package com.lorvavik.file.commander;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lorvavik.file.R;

public enum FMCommand
{
	NO_COMMAND(-1), COMMAND_REFRESH(0), EXTRA_0(1000), EXTRA_1(1001), EXTRA_2(1002), EXTRA_3(1003), EXTRA_4(1004), EXTRA_5(1005), EXTRA_6(1006), EXTRA_7(1007), EXTRA_8(
			1008), EXTRA_9(1009), EXTRA_10(1010), EXTRA_11(1011), EXTRA_12(1012), EXTRA_13(1013), EXTRA_14(1014), EXTRA_15(1015);

    /**
     * Log tag used only by the two sendCommand methods.
     */
    private static final String TAG = "MPCommand";

    private int value;

    public static final String COMMAND = "cmd";
    public static final String VALUE = "val";

    private FMCommand(int val)
    {
        value = val;
    }

    protected int getValue()
    {
        return value;
    }

    public static FMCommand getCommand(int val)
    {
        // Only the refresh code is recognised. Any other int maps to NO_COMMAND, including the
        // EXTRA codes, so 1003 gives NO_COMMAND rather than EXTRA_3.
        if (val == COMMAND_REFRESH.getValue())
            return COMMAND_REFRESH;
        return NO_COMMAND;
    }

    public static void sendCommand(Context context, FMCommand cmd)
    {
        Intent intent = new Intent(context.getResources().getString(R.string.filemanager_action));
        // The int value goes into the intent, not the enum constant, so receivers read it with
        // getIntExtra and convert it back through getCommand.
        intent.putExtra(COMMAND, cmd.getValue());
        Log.d(TAG, context.getResources().getString(R.string.filemanager_action) + " - " + cmd);
        context.sendBroadcast(intent);
    }

    public static void sendCommand(Context context, FMCommand cmd, String val)
    {
        Intent intent = new Intent(context.getResources().getString(R.string.filemanager_action));
        intent.putExtra(COMMAND, cmd.getValue());
        intent.putExtra(VALUE, val);
        Log.d(TAG, context.getResources().getString(R.string.filemanager_action) + " - " + cmd + ": " + val);
        context.sendBroadcast(intent);
    }
}
