package app.resources;

/** The code's AppXml.x is R.xml.x (README: "Resources: how the code's holder names resolve"). */
public abstract class AppXml extends R.xml {
}
