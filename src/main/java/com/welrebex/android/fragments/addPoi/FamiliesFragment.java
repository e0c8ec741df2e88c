/*
 * Shows a grid with one button per point-of-interest family from the app config, followed by a
 * trailing close cell, and reports each tap to an OnSelectionListener. The adapter gets a copy of
 * the config families with a sentinel family titled "close" appended. Each tap is dispatched by
 * the tapped family's title.
 */
package com.welrebex.android.fragments.addPoi;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.welrebex.android.R;
import com.welrebex.android.api.models.config.ConfigPoiFamily;
import com.welrebex.android.utils.ConfigUtils;
import com.welrebex.android.views.WelreBexButton;

import java.util.ArrayList;
import java.util.List;

public class FamiliesFragment extends Fragment {

  /**
   * May be null, in which case taps on the grid do nothing.
   */
  private OnSelectionListener selectionListener;

  public void setOnSelectionListener(OnSelectionListener selectionListener) {
    this.selectionListener = selectionListener;
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_add_poi_families, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    GridView gridView = view.findViewById(R.id.grid_view);

    List<ConfigPoiFamily> poiFamilies = ConfigUtils.getInstance(getContext()).getConfig().getPoi().getPoiFamilies();
    // A new list is built so that appending the close sentinel leaves the config's own family list
    // unchanged.
    List<ConfigPoiFamily> familyListWithPicture = new ArrayList<>();
    familyListWithPicture.addAll(poiFamilies);
    familyListWithPicture.add(new ConfigPoiFamily("close", 0, null));

    gridView.setAdapter(new FamiliesAdapter(getActivity(), 0, familyListWithPicture));
  }

  private class FamiliesAdapter extends ArrayAdapter<ConfigPoiFamily> {

    private ViewHolder viewHolder;
    /**
     * Same list the ArrayAdapter holds; it is used only to find the last position, which is the
     * close cell.
     */
    private List<ConfigPoiFamily> objects;

    FamiliesAdapter(Context context, int resource, List<ConfigPoiFamily> objects) {
      super(context, resource, objects);
      this.objects = objects;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
      // A new cell caches its button and image in a ViewHolder stored as its tag; a recycled cell
      // reuses that holder.
      if (convertView == null) {
        convertView = View.inflate(getContext(), R.layout.view_add_poi_button, null);
        viewHolder = new ViewHolder();
        viewHolder.button = convertView.findViewById(R.id.button);
        viewHolder.imageView = convertView.findViewById(R.id.image);
        convertView.setTag(viewHolder);
      } else {
        viewHolder = (ViewHolder) convertView.getTag();
      }
      ConfigPoiFamily item = getItem(position);
      // The listener is replaced on every bind, so a recycled cell never keeps the previous item's
      // action.
      viewHolder.button.setOnClickListener(v -> {
        if (selectionListener != null) {
          // A family titled "photo" goes to onPhoto, the appended "close" sentinel goes to
          // onCancel, and any other family is selected; for example, tapping the last cell calls
          // onCancel.
          switch (item.getTitle()) {
            case "photo":
              selectionListener.onPhoto();
              break;
            case "close":
              selectionListener.onCancel();
              break;
            default:
              selectionListener.onSelection(item);
              break;
          }
        }
      });

      // The last cell is the close button: icon only, no text
      if (position == objects.size() - 1) {
        // The button is made fully transparent rather than hidden, so it still takes the tap while
        // the close icon shows through.
        viewHolder.button.setAlpha(0);
        viewHolder.imageView.setImageResource(R.drawable.icon_actionbar_close);
      } else {
        // Both branches set alpha and image because a recycled view may come from either kind of
        // cell.
        viewHolder.button.setAlpha(1);
        viewHolder.imageView.setImageDrawable(null);
        viewHolder.button.setText(item.getTitle());
      }
      return convertView;
    }
  }

  private static class ViewHolder {
    public WelreBexButton button;
    public ImageView imageView;
  }

  public interface OnSelectionListener {
    void onSelection(ConfigPoiFamily item);

    void onPhoto();

    void onCancel();
  }
}
