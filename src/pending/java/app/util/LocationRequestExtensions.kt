package app.util

import androidx.core.location.LocationRequestCompat
import com.google.android.gms.location.LocationRequest

/**
 * Builds a Play services LocationRequest, taking every value from this compat request.
 */
fun LocationRequestCompat.toLocationRequest(): LocationRequest =
    LocationRequest.Builder(this.b())
        .j(this.g())
        .g(this.d())
        .i(this.f())
        .h(this.e())
        .b(this.a())
        .f(this.c())
        .build()
