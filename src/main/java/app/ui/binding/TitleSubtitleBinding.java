/*
 * Binds a layout with a title and a subtitle text view. inflate attaches the layout to the given
 * parent and binds against that parent. bind looks up the subtitle before the title and throws a
 * NullPointerException naming whichever one it finds missing first.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources.LayoutIds;
import app.resources.ViewIds;

public final class TitleSubtitleBinding implements ViewBinding {
    public final TextView subtitleText;
    public final TextView titleText;
    private final View rootView;

    /**
     * Takes the subtitle before the title, matching the lookup order; both are TextViews, so
     * swapped arguments would compile and mix the two up.
     */
    private TitleSubtitleBinding(@NonNull View rootView, @NonNull TextView subtitleText,
            @NonNull TextView titleText) {
        this.rootView = rootView;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
    }

    @NonNull
    public static TitleSubtitleBinding bind(@NonNull View rootView) {
        // id keeps the view ID being looked up, so a missing view can be reported by name.
        int id;
        // If both are missing, the message names subtitle_text, because that lookup runs and
        // breaks first.
        missingId:
        {
            id = ViewIds.subtitle_text;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = ViewIds.title_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            return new TitleSubtitleBinding(rootView, subtitleText, titleText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
        
    
    
    public static TitleSubtitleBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException( "parent" );
        }
        // The layout is attached to parent, so bind(parent) finds the new title and subtitle among
        // its children.
        inflater.inflate(LayoutIds.title_subtitle_layout, parent);
        return bind(parent);
    }


    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
