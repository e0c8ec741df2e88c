/*
 * Empty view model with no state, obtained by the download name dialog.
 */
package com.welrebex.android.ui.main.map;

import androidx.lifecycle.ViewModel;

public final class DownloadNameViewModel extends ViewModel {
}
