package app.resources;

/** The code's XmlRes.x is R.xml.x (README: "Resources: how the code's holder names resolve"). */
public abstract class XmlRes extends R.xml {
}
