/*
 * Builds an OkHttp CertificatePinner from the host-to-pins map supplied by Mapbox's
 * HttpCertificatePinsProvider; an empty map gives a pinner with no pins.
 */
package api

import com.mapbox.common.HttpCertificatePinsProvider
import okhttp3.CertificatePinner

class CertificatePinningConfig {
    fun buildConfig(): CertificatePinner {
        return CertificatePinner.Builder()
            .also { builder ->
                HttpCertificatePinsProvider.getPins().let {
                    addPins(it, builder)
                }
            }.build()
    }

    private fun addPins(
        map: HashMap<String, List<String>>,
        builder: CertificatePinner.Builder
    ) {
        for ((hostname, pins) in map) {
            for (pin in pins) {
                // For host h and pin p this adds "**.h" with "sha256/p"; in OkHttp the "**."
                // pattern matches h and subdomains at any depth.
                builder.add("**.$hostname", "sha256/$pin")
            }
        }
    }

    companion object {}
}
