package app.resources;

/** The code's ViewStyles.x is R.attr.x (README: "Resources: how the code's holder names resolve"). */
public abstract class ViewStyles extends R.attr {
}
