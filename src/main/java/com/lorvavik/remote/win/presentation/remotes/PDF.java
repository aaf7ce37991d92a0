/*
 * Sends PDF commands through the connection that ServerUtil.getConnection returns. Each navigation
 * method formats the CMD template with its word; for example, negative sends
 * presentation/pdf?command=prev. startProgram sends the fixed start path, and the getters return
 * this remote's title and icon resource ids.
 */
package com.lorvavik.remote.win.presentation.remotes;

import android.content.Context;

import com.lorvavik.remote.win.presentation.R;
import com.lorvavik.server.util.ServerUtil;

public class PDF extends AbstractPresentationRemote {

	//http
	private static final String CMD = "presentation/pdf?command=%s";
	private static final String CMD_START = "presentation/start/pdf";
	private static final String NEXT = "next", BACK = "prev", START = "start", END = "end";

	@Override
	public void positive(final Context context) {
		ServerUtil.getConnection(context).execute(String.format(CMD, NEXT));
	}

	@Override
	public void negative(final Context context) {
		ServerUtil.getConnection(context).execute(String.format(CMD, BACK));
	}

	@Override
	public void start(final Context context) {
		ServerUtil.getConnection(context).execute(String.format(CMD, START));
	}

	@Override
	public void end(final Context context) {
		ServerUtil.getConnection(context).execute(String.format(CMD, END));
	}

	@Override
	public void startProgram(final Context context) {
		// Sends the fixed start path rather than a formatted command.
		ServerUtil.getConnection(context).execute(CMD_START);
	}

	@Override
	public int getTitle() {
		return R.string.pdf;
	}

	@Override
	public int getIcon() {
		return R.drawable.home_tile_presentation_pdf_small;
	}
}
