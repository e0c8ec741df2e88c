package app.resources;

/** The code's XmlResources.x is R.xml.x (README: "Resources: how the code's holder names resolve"). */
public abstract class XmlResources extends R.xml {
}
