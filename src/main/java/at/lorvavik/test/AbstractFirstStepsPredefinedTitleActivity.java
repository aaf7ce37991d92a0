/*
 * Takes the step titles from a string-array resource, so the step count is that array's length.
 */
package at.lorvavik.test;

import android.os.Bundle;

public abstract class AbstractFirstStepsPredefinedTitleActivity extends AbstractFirstStepsActivity
{

  private String[] title;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // Loaded before super.onCreate, which calls getSteps and initiateTitle.
    title = getResources().getStringArray(getTitleStringArrayId());
    super.onCreate(savedInstanceState);
  }

  public abstract int getTitleStringArrayId();

  public int getSteps()
  {
    return title.length;
  }

  @Override
  public String initiateTitle(int num)
  {
    return title[num];
  }

}
