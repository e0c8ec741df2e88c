/*
 * Lets the user pick the live update interval in minutes from six fixed steps on a seek bar,
 * stored as "pref_live_interval" in the default shared preferences. onCreateView labels the six
 * steps and moves the bar to the stored value. It writes the chosen minutes back only when the
 * user lets go of the thumb, so reading and writing go through two switches that must agree.
 */
package com.welrebex.android.views.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welrebex.android.R;
import com.welrebex.android.utils.Constants;

public class LiveIntervalPreference extends Preference
{
	public LiveIntervalPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}
	
	public LiveIntervalPreference(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		init();
	}
	
	public LiveIntervalPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}
	
	public LiveIntervalPreference(Context context)
	{
		super(context);
		init();
	}
	
	private void init()
	{
		setLayoutResource(R.layout.pref_live_interval);
		setSelectable(false);
	}
	
	@Override
	protected View onCreateView(ViewGroup parent)
	{
		View view = super.onCreateView(parent);
		final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());
		SeekBar seekBar = (SeekBar) view.findViewById(R.id.seekBar);
		TextView threshold0 = (TextView) view.findViewById(R.id.threshold0);
		TextView threshold1 = (TextView) view.findViewById(R.id.threshold1);
		TextView threshold2 = (TextView) view.findViewById(R.id.threshold2);
		TextView threshold3 = (TextView) view.findViewById(R.id.threshold3);
		TextView threshold4 = (TextView) view.findViewById(R.id.threshold4);
		TextView threshold5 = (TextView) view.findViewById(R.id.threshold5);
		// Labels 0 to 5 read 5, 7, 10, 15, 20 and 30 minutes, matching the positions used by both
		// switches below; changing one of these lists means changing all three.
		threshold0.setText(getContext().getString(R.string.minute_short).replace("{minutes}", "5"));
		threshold1.setText(getContext().getString(R.string.minute_short).replace("{minutes}", "7"));
		threshold2.setText(getContext().getString(R.string.minute_short).replace("{minutes}", "10"));
		threshold3.setText(getContext().getString(R.string.minute_short).replace("{minutes}", "15"));
		threshold4.setText(getContext().getString(R.string.minute_short).replace("{minutes}", "20"));
		threshold5.setText(getContext().getString(R.string.minute_short).replace("{minutes}", "30"));
		
		int defaultValue = Constants.DEFAULT_LIVE_INTERVAL;
		int intervalMinutes = sharedPreferences.getInt("pref_live_interval", defaultValue);
		// Stored minutes map to positions 5 to 0, 7 to 1, 10 to 2, 15 to 3, 20 to 4 and 30 to 5;
		// any other stored value shows position 2, and so does Constants.DEFAULT_LIVE_INTERVAL if
		// it is not one of these six.
		switch (intervalMinutes)
		{
			case 5:
				seekBar.setProgress(0);
				break;
			case 7:
				seekBar.setProgress(1);
				break;
			case 10:
				seekBar.setProgress(2);
				break;
			case 15:
				seekBar.setProgress(3);
				break;
			case 20:
				seekBar.setProgress(4);
				break;
			case 30:
				seekBar.setProgress(5);
				break;
			default:
				seekBar.setProgress(2);
				break;
		}
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			
			}
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				// Saving only on release writes one value per drag instead of one per step; apply
				// commits the edit in the background.
				SharedPreferences.Editor editor = sharedPreferences.edit();
				switch (seekBar.getProgress())
				{
					case 0:
						editor.putInt("pref_live_interval", 5);
						break;
					case 1:
						editor.putInt("pref_live_interval", 7);
						break;
					case 3:
						editor.putInt("pref_live_interval", 15);
						break;
					case 4:
						editor.putInt("pref_live_interval", 20);
						break;
					case 5:
						editor.putInt("pref_live_interval", 30);
						break;
					case 2:
					default:
						editor.putInt("pref_live_interval", 10);
						break;
				}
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
