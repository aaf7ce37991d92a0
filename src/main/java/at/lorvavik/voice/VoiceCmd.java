/*
 * Wraps one recognized input together with the time it was created, and lazily resolves that input
 * to a displayable command. getCMDFull looks the input up through VoiceCmdDBAdapter and maps the
 * stored short command to its full text by matching index in the voice_cmds and voice_cmds_full
 * arrays. The result is cached in cmd until clear() is called; isUnknown and isNumber classify the
 * input by that result.
 */
package at.lorvavik.voice;

import android.content.Context;

import at.lorvavik.remote.R;

public class VoiceCmd {

	private static final String NUMBER = "NUMBER";
	private static final String UNKNOWN = "UNKNOWN";
	private String input = "";
	private String cmd = "";
	private String time = "00:00:00.00";
	
	private int COMMAND=0;
	private int MODE=COMMAND;
	
	public VoiceCmd(String input){
		this.input=input;

		// The time of day comes from epoch millis, so it is UTC; for example millis 3,723,000
		// gives 01:02:03.
		long millis = System.currentTimeMillis();
		int seconds = (int) (millis / 1000 % 60);
		int minutes = (int) ((millis / (1000*60)) % 60);
		int hours   = (int) ((millis / (1000*60*60)) % 24);
		time = String.format("%02d:%02d:%02d", hours,minutes,seconds);
	}
	
	public String getInput(){
		return input;
	}
	
	public String getCMDFull(Context ctx){
		VoiceCmdDBAdapter adapter = new VoiceCmdDBAdapter(ctx);
		if(cmd.equals("")){
			String[] cmds = ctx.getResources().getStringArray(R.array.voice_cmds);
			String[] cmds_full = ctx.getResources().getStringArray(R.array.voice_cmds_full);
			
			// getCommand returns the input itself when no row exists, so an input that already
			// equals a short command still matches in the loop below.
			String c = adapter.getCommand(input);
			for(int i=0;i<cmds.length;i++){
				if(cmds[i].equals(c)){
					cmd+=cmds_full[i];
					break;
				}
			}
		}
		String s;
		// Number fallback: input "7" gives "NUMBER: 7" directly, and an input stored with command
		// "7" gives the same through the lookup; anything else is UNKNOWN.
		if(cmd.equals("")){
			//if no command is available, try to associate with number
			try{
				int number = Integer.parseInt(input);
				s = NUMBER+": "+number;
			}catch(Exception e){
				try{
				String c = adapter.getCommand(input);
				int number = Integer.parseInt(c);
				s = NUMBER+": "+number;
				}catch(Exception e1){
					s=UNKNOWN;
				}
			}
		}else{
			s = cmd;
		}
		return s;
	}
	
	public String getCMD(Context ctx){
		VoiceCmdDBAdapter adapter = new VoiceCmdDBAdapter(ctx);
		String c = adapter.getCommand(input);
		return c;
	}
	
	public boolean isUnknown(Context ctx){
		return getCMDFull(ctx).equals(UNKNOWN);
	}
	
	public boolean isNumber(Context ctx){
		return getCMDFull(ctx).startsWith(NUMBER);
	}
	
	public void clear(){
		this.cmd="";
	}
	
	public String getTime(){
		return this.time;
	}

	/**
	 * Returns 0 when the stored command is not an integer, so 0 is also the failure value.
	 */
	public Integer getNumber(Context ctx) {
		Integer number=0;
		try{
			number = Integer.parseInt(getCMD(ctx));
		}catch(Exception e){
			
		}
		return number;	
	}

	
}
