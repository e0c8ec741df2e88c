package com.welrebex.android.ui.common.fragment;

import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavDestination;
import androidx.navigation.fragment.FragmentKt;

import com.welrebex.android.data.model.Author;
import com.welrebex.android.data.model.Route;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import app.resources.IdRes;

import util.MapFragmentUtils;

/**
 * Runs when the delete state reports success.
 */
final class NavigateAfterAuthorCheck extends Lambda<Unit> implements Function0<Unit> {
    final SaveEditRecordingFragment fragment;

    NavigateAfterAuthorCheck(SaveEditRecordingFragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    public final void navigateAway() {
        Route route = SaveEditRecordingFragment.argsOf(this.fragment).getRoute();
        Author author = route != null ? route.getAuthor() : null;
        // The target depends only on whether the route has an author. An IllegalArgumentException
        // from the back stack lookup is swallowed so the pop below still runs.
        try {
            if (author == null) {
                FragmentKt.findNavController(this.fragment).getBackStackEntry(IdRes.destination_without_author);
            } else {
                FragmentKt.findNavController(this.fragment).getBackStackEntry(IdRes.destination_with_author);
            }
        } catch (IllegalArgumentException e) {
            // ignored
        }
        // Pops inclusively to the preferred return destination if the previous entry is it. Otherwise it
        // pops to the default return destination, including when there is no previous entry.
        NavBackStackEntry entry = FragmentKt.findNavController(this.fragment).getPreviousBackStackEntry();
        boolean returnToPreferred = false;
        if (entry != null) {
            NavDestination destination = entry.getDestination();
            if (destination != null && destination.getId() == IdRes.destination_preferred_return) {
                returnToPreferred = true;
            }
        }
        if (returnToPreferred) {
            MapFragmentUtils.popBackStack(this.fragment, IdRes.destination_preferred_return, true);
        } else {
            MapFragmentUtils.popBackStack(this.fragment, IdRes.destination_default_return, true);
        }
    }

    @Override
    public Unit invoke() {
        navigateAway();
        return Unit.INSTANCE;
    }
}
