package app.resources;

/** The code's PreferenceResources.x is R.xml.x (README: "Resources: how the code's holder names resolve"). */
public abstract class PreferenceResources extends R.xml {
}
