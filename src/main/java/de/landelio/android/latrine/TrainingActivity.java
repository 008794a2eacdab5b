package de.landelio.android.latrine;

import android.os.Bundle;

public class TrainingActivity extends MenuActivity
{
	/**
	 * Both counters start at zero in each new instance and are not kept in savedInstanceState.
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

		// This runs only on a fresh start, not when state is restored, so the fragment and
		// listener are set up once.
		if(savedInstanceState == null)
		{
			Bundle arguments = new Bundle();
			arguments.putString("arg_dict_title", getIntent().getStringExtra("arg_dict_title"));
			arguments.putLong("arg_unit_id", getIntent().getLongExtra("arg_unit_id", Long.MIN_VALUE));

			TrainFragment fragment = new TrainFragment();
			fragment.g(arguments);

			e().a(new TrainingFinishedListener(this, this));

			e().a().a(
							R.id.train_detail_container, fragment).a((String)null).a();
		}
	}
}
