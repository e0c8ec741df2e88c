/*
 * Lets the user choose the position recording interval from three steps of 1, 5 or 30 seconds,
 * kept in milliseconds as "pref_record_interval" in the default shared preferences. The bar is set
 * from the stored value when the view is built, and the new value is saved when the user releases
 * the thumb.
 */
package com.welrebex.android.views.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.welrebex.android.R;
import com.welrebex.android.utils.Constants;

public class RecordPositionIntervalPreference extends Preference
{
	public RecordPositionIntervalPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	public RecordPositionIntervalPreference(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		init();
	}

	public RecordPositionIntervalPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public RecordPositionIntervalPreference(Context context)
	{
		super(context);
		init();
	}

	private void init()
	{
		setLayoutResource(R.layout.pref_record_position_interval);
		setSelectable(false);
	}

	@Override
	protected View onCreateView(ViewGroup parent)
	{
		View view = super.onCreateView(parent);
		final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());
		SeekBar seekBar = (SeekBar) view.findViewById(R.id.seekBar);

		int defaultValue = Constants.DEFAULT_RECORD_INTERVAL;
		int intervalMillis = sharedPreferences.getInt("pref_record_interval", defaultValue);
		// There are three positions, 0 to 2: a stored 1000 ms shows position 0, 5000 ms shows
		// position 1, and any other value, such as 10000, falls to position 2 (30 s).
		seekBar.setMax(2);
		int progress = 2;
		if (intervalMillis == 1 * DateUtils.SECOND_IN_MILLIS)
		{
			progress = 0;
		}
		else if (intervalMillis == 5 * DateUtils.SECOND_IN_MILLIS)
		{
			progress = 1;
		}
		seekBar.setProgress(progress);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				SharedPreferences.Editor editor = sharedPreferences.edit();
				// The position is turned into seconds, then into milliseconds: position 1 gives 5
				// × 1000 = 5000 and position 2 gives 30000. The cast is needed because
				// SECOND_IN_MILLIS is a long.
				int progress = seekBar.getProgress() == 0 ? 1 : seekBar.getProgress() == 1 ? 5 : 30;
				editor.putInt("pref_record_interval", (int) (progress * DateUtils.SECOND_IN_MILLIS));
				editor.apply();
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{

			}
		});
		return view;
	}

}
