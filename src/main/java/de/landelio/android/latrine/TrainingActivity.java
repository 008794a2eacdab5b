package de.landelio.android.latrine;

import android.os.Bundle;

public class TrainingActivity extends MenuActivity
{
	/**
	 * Both counters start at zero in each new training and are kept in savedInstanceState.
	 */
	private int correctCount = 0;
	private int wrongCount = 0;

	public void incrementCorrectCount()
	{
		++correctCount;
	}

	public void incrementWrongCount()
	{
		++wrongCount;
	}

	public int getCorrectCount()
	{
		return correctCount;
	}

	public int getWrongCount()
	{
		return wrongCount;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_train_detail);

		// Each instance listens for the end of the training; a recreated one gets its counters
		// back.
		getFragmentManager().addOnBackStackChangedListener(new TrainingFinishedListener(this, this));

		if(savedInstanceState != null)
		{
			correctCount = savedInstanceState.getInt("correct_count");
			wrongCount = savedInstanceState.getInt("wrong_count");
		}

		// This runs only on a fresh start, not when state is restored, so the fragment is added
		// once.
		if(savedInstanceState == null)
		{
			Bundle arguments = new Bundle();
			arguments.putString("arg_dict_title", getIntent().getStringExtra("arg_dict_title"));
			arguments.putLong("arg_unit_id", getIntent().getLongExtra("arg_unit_id", Long.MIN_VALUE));

			TrainFragment fragment = new TrainFragment();
			fragment.setArguments(arguments);

			getFragmentManager().beginTransaction().add(
							R.id.train_detail_container, fragment).addToBackStack(null).commit();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);

		savedInstanceState.putInt("correct_count", correctCount);
		savedInstanceState.putInt("wrong_count", wrongCount);
	}
}
