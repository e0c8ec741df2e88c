// Stand-in for the expression DSL functions of the Mapbox Maps SDK v10
// (com.mapbox.maps.extension.style.expressions.dsl.generated, not served by any registry here).
package com.mapbox.maps.extension.style.expressions.dsl.generated

import com.mapbox.maps.extension.style.expressions.generated.Expression

fun get(key: String): Expression = Expression.of("get", key)

fun has(key: String): Expression = Expression.of("has", key)

/** A step function: the input, the output below the first stop, then stop and output pairs. */
fun step(block: Expression.ExpressionBuilder.() -> Unit): Expression = Expression.ExpressionBuilder("step").apply(block).build()
