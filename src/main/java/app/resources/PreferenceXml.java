package app.resources;

/** The code's PreferenceXml.x is R.xml.x (README: "Resources: how the code's holder names resolve"). */
public abstract class PreferenceXml extends R.xml {
}
