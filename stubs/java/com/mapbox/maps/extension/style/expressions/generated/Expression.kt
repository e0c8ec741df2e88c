// Stand-in for the style expressions of the Mapbox Maps SDK v10
// (com.mapbox.maps.extension.style.expressions.generated, not served by any registry here): an
// operator with its arguments, built with the app's DSL and evaluated against a feature where the
// stand-in map filters queried features.
package com.mapbox.maps.extension.style.expressions.generated

import com.google.gson.JsonPrimitive
import com.mapbox.geojson.Feature

class Expression internal constructor(private val operator: String, private val arguments: List<Any?>) {

    class ExpressionBuilder(private val operator: String) {
        private val arguments = mutableListOf<Any?>()

        fun literal(value: String) = arguments.add(value)
        fun literal(value: Long) = arguments.add(value)
        fun literal(value: Boolean) = arguments.add(value)
        fun color(color: Int) = arguments.add(color)
        fun zoom() = arguments.add(Expression("zoom", emptyList()))
        fun get(key: String) = arguments.add(Expression("get", listOf(key)))
        fun get(block: ExpressionBuilder.() -> Unit) = add("get", block)
        fun eq(block: ExpressionBuilder.() -> Unit) = add("==", block)
        fun mod(block: ExpressionBuilder.() -> Unit) = add("%", block)

        private fun add(operator: String, block: ExpressionBuilder.() -> Unit) =
            arguments.add(ExpressionBuilder(operator).apply(block).build())

        fun build() = Expression(operator, arguments)
    }

    /** The value for the feature at the zoom; null for an operator the stand-in does not evaluate. */
    internal fun evaluate(feature: Feature, zoom: Double): Any? {
        val values = arguments.map { if (it is Expression) it.evaluate(feature, zoom) else it }
        return when (operator) {
            "get" -> (feature.getProperty(values[0] as String) as? JsonPrimitive)?.let {
                when {
                    it.isBoolean -> it.asBoolean
                    it.isNumber -> it.asDouble
                    else -> it.asString
                }
            }
            "has" -> feature.hasProperty(values[0] as String)
            "==" -> number(values[0]) ?: values[0] == number(values[1]) ?: values[1]
            "%" -> number(values[0])?.let { a -> number(values[1])?.let { b -> a % b } }
            "zoom" -> zoom
            "step" -> values.drop(2).chunked(2).lastOrNull { (stop, _) -> (number(stop) ?: 0.0) <= (number(values[0]) ?: 0.0) }
                ?.get(1) ?: values[1]
            else -> null
        }
    }

    private fun number(value: Any?) = (value as? Number)?.toDouble()

    internal companion object {
        fun of(operator: String, vararg arguments: Any?) = Expression(operator, arguments.toList())
    }
}
