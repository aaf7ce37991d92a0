/*
 * Shows the full keyboard layout. A click toggles a shift flag and relabels thirteen keys between
 * two label sets.
 */
package at.lorvavik.winput;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;

public class FullKeyboard extends SherlockActivity 
{
	/**
	 * Static, so every instance shares it; onCreate resets it so that each new screen starts
	 * unshifted.
	 */
	private static boolean shift = false;
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.input_kbrd_full);
        shift = false;
	}
	
	public void onClick(View v)
	{
		// The flag flips before the labels are chosen, so the first click after creation sets
		// shift to true and applies the lowercase and digit set.
		shift = !shift;
		// The true branch applies lowercase letters, digits, "^" and "<"; the false branch applies
		// capitals, symbols, "°" and ">".
		if(shift == true)
		{
			((KeyViewSquare) findViewById(R.id.kbrd_10)).setText("^");
	        ((KeyViewSquare) findViewById(R.id.kbrd_11)).setText("1");
	        ((KeyViewSquare) findViewById(R.id.kbrd_12)).setText("2");
	        ((KeyViewSquare) findViewById(R.id.kbrd_13)).setText("3");
	
	        ((KeyViewSquare) findViewById(R.id.kbrd_21)).setText("q");
	        ((KeyViewSquare) findViewById(R.id.kbrd_22)).setText("w");
	        ((KeyViewSquare) findViewById(R.id.kbrd_23)).setText("e");
	
	        ((KeyViewSquare) findViewById(R.id.kbrd_31)).setText("a");
	        ((KeyViewSquare) findViewById(R.id.kbrd_32)).setText("s");
	        ((KeyViewSquare) findViewById(R.id.kbrd_33)).setText("d");
	
	        ((KeyViewSquare) findViewById(R.id.kbrd_41)).setText("<");
	        ((KeyViewSquare) findViewById(R.id.kbrd_42)).setText("y");
	        ((KeyViewSquare) findViewById(R.id.kbrd_43)).setText("x");
		}
		else
		{
			// The toast appears only when switching to the capital and symbol set.
			Toast.makeText(this, "AAAHAH", Toast.LENGTH_SHORT).show();
			((KeyViewSquare) findViewById(R.id.kbrd_10)).setText("°");
	        ((KeyViewSquare) findViewById(R.id.kbrd_11)).setText("!");
	        ((KeyViewSquare) findViewById(R.id.kbrd_12)).setText("\"");
	        ((KeyViewSquare) findViewById(R.id.kbrd_13)).setText("§");
	
	        ((KeyViewSquare) findViewById(R.id.kbrd_21)).setText("Q");
	        ((KeyViewSquare) findViewById(R.id.kbrd_22)).setText("W");
	        ((KeyViewSquare) findViewById(R.id.kbrd_23)).setText("E");
	
	        ((KeyViewSquare) findViewById(R.id.kbrd_31)).setText("A");
	        ((KeyViewSquare) findViewById(R.id.kbrd_32)).setText("S");
	        ((KeyViewSquare) findViewById(R.id.kbrd_33)).setText("D");
	
	        ((KeyViewSquare) findViewById(R.id.kbrd_41)).setText(">");
	        ((KeyViewSquare) findViewById(R.id.kbrd_42)).setText("Y");
	        ((KeyViewSquare) findViewById(R.id.kbrd_43)).setText("X");
		}
	}
}
