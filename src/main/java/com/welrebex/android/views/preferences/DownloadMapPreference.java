/*
 * Shows one stored map download as a non-selectable preference row with a delete button and a size
 * or percentage readout. setDownload fills the title and summary, and onCreateView binds the
 * button and the readout. For a download not at status 1, onAttach listens for progress broadcasts
 * that update that readout. Removing a row cancels the download through the download service when
 * it is not at status 1, deletes it with DeleteDownloadAsyncTask, then tells the OnRemoveListener.
 * setDownload has to run before onCreateView, onAttach or remove, since each of them reads
 * download.
 */
package com.welrebex.android.views.preferences;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.preference.Preference;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.welrebex.android.R;
import com.welrebex.android.api.models.config.WelreBexTileProvider;
import com.welrebex.android.databases.models.Download;
import com.welrebex.android.services.MapTileDownloadManagerService;
import com.welrebex.android.utils.DeleteDownloadAsyncTask;

import java.util.ArrayList;
import java.util.List;

public class DownloadMapPreference extends Preference
{
	private Download download;
	private TextView extra;
	/**
	 * Set only by onAttach for a download not at status 1; otherwise it is still null when remove
	 * or onDetach try to unregister it.
	 */
	private MapTileDownloadReceiver mapTileDownloadReceiver;
	private OnRemoveListener listener;
	
	public DownloadMapPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}
	
	public DownloadMapPreference(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		init();
	}
	
	public DownloadMapPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}
	
	public DownloadMapPreference(Context context)
	{
		super(context);
		init();
	}
	
	public Download getDownload()
	{
		return download;
	}
	
	public void setDownload(Download download)
	{
		this.download = download;
		setTitle(download.getName());
		
		WelreBexTileProvider tileProvider = download.getProvider();
		// The summary depends on whether the download has a route and a tile provider; the tile
		// text has its "$provider" placeholder replaced with the provider title, or with an empty
		// string when there is no provider.
		if (download.getRoute() == null)
		{
			if (tileProvider == null)
			{
				setSummary(getContext().getString(R.string.route_download_tile).replace("$provider", ""));
			}
			else
			{
				setSummary(getContext().getString(R.string.route_download_tile).replace("$provider", tileProvider.getTitle()));
			}
		}
		else
		{
			if (tileProvider == null)
			{
				setSummary(R.string.route_download_path);
			}
			else
			{
				setSummary(getContext().getString(R.string.route_download_path_tile).replace("$provider", tileProvider.getTitle()));
			}
		}
	}
	
	private void init()
	{
		setLayoutResource(R.layout.pref_download_map);
		setWidgetLayoutResource(R.layout.pref_delete_widget);
		setSelectable(false);
	}
	
	@Override
	protected View onCreateView(ViewGroup parent)
	{
		View view = super.onCreateView(parent);
		final ImageButton button = (ImageButton) view.findViewById(R.id.delete_button);
		extra = (TextView) view.findViewById(R.id.extra);
		// Confirming the dialog disables the button before remove() runs, so a second tap cannot
		// start another removal of the same download.
		button.setOnClickListener(v -> new MaterialDialog.Builder(getContext())
				.title(getContext().getString(R.string.route_confirm_delete_map).replace("$title", download.getName()))
				.content(getSummary())
				.positiveText(R.string.global_delete)
				.negativeText(R.string.global_cancel)
				.onPositive((dialog, action) ->
				{
					button.setEnabled(false);
					button.setClickable(false);
					remove();
				}).show());
		
		// Status 1 shows the stored size, or a blank readout when the size is 0 or less; any other
		// status starts at 0% and is advanced by MapTileDownloadReceiver.
		if (download.getStatus() == 1)
		{
			if (download.getSize() > 0)
			{
				extra.setText(Formatter.formatFileSize(getContext(), download.getSize()));
			}
			else
			{
				extra.setText("");
			}
		}
		else
		{
			extra.setText("0%");
		}
		return view;
	}
	
	public void remove()
	{
		// Used only when the download is not at status 1: the service first cancels the download
		// by id, and only then are its records deleted and the listener told, after which the
		// binding and the receiver are released.
		ServiceConnection serviceConnection = new ServiceConnection()
		{
			@Override
			public void onServiceConnected(ComponentName name, IBinder service)
			{
				((MapTileDownloadManagerService.MapTileDownloadManagerServiceBinder) service).getService().cancelDownload(download.getId());
				List<Download> downloads = new ArrayList<>();
				downloads.add(download);
				new DeleteDownloadAsyncTask(getContext()).execute(downloads);
				if (listener != null)
				{
					listener.onRemove();
				}
				getContext().unbindService(this);
				try
				{
					getContext().unregisterReceiver(mapTileDownloadReceiver);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			
			@Override
			public void onServiceDisconnected(ComponentName name)
			{
			
			}
		};
		
		// Progress updates stop before removal; the catch absorbs the exception Android throws
		// when the receiver is not registered, for example after it unregistered itself at 100%.
		try
		{
			getContext().unregisterReceiver(mapTileDownloadReceiver);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		if (download.getStatus() != 1)
		{
			Intent intent = new Intent(getContext(), MapTileDownloadManagerService.class);
			getContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		}
		else
		{
			List<Download> downloads = new ArrayList<>();
			downloads.add(download);
			new DeleteDownloadAsyncTask(getContext()).execute(downloads);
			if (listener != null)
			{
				listener.onRemove();
			}
		}
	}
	
	public void onAttach()
	{
		if (download.getStatus() != 1)
		{
			// The action carries the download id, so download 42 listens on "progress_42" and
			// ignores broadcasts for other downloads.
			IntentFilter intentFilter = new IntentFilter("progress_" + download.getId());
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			mapTileDownloadReceiver = new MapTileDownloadReceiver();
			getContext().registerReceiver(mapTileDownloadReceiver, intentFilter);
		}
	}
	
	public void onDetach()
	{
		try
		{
			getContext().unregisterReceiver(mapTileDownloadReceiver);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void setOnRemoveListener(OnRemoveListener listener)
	{
		this.listener = listener;
	}
	
	public interface OnRemoveListener
	{
		void onRemove();
	}
	
	private class MapTileDownloadReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// A broadcast that arrives before onCreateView has bound the readout is dropped.
			if (extra == null)
			{
				return;
			}
			int progress = intent.getIntExtra("progress", 0);
			
			// A missing "progress" extra counts as 0; a value of 57 shows "57%", while 100 or more
			// shows the formatted size and stops listening.
			if (progress < 100)
			{
				extra.setText(progress + "%");
			}
			else
			{
				extra.setText(Formatter.formatFileSize(getContext(), download.getSize()));
				try
				{
					getContext().unregisterReceiver(mapTileDownloadReceiver);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}
}
