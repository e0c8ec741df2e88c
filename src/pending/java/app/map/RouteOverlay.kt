package app.map

import android.content.Context
import android.graphics.Color
import app.theme.ThemeColors
import com.mapbox.maps.extension.style.expressions.generated.Expression
import app.resources.R

internal class RouteOverlay(private val context: Context) {

    // Case branch: features of type AUTO get the themed color, all others yellow
    val autoColorCase: Expression.ExpressionBuilder.() -> Unit = {
        eq {
            get { literal("type") }
            literal("AUTO")
        }
        color(ThemeColors.resolveNamedColor(context, R.color.route_auto, ""))
        color(Color.YELLOW)
    }

    // Stepped by zoom: false below 5, then only distances that are a multiple
    // of a shrinking band, and true for everything from zoom 12 on
    private val zoomStepDistanceBands: Expression.ExpressionBuilder.() -> Unit = {
        zoom()
        literal(false)

        literal(5L)
        eq {
            // Step stops must stay in ascending order. A distance shows once its remainder is
            // zero: 30 first appears at zoom 9 (30 mod 10 = 0, but 30 mod 25 = 5), while 7 waits
            // until zoom 12.
            mod {
                get("distance")
                literal(250L)
            }
            literal(0L)
        }
        literal(6L)
        eq {
            mod {
                get("distance")
                literal(100L)
            }
            literal(0L)
        }
        literal(7L)
        eq {
            mod {
                get("distance")
                literal(50L)
            }
            literal(0L)
        }
        literal(8L)
        eq {
            mod {
                get("distance")
                literal(25L)
            }
            literal(0L)
        }
        literal(9L)
        eq {
            mod {
                get("distance")
                literal(10L)
            }
            literal(0L)
        }
        literal(10L)
        eq {
            mod {
                get("distance")
                literal(5L)
            }
            literal(0L)
        }
        literal(11L)
        eq {
            mod {
                get("distance")
                literal(2L)
            }
            literal(0L)
        }
        literal(12L)
        literal(true)
    }
}
