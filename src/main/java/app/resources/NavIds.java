package app.resources;

/** The code's NavIds.x is R.xml.x (README: "Resources: how the code's holder names resolve"). */
public abstract class NavIds extends R.xml {
}
