package com.welrebex.android.data.remote

import app.AppTest
import com.mapbox.common.HttpMethod
import com.mapbox.common.HttpRequest
import com.mapbox.common.HttpRequestErrorType
import com.mapbox.common.HttpResponse
import com.mapbox.common.HttpServiceFactory
import com.mapbox.common.NetworkRestriction
import com.welrebex.android.data.model.MapTile
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test

/** The map's tile requests go to the HTTP service the app registers with the map. */
class TileServingTest : AppTest() {
    private fun fetch(url: String, restriction: NetworkRestriction = NetworkRestriction.NONE): HttpResponse {
        val answer = ArrayBlockingQueue<HttpResponse>(1)
        HttpServiceFactory.getInstance()!!.request(HttpRequest(HttpMethod.GET, url, emptyMap(), false, 10,
            restriction, null)) { answer.add(it) }
        return answer.poll(10, TimeUnit.SECONDS)!!
    }

    @Test
    fun downloadedTilesAreServedFromDiskAndOthersFromTheTileServer() {
        signIn()
        waitForDestination("home")
        // A tile of layer 1 that a download stored.
        val stored = MapTile(3, "1", 4, 2, 3).toFile(app.getExternalFilesDir(null))
        stored.parentFile!!.mkdirs()
        stored.writeBytes(byteArrayOf(1, 2, 3))

        assertArrayEquals(byteArrayOf(1, 2, 3), fetch(backend.url() + "tiles/1/3/4/2.png").result.value!!.data)
        val fetched = fetch(backend.url() + "tiles/1/3/5/2.png").result.value!!
        assertEquals(200, fetched.code)
        assertEquals("PNG", String(fetched.data, 1, 3))

        // Where the map may use no network, the stored tile is still served and the other refused.
        assertArrayEquals(byteArrayOf(1, 2, 3),
            fetch(backend.url() + "tiles/1/3/4/2.png", NetworkRestriction.DISALLOW_ALL).result.value!!.data)
        assertEquals(HttpRequestErrorType.CONNECTION_ERROR,
            fetch(backend.url() + "tiles/1/3/5/2.png", NetworkRestriction.DISALLOW_ALL).result.error!!.type)
    }
}
