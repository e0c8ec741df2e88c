/*
 * Reports whether the device has a Wi-Fi or cellular connection, both as a one-off check and as a
 * stream of availability changes. The stream wraps one connectivity callback shared by all
 * subscribers: the first subscription registers it, and disposing the last one unregisters it.
 */
package app.monetization

import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class NetworkMonitor @Inject constructor(
  private val connectivityManager: ConnectivityManager
) {

  /**
   * Because share() keeps no last value, a late subscriber sees nothing until the system reports
   * the next network change.
   */
  val networkState: Observable<Boolean> = NetworkStateSource().share()

  fun isNetworkAvailable(): Boolean {
    // From API 23 the active network counts only if it carries Wi-Fi or cellular transport, so an
    // Ethernet-only connection yields false; older versions use the connected flag of the active
    // network info.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      val network = connectivityManager.activeNetwork
      val networkCapabilities = connectivityManager.getNetworkCapabilities(network)
      networkCapabilities != null && (
              networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                      networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))
    } else {
      val networkInfo = connectivityManager.activeNetworkInfo
      (networkInfo != null && networkInfo.isConnected)
    }
  }

  private inner class NetworkStateSource : Observable<Boolean>() {
    override fun subscribeActual(observer: Observer<in Boolean>) {
      val callback = NetworkCallbackAdapter(observer)
      val request = NetworkRequest.Builder()
        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
        .build()
      connectivityManager.registerNetworkCallback(request, callback)
      // the callback is unregistered once the subscriber disposes
      observer.onSubscribe(Disposable.fromAction {
        connectivityManager.unregisterNetworkCallback(callback)
      })
    }

    private inner class NetworkCallbackAdapter(
      private val observer: Observer<in Boolean>
    ) : ConnectivityManager.NetworkCallback() {
      override fun onAvailable(network: Network) {
        observer.onNext(true)
      }

      /**
       * Each lost network emits false, even if another matching network is still up.
       */
      override fun onLost(network: Network) {
        observer.onNext(false)
      }
    }
  }
}
