/*
 * Shows a non-selectable preference row whose button signs the user out through UserUtils. init
 * sets the layout for every constructor, and onCreateView binds the button each time the row's
 * view is built.
 */
package com.welrebex.android.views.preferences;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.welrebex.android.R;
import com.welrebex.android.utils.UserUtils;
import com.welrebex.android.views.WelreBexButton;

public class SignOffPreference extends Preference
{
	public SignOffPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}
	
	public SignOffPreference(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		init();
	}
	
	public SignOffPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}
	
	public SignOffPreference(Context context)
	{
		super(context);
		init();
	}
	
	private void init()
	{
		setLayoutResource(R.layout.pref_sign_off);
		setSelectable(false);
	}
	
	@Override
	protected View onCreateView(ViewGroup parent)
	{
		View view = super.onCreateView(parent);
		WelreBexButton welreBexButton = (WelreBexButton) view.findViewById(R.id.sign_off_button);
		// The UserUtils instance is looked up on each click with the preference's context, not
		// held by this row.
		welreBexButton.setOnClickListener(view1 -> UserUtils.getInstance(getContext()).signOut());
		return view;
	}
}
