/*
 * Supplies WRSScanner as the server management screen for the inherited first-steps flow.
 */
package at.lorvavik.winput;

import at.lorvavik.test.RemoteFirstStepsActivity;

public class FirstStepsWInput extends RemoteFirstStepsActivity 
{
	@Override
	protected Class<?> getServerManagmentClass()
	{
		return WRSScanner.class;
	}
}
