package app.resources;

/** The code's WidgetStyleables.x is R.styleable.x (README: "Resources: how the code's holder names resolve"). */
public abstract class WidgetStyleables extends R.styleable {
}
