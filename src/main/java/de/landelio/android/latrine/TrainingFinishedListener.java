/*
 * Shows the end-of-training summary once the activity's fragment back stack becomes empty. The
 * correct and wrong counts come from statsActivity, while trainingActivity supplies the fragment
 * manager and the strings. With no answers counted, no dialog is shown.
 */
package de.landelio.android.latrine;

import android.app.FragmentManager;
import android.os.Bundle;

class TrainingFinishedListener
	implements FragmentManager.OnBackStackChangedListener
{
	final TrainingActivity trainingActivity;
	final TrainingActivity statsActivity;
	
	TrainingFinishedListener(TrainingActivity trainingActivity, TrainingActivity statsActivity)
	{
		this.trainingActivity = trainingActivity;
		this.statsActivity = statsActivity;
	}

	@Override
	public void onBackStackChanged()
	{
		if (trainingActivity.getFragmentManager().getBackStackEntryCount() == 0)
		{
			final int	numCorrect = statsActivity.getCorrectCount();
			final int	numWrong   = statsActivity.getWrongCount();
			
			if (numCorrect + numWrong != 0)
			{
				InfoDialogFragment messageDialog = new InfoDialogFragment();
				Bundle                messageBundle = new Bundle();
				
				// Rounded to the nearest percent. Example: 7 correct and 2 wrong give 77.8 + 0.5,
				// stored as 78, leaving 22 for wrong. 199 correct and 1 wrong round to 100, which
				// also selects the first icon below.
				final int percentCorrect = (int)(100 * numCorrect / (double)(numCorrect + numWrong) + 0.5);
								
				messageBundle.putString("arg_title", trainingActivity.getString(R.string.training_finished_title));
				messageBundle.putString("arg_text",
										trainingActivity.getString(R.string.training_finished_correct, numCorrect, percentCorrect) + "<br/>" +
										trainingActivity.getString(R.string.training_finished_wrong, numWrong, 100 - percentCorrect)
										);
				
				if (percentCorrect == 100)
					messageBundle.putInt("arg_icon", R.drawable.smile1);
				else if (percentCorrect >= 80)
					messageBundle.putInt("arg_icon", R.drawable.smile2);
				else if (percentCorrect >= 50)
					messageBundle.putInt("arg_icon", R.drawable.smile3);
				else
					messageBundle.putInt("arg_icon", R.drawable.smile4);
				
				// The summary dialog is always told to finish.
				messageBundle.putBoolean("arg_finish", true);
				
				messageDialog.setArguments(messageBundle);
		
				messageDialog.show(trainingActivity.getFragmentManager(), null);
			}
		}
	}
}
