package app.resources;

/** The code's PreferenceStyleable.x is R.styleable.x (README: "Resources: how the code's holder names resolve"). */
public abstract class PreferenceStyleable extends R.styleable {
}
