package app.resources;

/** The code's PreferenceDefaults.x is R.attr.x (README: "Resources: how the code's holder names resolve"). */
public abstract class PreferenceDefaults extends R.attr {
}
