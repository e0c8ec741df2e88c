/*
 * Shows the symbols of one point-of-interest family in a grid and reports the chosen symbol, back
 * or cancel to an OnSelectionListener. The family arrives through newInstance's arguments, and its
 * pois feed the adapter. Each symbol is drawn as a glyph in the configured poi font. On a tap, the
 * poi is given the family's category type before it is passed to the listener.
 */
package com.welrebex.android.fragments.addPoi;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.welrebex.android.R;
import com.welrebex.android.api.models.config.ConfigPoiFamily;
import com.welrebex.android.api.models.poi.Poi;
import com.welrebex.android.utils.ConfigUtils;
import com.welrebex.android.utils.FontCache;

import java.io.File;
import java.util.List;

public class SymbolsFragment extends Fragment {

  private static final String KEY_FAMILY = "keyFamily";

  /**
   * Read from the arguments in onViewCreated; the adapter's click handler later reads its category
   * type.
   */
  private ConfigPoiFamily configPoiFamily;
  private OnSelectionListener selectionListener;

  public static SymbolsFragment newInstance(ConfigPoiFamily configPoiFamily) {
    Bundle bundle = new Bundle();
    bundle.putParcelable(KEY_FAMILY, configPoiFamily);

    SymbolsFragment fragment = new SymbolsFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  public void setOnSelectionListener(OnSelectionListener selectionListener) {
    this.selectionListener = selectionListener;
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_add_poi_symbol, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Arguments and the family must both be present; newInstance is the way to supply them.
    configPoiFamily = getArguments().getParcelable(KEY_FAMILY);

    GridView gridView = view.findViewById(R.id.grid_view);
    ImageButton backButton = view.findViewById(R.id.back_button);
    ImageButton cancelButton = view.findViewById(R.id.close);
    TextView familyText = view.findViewById(R.id.family_text);

    familyText.setText(configPoiFamily.getTitle());

    // getView inflates its own layout, so the resource id passed here is not used for the cells.
    gridView.setAdapter(new SymbolsAdapter(getActivity(), 0, configPoiFamily.getPois()));
    backButton.setOnClickListener(v -> {
      if (selectionListener != null) {
        selectionListener.onBack();
      }
    });
    cancelButton.setOnClickListener(v -> {
      if (selectionListener != null) {
        selectionListener.onCancel();
      }
    });
  }

  private class SymbolsAdapter extends ArrayAdapter<Poi> {

    private ViewHolder viewHolder;

    SymbolsAdapter(Context context, int resource, List<Poi> objects) {
      super(context, resource, objects);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
      // The font is loaded once per new cell, not on every bind; if loading fails, the glyph keeps
      // the default typeface.
      if (convertView == null) {
        convertView = View.inflate(getContext(), R.layout.view_add_map_poi, null);
        viewHolder = new ViewHolder();
        viewHolder.icon = convertView.findViewById(R.id.icon);
        try {
          viewHolder.icon.setTypeface(FontCache.getTypeFace(new File(ConfigUtils.getInstance(getContext()).getPoiFont())));
        } catch (Exception e) {
          e.printStackTrace();
        }
        // The background view is cached, but nothing in this adapter changes it.
        viewHolder.iconBackground = convertView.findViewById(R.id.icon_background);
        convertView.setTag(viewHolder);
      } else {
        viewHolder = (ViewHolder) convertView.getTag();
      }
      Poi item = getItem(position);
      // The listener is replaced on each bind so a recycled cell acts on its current poi; with no
      // selection listener, a tap changes nothing, including the type.
      convertView.setOnClickListener(v -> {
        if (selectionListener != null) {
          // Setting the type changes the poi object held by the adapter, so the family's category
          // goes along with the selection.
          item.setType(configPoiFamily.getCategoryType());
          selectionListener.onSelection(item);
        }
      });
      // The picto string is HTML-decoded into the glyph character that the poi font renders.
      viewHolder.icon.setText(Html.fromHtml(item.getPicto()).toString());
      return convertView;
    }
  }

  private static class ViewHolder {
    public TextView icon;
    public ImageView iconBackground;
  }

  public interface OnSelectionListener {
    void onSelection(Poi poi);

    void onBack();

    void onCancel();
  }
}
