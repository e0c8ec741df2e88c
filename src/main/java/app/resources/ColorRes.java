package app.resources;

/** The code's ColorRes.x is R.attr.x (README: "Resources: how the code's holder names resolve"). */
public abstract class ColorRes extends R.attr {
}
