/*
 * Helpers that express XML output as Observables of write steps, so elements nest by concatenation
 * and run later in order.
 */
package app.xml

import io.reactivex.Observable
import org.xmlpull.v1.XmlSerializer

interface XmlNode {
    /**
     * Emits the start tag, then every content step in argument order, then the end tag. Attribute
     * steps must come first in the content, before any text or child.
     */
    fun element(
        name: String,
        vararg content: Observable<(XmlSerializer) -> Unit>,
    ): Observable<(XmlSerializer) -> Unit> =
        Observable.concat(
            Observable.just<(XmlSerializer) -> Unit> { xml -> xml.startTag(null, name) },
            Observable.concatArray(*content),
            Observable.just<(XmlSerializer) -> Unit> { xml -> xml.endTag(null, name) },
        )

    // Emits nothing when there is no text to write.
    fun elementWithOptionalText(
        tag: String,
        value: String?,
    ): Observable<(XmlSerializer) -> Unit> = value?.let { element(tag, text(it)) } ?: Observable.empty()

    fun attribute(
        name: String,
        value: String,
    ): Observable<(XmlSerializer) -> Unit> =
        Observable.just<(XmlSerializer) -> Unit> { xml ->
            xml.attribute(null, name, value)
        }

    fun text(text: String): Observable<(XmlSerializer) -> Unit> =
        Observable.just<(XmlSerializer) -> Unit> { xml -> xml.text(text) }
}
