/*
 * Runs a stream of write steps against one serializer with indentation on. The steps are framed by
 * document start and end, and the writer is returned once all of them have run.
 */
package app.xml

import android.util.Xml
import io.reactivex.Observable
import io.reactivex.Single
import java.io.Writer
import java.nio.charset.Charset
import org.xmlpull.v1.XmlSerializer

fun Observable<(XmlSerializer) -> Unit>.writeTo(
    writer: Writer,
    charset: Charset,
): Single<Writer> =
    startWith { xml ->
        xml.setOutput(writer)
        xml.startDocument(charset.name(), null)
    }.concatWith(
        Observable.just<(XmlSerializer) -> Unit> { xml ->
            xml.endDocument()
            // Closing here means the returned writer is already closed.
            writer.close()
        },
    ).reduce(
        Xml.newSerializer().apply {
            setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true)
        },
    ) { xml, write ->
        write(xml)
        xml
    }.map {
        writer
    }
