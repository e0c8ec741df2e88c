/*
 * Shows a non-selectable preference row with a confirmation button and passes its clicks on to a
 * single listener supplied by the screen that holds the row.
 */
package com.welrebex.android.views.preferences;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.welrebex.android.R;
import com.welrebex.android.views.WelreBexButton;

public class SendConfirmationEmail extends Preference
{
	public SendConfirmationEmail(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	public SendConfirmationEmail(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		init();
	}

	public SendConfirmationEmail(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public SendConfirmationEmail(Context context)
	{
		super(context);
		init();
	}

	/**
	 * Holds at most one listener; addClickListener replaces any earlier one, and clicks are
	 * ignored while it is null.
	 */
	private View.OnClickListener clickListener;

	private void init()
	{
		setLayoutResource(R.layout.pref_email_confirmation);
		setSelectable(false);
	}

	@Override
	protected View onCreateView(ViewGroup parent)
	{
		View view = super.onCreateView(parent);
		WelreBexButton welreBexButton = (WelreBexButton) view.findViewById(R.id.confirmation_button);
		// The click goes through onClick, so a listener set after the view was built still
		// receives it.
		welreBexButton.setOnClickListener(view1 -> onClick(view1));
		return view;
	}

	public void addClickListener(View.OnClickListener onClickListener)
	{
		this.clickListener = onClickListener;
	}

	private void onClick(View view)
	{
		if (clickListener != null)
		{
			clickListener.onClick(view);
		}
	}
}
