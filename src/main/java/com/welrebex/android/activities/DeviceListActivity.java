/*
 * Lists the devices from the app configuration in a vertical RecyclerView. Each row shows the
 * device name, a description built from a string resource, an optional remote logo, and a check
 * icon when the logged-in user's device list contains the row's device id. The adapter is rebuilt
 * on every resume, so the rows reflect current data after returning from DeviceWebViewActivity,
 * which a row tap opens with the device as an extra.
 */
package com.welrebex.android.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welrebex.android.R;
import com.welrebex.android.api.models.config.Device;
import com.welrebex.android.api.models.user.UserLogin;
import com.welrebex.android.utils.ConfigUtils;
import com.welrebex.android.utils.UserUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class DeviceListActivity extends SubscriberActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.list)
    RecyclerView list;
    @BindView(R.id.title)
    TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_share_target_list);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_actionbar_back);
        }

        title.setText(R.string.settings_devices);

        list.addItemDecoration(new SimpleDividerItemDecoration(getApplicationContext()));
        list.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reading the config here rather than in onCreate lets the list and its check icons pick
        // up changes made while another screen was in front; the adapter turns a null device list
        // into an empty one.
        List<Device> devices = ConfigUtils.getInstance(this).getConfig().getDevices();
        list.setAdapter(new DeviceAdapter(devices));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Holds one row and the device last passed to setData. It listens to its own attach state so
     * the check icon is re-evaluated whenever the row re-enters the window.
     */
    class DeviceAdapterViewHolder extends RecyclerView.ViewHolder implements View.OnAttachStateChangeListener {

        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.description)
        TextView description;
        @BindView(R.id.logo)
        ImageView logo;
        @BindView(R.id.right_icon)
        ImageView rightIcon;

        private Device data;

        DeviceAdapterViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.addOnAttachStateChangeListener(this);
        }

        public Device getData() {
            return data;
        }

        public void setData(final Device data) {
            this.data = data;
            name.setText(data.getName());
            // The "{device}" placeholder in the resource text is replaced by the device name: a
            // template "Use {device}" with name "Watch" becomes "Use Watch".
            description.setText(getString(R.string.device_connect_app).replace("{device}", data.getName()));
            // With an empty or null logo, any pending load is cancelled and the recycled holder's
            // ImageView is cleared.
            if (!TextUtils.isEmpty(data.getLogo())) {
                Picasso.with(getApplicationContext()).load(data.getLogo()).into(logo);
            } else {
                Picasso.with(getApplicationContext()).cancelRequest(logo);
                logo.setImageDrawable(null);
            }

            // A null user leaves the icon invisible. INVISIBLE rather than GONE keeps the icon's
            // space reserved in the row.
            UserLogin user = UserUtils.getInstance(DeviceListActivity.this).getUser();
            if (user != null && user.getDevices().contains(data.getId())) {
                rightIcon.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.icon_poi_validate));
                rightIcon.setVisibility(View.VISIBLE);
            } else {
                rightIcon.setVisibility(View.INVISIBLE);
            }
        }

        @OnClick
        void onClick() {
            Intent intent = new Intent(DeviceListActivity.this, DeviceWebViewActivity.class);
            // The extra is the device set by the latest setData, so the tap opens the device
            // currently shown in this row.
            intent.putExtra("device", data);
            startActivity(intent);
        }

        @Override
        public void onViewAttachedToWindow(View v) {
            // Repeats the check from setData because the user's device list can change while the
            // row is off screen; it needs data to be set, and RecyclerView binds a holder before
            // attaching it.
            UserLogin user = UserUtils.getInstance(DeviceListActivity.this).getUser();
            if (user != null && user.getDevices().contains(data.getId())) {
                rightIcon.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.icon_poi_validate));
                rightIcon.setVisibility(View.VISIBLE);
            } else {
                rightIcon.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
        }
    }

    class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapterViewHolder> {

        private List<Device> items;

        DeviceAdapter(List<Device> data) {
            // A null list becomes an empty one, so getItemCount returns 0 instead of throwing.
            this.items = data == null ? new ArrayList<>() : data;
        }

        @Override
        public DeviceAdapterViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Inflates against the parent with attachToRoot false, so the row gets the parent's
            // layout params while RecyclerView adds it itself.
            return new DeviceAdapterViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_trace_share_row, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(DeviceAdapterViewHolder holder, int position) {
            holder.setData(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    private static class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {
        private Drawable mDivider;

        SimpleDividerItemDecoration(Context context) {
            mDivider = ContextCompat.getDrawable(context, R.drawable.shape_divider);
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // Dividers span the list's width inside its horizontal padding.
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();

            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                // A child ending at 300 px with a 0 margin and a 2 px drawable gets a divider from
                // 300 to 302 px. No item offsets are reserved, so the divider overlaps what lies
                // below, and the last row gets one too.
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + mDivider.getIntrinsicHeight();

                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }
    }
}
