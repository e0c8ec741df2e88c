package app.resources;

/** The code's ListAttrs.x is R.attr.x (README: "Resources: how the code's holder names resolve"). */
public abstract class ListAttrs extends R.attr {
}
