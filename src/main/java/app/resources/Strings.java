package app.resources;

/** The code's Strings.x is R.string.x (README: "Resources: how the code's holder names resolve"). */
public abstract class Strings extends R.string {
}
