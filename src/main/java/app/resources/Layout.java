package app.resources;

/** The code's Layout.x is R.layout.x (README: "Resources: how the code's holder names resolve"). */
public abstract class Layout extends R.layout {
}
